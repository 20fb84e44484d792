/*
 * Path checks and conversions: whether a string names an absolute path, whether shared storage is
 * mounted, and the paths behind a list of thumbnails.
 */
package defaultpackage;

import android.os.Environment;
import android.text.TextUtils;

import com.evvemex.camera.image.model.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Small checks and conversions on file paths.
 */
public class PathUtils {

    /**
     * A non-empty absolute path.
     */
    public static boolean isValidPath(String path) {
        // For example "/sdcard/a.jpg" passes, while "a.jpg", "" and null fail; the file need not
        // exist.
        return !TextUtils.isEmpty(path) && new File(path).isAbsolute();
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The file paths of the thumbnails, in their order.
     */
    public static ArrayList<String> toPaths(List<ThumbnailBean> thumbnails) {
        // Sized up front; each thumbnail adds one entry, null paths included.
        ArrayList<String> paths = new ArrayList<>(thumbnails.size());
        for (ThumbnailBean thumbnail : thumbnails) {
            paths.add(thumbnail.getPath());
        }
        return paths;
    }
}
