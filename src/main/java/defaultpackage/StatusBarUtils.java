/*
 * Reads the status bar height in pixels from the platform's own dimension resource.
 */
package defaultpackage;

import android.content.Context;

/**
 * Height of the system status bar, from the platform's dimension (0 when it has none).
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, which leads to the 0
        // result.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
