/*
 * Keeps the screen last passed to init through a weak reference, so a finished activity can still
 * be collected. getActivity returns null before init and once that activity is gone.
 */
package defaultpackage;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the screen that is being set up, for the helpers that lay views out on it.
 */
public class ActivityHelper {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return current.get();
    }
}
