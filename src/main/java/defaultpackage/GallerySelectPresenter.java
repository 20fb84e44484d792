/*
 * loadThumbnails runs the query on a ThreadPool worker and posts the list back to the UI thread,
 * where the destroyed flag decides whether the callback still runs. onDestroy only sets that flag,
 * so a query already started still finishes.
 */
package defaultpackage;

import android.app.Activity;

import com.evvemex.camera.image.model.ThumbnailBean;
import com.money.common.utils.thread.ThreadPool;

import java.util.List;

/**
 * Loads the gallery's photos for the photo picker off the main thread and hands them back on it.
 */
public class GallerySelectPresenter implements Presenter {

    private final Activity activity;
    /**
     * volatile because onDestroy sets it while a load may still be running on a worker thread.
     */
    private volatile boolean destroyed;

    public interface Callback {
        void onThumbnails(List<ThumbnailBean> thumbnails);
    }

    public GallerySelectPresenter(Activity activity) {
        this.activity = activity;
    }

    public void loadThumbnails(final Callback callback) {
        ThreadPool.runOnNonUIThread(() -> {
            final List<ThumbnailBean> thumbnails = ImageEncoder.queryThumbnails(activity, "");
            ThreadPool.runUITask(() -> {
                // Checked on the UI thread just before delivery, so no callback reaches a screen
                // that was destroyed during the query.
                if (!destroyed) {
                    callback.onThumbnails(thumbnails);
                }
            });
        });
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }
}
