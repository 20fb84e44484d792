/*
 * Holds the fixed folder that pictures are saved to, and the two checks a save depends on: free
 * space and write permission.
 */
package defaultpackage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where saved pictures go (the Pictures folder's FaceCamera folder, SAVE_DIR ending in a
 * separator) and why a save may fail.
 */
public class StorageUtils {

    /**
     * Built once, when the class loads, from the public Pictures directory.
     */
    public static final String SAVE_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "FaceCamera" + File.separator;

    /** Less than 10 MB free counts as full. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean isStorageFull() {
        try {
            // StatFs looks at the primary external storage, which need not be the volume that
            // holds SAVE_DIR.
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            return statFs.getAvailableBytes() < MIN_FREE_BYTES;
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it cannot stat, and that case
            // counts as not full.
            return false;
        }
    }

    public static boolean hasPermission() {
        return PathProvider.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
