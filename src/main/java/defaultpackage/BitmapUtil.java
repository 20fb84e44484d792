/*
 * Builds android.resource uris, so a resource id can be passed where only a uri is taken.
 */
package defaultpackage;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

public class BitmapUtil {

    /**
     * android.resource://package/type/name for a resource id, which image loaders can open.
     */
    public static Uri getResourceUri(Resources resources, int resId) {
        // All three parts come from Resources lookups on the id, which throw
        // Resources.NotFoundException for an unknown id.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resId))
                .appendPath(resources.getResourceTypeName(resId))
                .appendPath(resources.getResourceEntryName(resId))
                .build();
    }
}
