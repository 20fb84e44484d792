/*
 * Static helpers that resolve or create the app's output folders, name new picture files, copy
 * files into the gallery folder and register pictures with the media store. Each creates its
 * folder before use. The copy and media-store helpers report failure by returning null rather than
 * throwing.
 */
package defaultpackage;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
            // The mkdirs result is ignored, so the path is returned even when the folder could not
            // be created.
            dir.mkdirs();
        }
        return path;
    }

    /** The folder where animated pictures are made before they go to the gallery. */
    public static String getGifDir() {
        return CacheDirs.getDir(AppContext.getContext(), ".gif", true);
    }

    /**
     * A new file to write a picture of the type into (4 an animated GIF, else a JPEG), in the
     * gallery folder when inGallery, else in the GIF work folder.
     */
    public static File createOutputFile(Context context, int type, boolean inGallery) {
        File dir = new File(inGallery ? StorageUtils.SAVE_DIR : getGifDir());
        dir.mkdirs();
        // The name comes from the current time: type 4 gives "<time>.gif", and any other type
        // gives "<time>.jpg".
        return new File(dir, ImageEncoder.formatTime(System.currentTimeMillis()) + (type == 4 ? ".gif" : ".jpg"));
    }

    /** Copies the file into the gallery folder; null when it can't be copied. */
    public static File copyToGallery(Context context, File file, String mimeType) {
        File dir = new File(StorageUtils.SAVE_DIR);
        dir.mkdirs();
        // Keeps the source file's name, so an existing file of that name in the gallery folder is
        // overwritten.
        File out = new File(dir, file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream os = new FileOutputStream(out)) {
            // Copies in 16 KB chunks; read returns -1 at end of file, which ends the loop.
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Any read or write failure, a missing source included, returns null.
            return null;
        }
        return out;
    }

    /** Adds a picture file to the media store; null when the store refuses it. */
    public static Uri insertMedia(Context context, String name, String mimeType, long time, String description,
                                  int orientation, int size, String path, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.SIZE, size);
        // DATA holds the file's path on disk; the other columns describe the file.
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        try {
            // The resolver returns null when it does not insert, and any exception it throws is
            // also turned into null.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            return null;
        }
    }
}
