// Stand-in for the camera library's camera/beauty settings (the camera/beauty GL library is not
// served): aspect ratio, which camera, the beauty parameters and the preview-frame callback that
// CameraController reads.
package defaultpackage;

import com.cgfay.camera.model.AspectRatio;

public class FaceScanConfig {

    public final BeautyParam beautyParam = new BeautyParam();
    public FrameCallback frameCallback;
    private AspectRatio aspectRatio = AspectRatio.RATIO_4_3;
    private boolean frontCamera;

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** Beauty strengths, 0..1; a renderer would apply them, the stand-in camera keeps them. */
    public static class BeautyParam {
        public float beautyIntensity;
        public float complexionIntensity;
        public float faceLift;
        public float faceShave;
        public float faceNarrow;
        public float chinIntensity;
        public float nasolabialIntensity;
    }
}
