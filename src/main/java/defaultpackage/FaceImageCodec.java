/*
 * encode decodes a photo bounded by MAX_SIDE, compresses it to JPEG and returns it as one
 * unwrapped base64 line. decodeToFile reverses the base64 and writes the bytes as they are to a
 * fresh file in FaceImageStore.CACHE_DIR, returning that file's absolute path.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a photo into the base64 JPEG that the face server takes, and a base64 JPEG reply back into
 * a file under the cache folder.
 */
public class FaceImageCodec {
    private static final int MAX_SIDE = 1280;

    public static String encode(String path) throws IOException {
        Bitmap bitmap = ImageEncoder.decodeBitmap(path, 0, MAX_SIDE);
        // A photo the decoder can't read becomes an IOException, the same failure type as the file
        // errors callers already handle.
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String decodeToFile(String base64, String prefix) throws IOException {
        if (base64 == null || base64.isEmpty()) {
            throw new IOException("empty picture");
        }
        // Malformed base64 makes Base64.decode throw IllegalArgumentException, not IOException.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        File dir = new File(FaceImageStore.CACHE_DIR);
        dir.mkdirs();
        // The nanoTime suffix keeps successive replies with one prefix from overwriting each
        // other; if mkdirs failed, the FileOutputStream throws instead.
        File file = new File(dir, prefix + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getAbsolutePath();
    }
}
