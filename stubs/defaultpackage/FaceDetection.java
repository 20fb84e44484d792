// Stand-in for the ML face SDK's entry point (the SDK is native and not served): hands out the
// stand-in FaceDetector.
package defaultpackage;

public class FaceDetection {

    private static final FaceDetection INSTANCE = new FaceDetection();

    public static FaceDetection getInstance() {
        return INSTANCE;
    }

    public FaceDetector getDetector(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
