/*
 * Reads the source's pixels into an array and blurs them three times over. Each pass blurs
 * horizontally into a temp array, then vertically back into the pixel array. The result goes into
 * a new ARGB_8888 bitmap, so the source is left unchanged.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap (a box blur run three times, close to a Gaussian), returning a new bitmap.
 */
public class BlurHelper {

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // The requested radius is divided over the three passes and never drops below 1; e.g. 10
        // gives 3, and 2 gives 1.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, r, true);
            boxBlur(temp, pixels, w, h, r, false);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the image edge, and n counts only the pixels inside it,
                // so borders average fewer pixels instead of darkening.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    // Horizontal lines are rows, indexed line * w + k; vertical lines are columns,
                    // indexed k * w + line.
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
