/*
 * Runs the face detector in fast mode over an image and passes the outcome to one listener. It
 * plugs into VisionProcessorBase by supplying detectInImage and the onSuccess and onFailure hooks.
 * With no listener set, results and errors are dropped.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.components.GraphicOverlay;
import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 * The fast face-detection pass over a still picture; results or errors go to the listener.
 */
public class SecondaryImageTask extends VisionProcessorBase<List<FaceInfo>> {

    private ResultCallback listener;
    private final FaceDetector detector;

    public SecondaryImageTask() {
        // The detector is built once per task and reused for every image it processes.
        detector = FaceDetection.getInstance().getDetector(new FaceDetectorOptions.FaceDetectorOptionsBuilder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .build());
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Task<List<FaceInfo>> detectInImage(InputImage image) {
        return detector.process(image);
    }

    @Override
    protected void onSuccess(@Nullable Bitmap originalCameraImage, @NonNull List<FaceInfo> results,
                             @NonNull FrameMetadata frameMetadata, @NonNull GraphicOverlay graphicOverlay) {
        if (listener != null) {
            // Only the face list is passed on; the bitmap, frame metadata and overlay are not
            // used.
            listener.onResult(results);
        }
    }

    @Override
    protected void onFailure(@NonNull Exception e) {
        if (listener != null) {
            listener.onError(e);
        }
    }
}
