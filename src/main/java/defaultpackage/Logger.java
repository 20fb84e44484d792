/*
 * Static wrappers over android.util.Log, one per level; debug is the same as d, and the private
 * constructor keeps the class from being instantiated.
 */
package defaultpackage;

import android.util.Log;

/** The app's log, written to android.util.Log. */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf writes a null message as the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
