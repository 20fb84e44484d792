/*
 * Runs face detection in accurate performance mode through the VisionProcessorBase hooks it
 * overrides, and passes the detected face list, or the failure, to one optional ResultCallback.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.components.GraphicOverlay;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class FaceDetectProcessor extends VisionProcessorBase<List<FaceInfo>> {

    private ResultCallback listener;
    /**
     * Built once in the constructor with the accurate-mode options and reused for every image.
     */
    private final FaceDetector detector;

    public FaceDetectProcessor() {
        FaceDetectorOptions options = new FaceDetectorOptions.FaceDetectorOptionsBuilder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .build();

        detector = FaceDetection.getInstance().getDetector(options);
    }

    @Override
    protected Task<List<FaceInfo>> detectInImage(InputImage image) {
        return detector.process(image);
    }

    @Override
    protected void onSuccess(@Nullable Bitmap originalCameraImage, @NonNull List<FaceInfo> results, @NonNull FrameMetadata frameMetadata, @NonNull GraphicOverlay graphicOverlay) {

        // With no listener set, results are dropped. The field is read on each callback, so
        // setting a listener later affects later results.
        if(listener != null) {
            listener.onResult(results);
        }
    }

    @Override
    protected void onFailure(@NonNull Exception e) {
        if(listener != null) {
            listener.onError(e);
        }
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
