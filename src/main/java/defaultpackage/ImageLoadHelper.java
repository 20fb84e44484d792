/*
 * Starts one image request that follows the activity's lifecycle, shows the placeholder resource
 * until the image arrives, then sets the image into the view.
 */
package defaultpackage;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Loads an image URL or path into an ImageView of an activity, showing the placeholder until it
 * arrives.
 */
public class ImageLoadHelper {

    public static void loadImage(Activity activity, String url, int placeholderResId, ImageView imageView) {
        ImageRequests.with(activity).load(url).placeholder(placeholderResId).into(imageView);
    }
}
