/*
 * All paths are built once at class load from the external storage root. The helpers only create
 * or remove folders and name files; reading and writing are left to callers.
 */
package defaultpackage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Where the app keeps its photos: ROOT_DIR on external storage, PHOTO_DIR for picked photos,
 * faceDir for camera captures (emptied by the camera page), and a cache for downloaded files.
 */
public class FaceImageStore {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "FaceCamera";
    public static final String PHOTO_DIR = ROOT_DIR + File.separator + "photo";
    public static final String CACHE_DIR = ROOT_DIR + File.separator + "cache";
    public static final String FILE_PREFIX = "FaceCamera_";
    /**
     * Unlike the others it is not final, so it can be reassigned at run time, and readers see
     * whichever value is current.
     */
    public static String faceDir = ROOT_DIR + File.separator + "face";

    /** Deletes a directory and everything under it. */
    public static boolean deleteDir(String dir) {
        return dir != null && delete(new File(dir));
    }

    private static boolean delete(File file) {
        // Children are deleted first because File.delete fails on a non-empty folder. listFiles is
        // null for a plain file or a missing path, so those are deleted directly. Only the
        // top-level result is returned, and any child that stays makes it false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** The cache file for a url: its MD5 under CACHE_DIR, with the given extension. */
    public static String getCachePath(String url, String extension) {
        new File(CACHE_DIR).mkdirs();
        String name;
        try {
            // String.valueOf turns a null url into "null", so a null url still gets a stable name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
            // %032x keeps the leading zeros that BigInteger drops, so every name is 32 hex digits:
            // a digest beginning 0x0a still starts with "0a".
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the url's hashCode names the file instead; that name
            // is shorter and can be negative.
            name = String.valueOf(String.valueOf(url).hashCode());
        }
        return CACHE_DIR + File.separator + name + extension;
    }

    /** A named folder for saved pictures, under the public Pictures folder, created if missing. */
    public static String getSaveDirPath(Context context, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // If the public folder neither exists nor can be created, the app's own external Pictures
        // folder is used instead, and that second mkdirs is not checked.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
