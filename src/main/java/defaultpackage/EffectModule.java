/*
 * Loads ModelManager's models on a background thread and posts them to the main thread for the
 * attached listener. onDestroy clears the listener, so a result that arrives later is dropped.
 */
package defaultpackage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.money.common.utils.thread.ThreadPool;

import java.util.List;

/**
 * Home's cut-out part: reads the cut-out scenes off the UI thread and hands them to the home page,
 * whose cut-out materials open the scene with the same id.
 */
public class EffectModule implements Presenter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageProcessCallback.ImageResultListener listener;

    public EffectModule(Context context) {
    }

    @Override
    public void attachView(Listener listener) {
        // Any other Listener type is ignored, and nothing is loaded.
        if (listener instanceof ImageProcessCallback.ImageResultListener) {
            this.listener = (ImageProcessCallback.ImageResultListener) listener;
            ThreadPool.runOnNonUIThread(() -> {
                List<ListItem> items = ModelManager.getInstance().getModels();
                mainHandler.post(() -> {
                    // Checked on the main thread, so a result arriving after onDestroy goes
                    // nowhere.
                    if (this.listener != null) {
                        this.listener.onItems(items);
                    }
                });
            });
        }
    }

    @Override
    public void onDestroy() {
        listener = null;
    }
}
