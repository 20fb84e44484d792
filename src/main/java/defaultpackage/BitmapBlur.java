/*
 * Blurs either in place or on a mutable ARGB_8888 copy. All pixels are read into an array, blurred
 * into a temp array along rows, then blurred back along columns, and finally written to the
 * bitmap. One boxBlur serves both directions by swapping the line length and the strides.
 */
package defaultpackage;

import android.graphics.Bitmap;

/**
 * Software blur: a horizontal and a vertical box blur of the given radius, run twice, which comes
 * close to a Gaussian blur.
 */
public class BitmapBlur {

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // The source is reused only when the caller allows it and it is mutable, since setPixels
        // needs a mutable bitmap.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, w, h, radius, 1, w);
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each line of {@code len} pixels; lines start {@code lineStep} apart and pixels within a
     * line are {@code step} apart.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                // Near edges the window is clipped, and n counts only the pixels inside it, so
                // edges are not darkened; e.g. radius 2 at i = 0 averages pixels 0 to 2 with n =
                // 3.
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha within 0 to 255 even when the pixel's top bit
                    // is set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
