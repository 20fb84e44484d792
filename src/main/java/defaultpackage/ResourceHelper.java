/*
 * Supplies the bundled model photos as files on disk, copying each from the assets at most once.
 */
package defaultpackage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bundled model photos: assets model/model_&lt;id&gt;.jpg, ids from 1. getModelPhotoPath copies
 * the asset to a file once and returns that file's path.
 */
public class ResourceHelper {

    /**
     * Valid ids are therefore 1 to 3.
     */
    public static final int MODEL_PHOTO_COUNT = 3;

    public static String assetPath(int modelId) {
        // For example, id 2 gives "model/model_2.jpg".
        return "model/model_" + modelId + ".jpg";
    }

    public static String getModelPhotoPath(int modelId) {
        Context context = AppContext.getContext();
        File file = new File(FaceImageStore.PHOTO_DIR, "model_" + modelId + ".jpg");
        // An existing file is reused as is; the copy runs only when the file is absent.
        if (!file.isFile()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(assetPath(modelId));
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // A half-written file is removed, so the next call copies again instead of
                // returning a broken photo.
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
