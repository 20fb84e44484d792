/*
 * A singleton holds the limit: init replaces the 4096 default with the stored value when one above
 * 0 was saved, and each adjust method clamps its own side to it.
 */
package defaultpackage;

/**
 * Output sizes for rendered images: each side stays within the largest texture the device takes
 * (stored in MAX_TEXTURE_SIZE, 4096 until known) and is made even.
 */
public class BitmapUtil2 {
    private static final BitmapUtil2 instance = new BitmapUtil2();
    private int maxSize = 4096;

    public static BitmapUtil2 getInstance() {
        return instance;
    }

    public void init() {
        int stored = PrefsSettings.getMaxTextureSize();
        if (stored > 0) {
            maxSize = stored;
        }
    }

    public int adjustWidth(int width, int height) {
        return even(Math.min(width, maxSize));
    }

    public int adjustHeight(int width, int height) {
        return even(Math.min(height, maxSize));
    }

    private static int even(int value) {
        // Clearing the lowest bit rounds down to even, never below 2; e.g. 4097 clamps to 4096,
        // 1081 gives 1080, and 1 gives 2.
        return Math.max(2, value & ~1);
    }
}
