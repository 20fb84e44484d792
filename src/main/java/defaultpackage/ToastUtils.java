/*
 * Shows toasts through the application context, so callers need no Activity. Toast.makeText needs
 * a thread with a Looper.
 */
package defaultpackage;

import android.widget.Toast;

/** Short toasts on the application context. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        Toast.makeText(AppContext.getContext(), text, duration).show();
    }

    public static void show(int resId) {
        // The string resource is resolved before the text overload is called.
        show(AppContext.getContext().getString(resId));
    }

    /**
     * Both showRes and showToast are other names for show(int).
     */
    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
