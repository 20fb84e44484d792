/*
 * Loads images into ImageViews through ImageRequests. The short load overloads funnel into the
 * seven-argument one with LOW priority, no listener and Integer.MIN_VALUE sizes. The Activity
 * overloads can report the loaded drawable, or null on failure, to a LoadCallback. loadAndMerge
 * decodes a local file on the IO scheduler and then shows the bitmap on the main thread with
 * caching off. The remaining methods clear the memory cache and load URLs with the rounded demo
 * options.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evvemex.base.R;

import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ImageLoader {

    public static CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    private static RequestOptions placeholderOptions =
            new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.default_image);

    /**
     * The 8dp radius is converted to pixels once, when the class is initialised, not on every
     * load.
     */
    private static RoundedCorners roundedTransform = new RoundedCorners(DensityUtils.dp2px(8.0F));


    private static RequestOptions defaultOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    /**
     * Adds rounded corners and the default_image placeholder but leaves disk caching at the
     * library default, unlike defaultOptions.
     */
    private static RequestOptions demoOptions = RequestOptions.bitmapTransform(roundedTransform)
            .placeholder(R.drawable.default_image);

    public static void load(String url, int width, ImageView imageView) {
        load(url, width, imageView, Priority.LOW);
    }

    public static void load(String url, int width, ImageView imageView, Priority priority) {
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL value.
        load(url, width, imageView, priority, null, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static void load(
            String url,
            int width,
            ImageView imageView,
            Priority priority,
            RequestListener<Drawable> requestListener,
            int targetWidth,
            int targetHeight) {

        // override is called twice, first with the target pair and then with width alone. Because
        // width is applied last, it sets the requested size.
        ImageRequests.with(AppContext.getContext())
                .load(url)
                .override(targetWidth, targetHeight)
                .priority(priority)
                .override(width)
                .listener(requestListener)
                .into(imageView);
    }

    public static void load(Activity activity, String url, int width, ImageView imageView) {
        load(activity, url, width, imageView, null);
    }

    /**
     * loadCallback may be null. When it is set, it gets the Drawable on success or null on
     * failure.
     */
    public static void load(Activity activity, String url, int width, ImageView imageView, LoadCallback loadCallback) {

        try {
            ImageRequests.with(activity)
                    .load(url)
                    .override(width)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (loadCallback != null) {
                                loadCallback.onResult(null);
                            }
                            // Returning false from both methods lets the request still put the
                            // result or error state on the ImageView. The callback only observes
                            // the outcome.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (loadCallback != null) {
                                loadCallback.onResult(resource);
                            }
                            return false;
                        }

                    })
                    .into(imageView);
        } catch (Exception e) {
            // load errors are ignored
        }
    }

    public static void clearCache() {
        // Only the memory cache is cleared; anything on disk stays.
        ImageRequests.getManager(AppContext.getContext()).clearMemory();
    }

    public static Disposable loadAndMerge(Context context, String basePath, ImageView imageView) {
        return loadAndMerge(context, basePath, imageView, null);
    }

    /**
     * The returned Disposable is the caller's handle. Disposing it before the decode finishes
     * stops the bitmap from being set on imageView.
     */
    public static Disposable loadAndMerge(Context context, String basePath, ImageView imageView, Drawable placeholder) {
        return Observable.just(basePath)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String path) throws Exception {
                        // Reads the captured basePath, not path. Both hold the same value because
                        // just(basePath) emits it. If the decode returns null, RxJava 2 raises a
                        // NullPointerException that goes to the error consumer.
                        return decodeBitmap(basePath);
                    }

                    public Bitmap decodeBitmap(String path) {
                        return BitmapDecoder.decode(basePath);
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        showBitmap(bitmap);
                    }

                    public void showBitmap(Bitmap bitmap) {
                        Logger.i("->>", "accept: glide加载合并后图片");
                        // Memory and disk caching and animation are all turned off, so each
                        // decoded bitmap is displayed as is. The placeholder is null when the
                        // three-argument overload is used.
                        ImageRequests.with(context)
                                .load(bitmap)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .placeholder(placeholder)
                                .into(imageView);
                    }
                }, new Consumer<Throwable>() {
                            // Decode and display failures are only logged, and imageView is left
                            // unchanged.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                logError(throwable);
                            }

                            public void logError(Throwable throwable) {
                                Logger.d("->>", "accept: " + throwable.toString());
                            }
                        }
                );
    }

    /**
     * Loads through the application context with demoOptions.
     */
    public static void loadUrl(String url, ImageView imageView) {
        Log.i("ccc", "url:" + url);
        ImageRequests.with(AppContext.getContext())
                .load(url)
                .apply(demoOptions)
                .into(imageView);
    }


    /**
     * onResult takes Object, so callers must cast to Drawable and check for the null that signals
     * failure.
     */
    public interface LoadCallback {
        void onResult(Object drawable);
    }
}
