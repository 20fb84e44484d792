/*
 * Passes requests on to ImageRequests.with(context), so both entry points build the same kind of
 * request.
 */
package defaultpackage;

import android.content.Context;

/**
 * Entry of the report screens' template image loads: with(context).load(url)...into(imageView).
 */
public class GlideImageLoader {

    public static ImageRequests with(Context context) {
        return ImageRequests.with(context);
    }
}
