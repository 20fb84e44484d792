/*
 * Looks up the platform's status_bar_height dimen by name; an identifier of 0 means it is absent,
 * giving 0.
 */
package defaultpackage;

import android.app.Activity;

/**
 * System bar sizes.
 */
public class BarUtils {

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
