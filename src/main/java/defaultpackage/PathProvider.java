/*
 * Checks and requests runtime permissions and reports whether photo storage can be used. The
 * permission helpers check against the application context from AppContext, so they work before
 * any screen exists. isReady and isExternalDir use the context they are given. requestPermission
 * shows the system prompt only when hasPermission says the permission is missing; the answer then
 * comes back to the activity's permission-result callback under the given request code.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime-permission and storage checks.
 */
public class PathProvider {

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean lacksPermission(String permission) {
        return !hasPermission(permission);
    }

    /**
     * Gives the same answer as lacksPermission: true whenever the permission is not granted,
     * whatever the reason.
     */
    public static boolean isPermissionDenied(String permission) {
        return lacksPermission(permission);
    }

    /** Asks for the permission when it is missing; true when the system request was made. */
    public static boolean requestPermission(Activity activity, int requestCode, String permission) {
        if (hasPermission(permission)) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return true;
    }

    /** Whether the photo gallery may be read. */
    public static boolean isReady(Context context) {
        if (context == null) {
            return false;
        }
        // Android 13 (TIRAMISU) split photo access into READ_MEDIA_IMAGES; older releases know
        // only READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether external storage is mounted and writable. */
    public static boolean isExternalDir(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null;
    }
}
