package defaultpackage;

import android.content.Context;

/**
 * Glide under the name the code uses.
 */
public final class fg {

    private fg() {
    }

    /** Glide.with(context) */
    public static ImageRequests wWWWWWWW(Context context) {
        return ImageRequests.with(context);
    }
}
