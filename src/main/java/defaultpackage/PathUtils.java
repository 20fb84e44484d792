package defaultpackage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Small checks and conversions on file paths.
 */
public class PathUtils {

    /**
     * A non-empty absolute path.
     */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isAbsolute();
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
