/*
 * The base for bitmap detectors. Subclasses supply the detection task and handle its outcome. The
 * frame size is recorded before detection starts and handed to onSuccess, together with the
 * original bitmap and the overlay.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.components.GraphicOverlay;
import com.google.android.gms.tasks.Task;

/**
 * Runs a detector over bitmaps: detectInImage starts the work, and its result or failure comes
 * back on the main thread through onSuccess or onFailure.
 */
public abstract class VisionProcessorBase<T> {

    public void process(final Bitmap bitmap, final GraphicOverlay graphicOverlay) {
        // The metadata holds only width and height, taken from the bitmap.
        final FrameMetadata metadata = new FrameMetadata.Builder()
                .setWidth(bitmap.getWidth())
                .setHeight(bitmap.getHeight())
                .build();
        Task<T> task;
        try {
            // The rotation is always 0, so bitmaps are expected to be upright already.
            task = detectInImage(InputImage.fromBitmap(bitmap, 0));
        } catch (Exception e) {
            // An exception thrown while the task is being created is reported at once on the
            // calling thread, and no task is used.
            onFailure(e);
            return;
        }
        task.addOnSuccessListener(results -> onSuccess(bitmap, results, metadata, graphicOverlay))
                .addOnFailureListener(e -> onFailure(e));
    }

    /**
     * It does nothing by default; subclasses that hold detectors override it.
     */
    public void stop() {
    }

    protected abstract Task<T> detectInImage(InputImage image);

    protected abstract void onSuccess(@Nullable Bitmap originalCameraImage, @NonNull T results,
                                      @NonNull FrameMetadata frameMetadata, @NonNull GraphicOverlay graphicOverlay);

    protected abstract void onFailure(@NonNull Exception e);
}
