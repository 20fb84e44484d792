/*
 * Turns a picked uri into an upright bitmap in three steps. First a file path is resolved,
 * directly for file uris and through the media store's DATA column otherwise. Then the file's EXIF
 * orientation is read as degrees, and the decoded bitmap is rotated by them. A null path or bitmap
 * passes through decodeFile and rotateBitmap as null, so a failed lookup carries forward without
 * extra checks.
 */
package defaultpackage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Reads picked images: the file behind a uri, its EXIF rotation, and the bitmap turned upright.
 * The second set of names (resolvePath, readDegree, rotate) is what the gallery scan calls.
 */
public class BitmapDecoder {

    public static Bitmap decode(String path) {
        return decodeFile(path);
    }

    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** The file path of a file or media-store uri; null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor; any exception from the query or the read ends in
        // the catch, and the method then answers null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Only the first row is read; a query with no rows also gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // not a media-store uri
        }
        return null;
    }

    public static String resolvePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /** The clockwise rotation the file's EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int getRotationDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations fall here and count as no rotation.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int readDegree(String path) {
        return getRotationDegree(path);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Any multiple of 360, including 0 and -360, returns the same bitmap object unchanged.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The filter flag smooths the turned pixels; for 90 or 270 the result's width and height
        // are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotate(Bitmap bitmap, int degree) {
        return rotateBitmap(bitmap, degree);
    }
}
