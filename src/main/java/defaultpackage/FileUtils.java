package defaultpackage;

import java.io.File;

/**
 * Where the app writes its files.
 */
public class FileUtils {

    /**
     * The photo save directory, created when missing.
     */
    public static String getSaveDirectory() {
        String path = ResourceManager.getInstance().getPhotoSavePath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
