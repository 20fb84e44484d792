/*
 * Decodes on the calling thread. load reads the file's size first, picks a power-of-two sample
 * size and decodes at that reduced size into the view; loadBitmap decodes a drawable resource at
 * full size.
 */
package defaultpackage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows local picture files and decodes drawables.
 */
public class ImageUtils {

    /** The longest side a shown file is decoded to. */
    private static final int MAX_SIDE = 2048;

    /** Shows the picture file in the view; a file that can't be decoded clears the view. */
    public static void load(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The long side ends below twice MAX_SIDE: a 5000x3000 file gets sample 2 and shows at
        // 2500x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    public static Bitmap loadBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }
}
