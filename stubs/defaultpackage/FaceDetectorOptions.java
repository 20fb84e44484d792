// Stand-in for the ML face SDK's detector options (the SDK is native and not served). The stand-in
// detector keeps the performance mode but finds faces the same way for every mode.
package defaultpackage;

public class FaceDetectorOptions {

    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    private final int performanceMode;

    private FaceDetectorOptions(int performanceMode) {
        this.performanceMode = performanceMode;
    }

    public int getPerformanceMode() {
        return performanceMode;
    }

    public static class FaceDetectorOptionsBuilder {
        private int performanceMode = PERFORMANCE_MODE_FAST;

        public FaceDetectorOptionsBuilder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(performanceMode);
        }
    }
}
