/*
 * Tests the FLAG_DEBUGGABLE bit of the app's ApplicationInfo, and answers false while AppContext
 * has no context.
 */
package defaultpackage;

import android.content.pm.ApplicationInfo;

/**
 * Whether the app runs as a debuggable build.
 */
public class DebugUtils {

    public static boolean isDebug() {
        return AppContext.getContext() != null
                && (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
