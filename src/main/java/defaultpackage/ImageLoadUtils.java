/*
 * Works like ImageLoadHelper's shortcut, but the request follows the ImageView's own lifecycle, so
 * no activity has to be passed in.
 */
package defaultpackage;

import android.widget.ImageView;

/**
 * Loads an image URL or path into an ImageView, showing the placeholder until it arrives.
 */
public class ImageLoadUtils {

    public static void loadImage(String url, int placeholderResId, ImageView imageView) {
        ImageRequests.with(imageView).load(url).placeholder(placeholderResId).into(imageView);
    }
}
