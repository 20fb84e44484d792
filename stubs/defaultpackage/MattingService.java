// Stand-in for the cut-out (portrait segmentation) service the app sends a photo to; no such
// service can be had here. This one keeps the photo's pixels inside the ellipse that fills the
// middle of the picture and makes the rest transparent, so callers get a cut-out of the same
// shape and size as the service would give.
package defaultpackage;

import android.graphics.Bitmap;

public class MattingService {

    /** Returns a new ARGB_8888 cut-out of the bitmap; null for none. */
    public static Bitmap cutOut(Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float rx = width * 0.45f;
        float ry = height * 0.47f;
        float cx = width / 2f;
        float cy = height / 2f;
        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f - cy) / ry;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f - cx) / rx;
                if (dx * dx + dy * dy > 1f) {
                    pixels[y * width + x] = 0;
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
