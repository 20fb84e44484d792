/*
 * Writes debug messages to logcat under one fixed tag.
 */
package defaultpackage;

import android.util.Log;

/**
 * Debug log lines under one tag.
 */
public class LogUtils {

    public static void log(String message) {
        Log.d("evvemex", message);
    }
}
