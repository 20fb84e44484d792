/*
 * Loads the models and runs the photo cut-out on ThreadPool worker threads, then hands each result
 * back through deliver. deliver drops a result if onDestroy has run or no listener is set. A photo
 * path is first decoded with subsampling, and any bitmap is then scaled down to MAX_SIDE on its
 * long side before MattingService.cutOut; the outcome goes to onImageProcessed. Model lists go to
 * onItems or onFinished. init and the load methods can be called in any order, and each call posts
 * its own report.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.money.common.utils.thread.ThreadPool;

import java.util.List;

/**
 * Loads the cut-out models and turns a photo into a cut-out (through MattingService) off the main
 * thread, and reports to its ImageResultListener later, on the main thread. On an activity the
 * reports wait for the window's first layout, so the screen's views are measured by then.
 */
public class ImagePresenter implements Presenter {

    /** The longest side a photo is decoded to before the cut-out. */
    private static final int MAX_SIDE = 1024;

    /**
     * When this is an Activity, deliver posts through the activity's decor view instead of
     * mainHandler.
     */
    private final Context context;
    private ImageProcessCallback.ImageResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * onDestroy sets this once and nothing clears it. It is checked when each report runs, not
     * when it is posted, so work that is already in flight still gets dropped.
     */
    private volatile boolean destroyed;

    /** A context that is an ImageResultListener is the listener; else attachView gives it. */
    public ImagePresenter(Context context) {
        this.context = context;
        if (context instanceof ImageProcessCallback.ImageResultListener) {
            listener = (ImageProcessCallback.ImageResultListener) context;
        }
    }

    @Override
    public void attachView(Listener view) {
        // A view that is not an ImageResultListener leaves the current listener unchanged.
        if (view instanceof ImageProcessCallback.ImageResultListener) {
            listener = (ImageProcessCallback.ImageResultListener) view;
        }
    }

    /** Reports the models with onItems, or onFinished when there are none. */
    public void init() {
        ThreadPool.runOnNonUIThread(() -> {
            List<ListItem> items = ModelManager.getInstance().getModels();
            deliver(() -> {
                if (items == null || items.isEmpty()) {
                    listener.onFinished();
                } else {
                    listener.onItems(items);
                }
            });
        });
    }

    public void loadData() {
        init();
    }

    public void loadPath(String path) {
        ThreadPool.runOnNonUIThread(() -> process(decode(path)));
    }

    /** Decodes the file subsampled by powers of two while its long side stays above MAX_SIDE. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size into outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: for a 4000x3000 file, 4000/2 = 2000 >= 1024, so sample becomes 2; then 4000/4 =
        // 1000 ends the loop. The file decodes at 2000x1500, and process scales that to 1024x768.
        // The decoded long side therefore ends below twice MAX_SIDE.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        // A fresh Options drops inJustDecodeBounds, so the second decodeFile returns pixels. It
        // returns null for a file it can't decode, and process reports that as a failure.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void setSourcePath(String path) {
        loadPath(path);
    }

    public void loadBitmap(Bitmap bitmap) {
        ThreadPool.runOnNonUIThread(() -> process(bitmap));
    }

    public void setSourceBitmap(Bitmap bitmap) {
        loadBitmap(bitmap);
    }

    private void process(Bitmap source) {
        Bitmap result = null;
        if (source != null) {
            if (Math.max(source.getWidth(), source.getHeight()) > MAX_SIDE) {
                // Example: 2000x1500 gives a scale of 0.512 and a 1024x768 copy. A bitmap at or
                // under MAX_SIDE is passed on as it is.
                float scale = MAX_SIDE * 1f / Math.max(source.getWidth(), source.getHeight());
                source = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                        Math.round(source.getHeight() * scale), true);
            }
            result = MattingService.cutOut(source);
        }
        // Final copy of result for use in the lambda. A null source and a null cut-out both report
        // false with a null bitmap.
        Bitmap output = result;
        deliver(() -> listener.onImageProcessed(output != null, output));
    }

    private void deliver(Runnable report) {
        Runnable guarded = () -> {
            if (!destroyed && listener != null) {
                report.run();
            }
        };
        // The decor view can only be reached while the activity's window exists. With no window,
        // or with any other context, the report goes straight to the main looper.
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            ((Activity) context).getWindow().getDecorView().post(guarded);
        } else {
            mainHandler.post(guarded);
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }
}
