// Stand-in for the ML face SDK's face result (the SDK is native and not served): one face box
// found by FaceDetector, with the head angles the SDK reports (0 here: the stand-in sees no pose).
package defaultpackage;

import android.graphics.Rect;

public class FaceInfo {

    private final Rect boundingBox;

    public FaceInfo(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public float getHeadEulerAngleY() {
        return 0f;
    }

    public float getHeadEulerAngleZ() {
        return 0f;
    }
}
