/*
 * Resolves a named subfolder under the chosen root, creates it when missing, and returns its
 * absolute path; getDirPath makes the same call.
 */
package defaultpackage;

import android.content.Context;

import java.io.File;

/**
 * Cache folders of the app. internal picks the app's private files dir; otherwise the app's
 * external files dir is used, falling back to the private one when there is no external storage.
 */
public class CacheDirs {

    public static String getDir(Context context, String name, boolean internal) {
        // getExternalFilesDir answers null when shared storage is unavailable, which sends the
        // call on to getFilesDir.
        File root = internal ? null : context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDirPath(Context context, String name, boolean internal) {
        return getDir(context, name, internal);
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
