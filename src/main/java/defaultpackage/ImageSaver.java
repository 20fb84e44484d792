/*
 * save reads the picture and builds the file name on the calling thread, writes the file on a
 * worker thread, and reports back through ThreadPool.runUITask. After onDestroy, no result reaches
 * the listener or the screen.
 */
package defaultpackage;

import android.graphics.Bitmap;

import com.evvemex.camera.R;
import com.money.common.utils.thread.ThreadPool;

/**
 * Saves its listener's picture (ImageEditCallback.Listener.getBitmap, taken on the calling
 * thread) to the gallery as a JPEG named after getImagePath, off the main thread, then calls the
 * listener's reset on the main thread. A failed save shows a toast instead.
 */
public class ImageSaver implements Presenter {

    private final ImageEditCallback.Listener listener;
    private volatile boolean destroyed;

    public ImageSaver(ImageEditCallback.Listener listener) {
        this.listener = listener;
    }

    public void save() {
        Bitmap bitmap = listener.getBitmap();
        // The millisecond timestamp keeps repeated saves of one image path from sharing a file
        // name.
        String name = listener.getImagePath() + "_" + System.currentTimeMillis() + ".jpg";
        ThreadPool.runOnNonUIThread(() -> {
            // A null bitmap fails without writing anything. Only a Boolean.TRUE result counts as
            // saved, so false or null shows the toast.
            boolean saved = bitmap != null && Boolean.TRUE.equals(
                    ImageEncoder.saveBitmap(AppContext.getContext(), bitmap, StorageUtils.SAVE_DIR, name, null));
            ThreadPool.runUITask(() -> {
                if (destroyed) {
                    return;
                }
                if (saved) {
                    listener.reset();
                } else {
                    ToastUtils.showToast(R.string.image_edit_save_fail);
                }
            });
        });
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }
}
