/*
 * Holds static size settings shared across the whole app, plus the clamp that fits video frames
 * within maxVideoSize.
 */
package defaultpackage;

/**
 * Output sizes: an animated output has one side fixed at fixedSize px (the height when
 * isFixedHeight); a video frame is clamped to maxVideoSize px on its longer side, with even sides.
 */
public class ImageSizeConfig {
    public static boolean isFixedHeight = false;
    public static int fixedSize = 500;
    public static int maxVideoSize = 1280;

    public static int[] clampSize(int width, int height) {
        // Scale never goes above 1, so small frames are never enlarged. Example: 1920x1080 gives
        // scale 1280/1920 and a result of 1280x720; 1001x601 keeps scale 1 and rounds down to
        // 1000x600 so both sides are even.
        float scale = Math.min(1f, maxVideoSize * 1f / Math.max(width, height));
        int w = (int) (width * scale) / 2 * 2;
        int h = (int) (height * scale) / 2 * 2;
        return new int[]{w, h};
    }
}
