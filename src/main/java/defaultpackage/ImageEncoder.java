/*
 * Static helpers for pictures on disk and in the media store: bounded decoding, JPEG saving with
 * an optional media store insert, collage loading sized by picture count, and listing and deleting
 * media rows. Most failures come back as null, false or an empty list, and deleteThumbnails
 * reports its results through its callback.
 */
package defaultpackage;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.image.model.ThumbnailBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Decodes images at a bounded size, writes bitmaps as JPEG files and lists the media store's
 * pictures.
 */
public class ImageEncoder {

    /**
     * Read from the system display metrics when the class loads.
     */
    public static final int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenWidth = SCREEN_WIDTH;
    public static int imageWidth = SCREEN_WIDTH;
    private static final int MAX_SIDE = 4096;

    /**
     * Decodes a file, subsampled as far as its short side stays at least minSide, then scaled so
     * its long side is at most maxSide. Null when the file can't be decoded.
     */
    public static Bitmap decodeBitmap(String path, int minSide, int maxSide) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the subsample while one more halving keeps the short side at least minSide and
        // the long side is still above maxSide. Example: 4000x3000 with minSide 1000 and maxSide
        // 1500 stops at sample 2, because one more halving would leave 750, and decodes 2000x1500.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= minSide
                && Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Subsampling alone can leave the long side above maxSide; the example's 2000 is scaled by
        // 0.75 to 1500x1125, with each side at least 1.
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > maxSide) {
            float scale = (float) maxSide / longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(String path, int minSide, int maxSide) {
        return decodeBitmap(path, minSide, maxSide);
    }

    /** Writes the bitmap as a JPEG at path, creating its folder; false when nothing was written. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Creates missing parent folders; if that fails, the stream fails to open and the method
        // returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 95; the result is compress's own success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean save(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap);
    }

    /** Writes the bitmap into the photo folder and returns the file's path. */
    public static String encodeToString(Bitmap bitmap) throws IOException {
        String path = FaceImageStore.PHOTO_DIR + File.separator + System.currentTimeMillis() + ".jpg";
        if (!saveBitmap(path, bitmap)) {
            throw new IOException("cannot write " + path);
        }
        return path;
    }

    /** Called once a saved picture is in the media store. */
    public interface SaveListener {
        void onSaved(String path, Uri uri, int padding);
    }

    /**
     * Writes the bitmap as dir/name (name may be a whole path), adds it to the media store and
     * tells the listener.
     */
    public static Boolean saveBitmap(Context context, Bitmap bitmap, String dir, String name, SaveListener listener) {
        // An absolute name takes precedence over dir.
        File file = new File(name).isAbsolute() ? new File(name) : new File(dir, name);
        if (!saveBitmap(file.getAbsolutePath(), bitmap)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = null;
        // A failed insert is not an error here: the file stays, and the listener gets a null uri.
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // still saved as a file
        }
        if (listener != null) {
            // The padding argument is always 0 from here.
            listener.onSaved(file.getAbsolutePath(), uri, 0);
        }
        return true;
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(millis));
    }

    /** The largest picture area the app works with. */
    public static int getMaxArea() {
        // 4096 * 4096 / 4 = 4194304 pixels, the area of a 2048x2048 picture.
        return MAX_SIDE * MAX_SIDE / 4;
    }

    /** The divisor that brings width x height within getMaxArea(), never below minScale. */
    public static float computeFitScale(int width, int height, float minScale) {
        float area = (float) width * height;
        // The square root turns an area ratio into a divisor for each side. Example: 4096x4096 is
        // 4 times the maximum area, which gives 2, so halving each side fits. Any size within the
        // maximum gives 1 before minScale applies.
        float scale = area > getMaxArea() ? (float) Math.sqrt(area / getMaxArea()) : 1.0f;
        return Math.max(scale, minScale);
    }

    /** The media store's images, newest first; folder, when not empty, keeps those under it. */
    public static ArrayList<ThumbnailBean> queryThumbnails(Context context, String folder) {
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder);
    }

    public static ArrayList<ThumbnailBean> loadPhotoThumbnails(Context context, String folder) {
        return queryThumbnails(context, folder);
    }

    public static ArrayList<ThumbnailBean> loadVideoThumbnails(Context context, String folder) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, folder);
    }

    public static ArrayList<ThumbnailBean> loadAudioThumbnails(Context context, String folder) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, folder);
    }

    public static ArrayList<ThumbnailBean> loadFileThumbnails(Context context, String folder) {
        return query(context, MediaStore.Files.getContentUri("external"), folder);
    }

    public static ArrayList<ThumbnailBean> loadAllThumbnails(Context context, String folder) {
        ArrayList<ThumbnailBean> list = queryThumbnails(context, folder);
        // Images come first, newest first, then videos in their own order; the combined list is
        // not resorted by date.
        list.addAll(loadVideoThumbnails(context, folder));
        return list;
    }

    private static ArrayList<ThumbnailBean> query(Context context, Uri table, String folder) {
        ArrayList<ThumbnailBean> list = new ArrayList<>();
        String selection = null;
        String[] args = null;
        if (!TextUtils.isEmpty(folder)) {
            // Keeps the rows whose file path starts with folder.
            selection = MediaStore.MediaColumns.DATA + " LIKE ?";
            args = new String[]{folder + "%"};
        }
        try (Cursor cursor = context.getContentResolver().query(table,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED},
                selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Each row's content uri is the table uri with its _ID appended; columns are read
                // by their order in the projection.
                Uri uri = Uri.withAppendedPath(table, String.valueOf(cursor.getLong(0)));
                list.add(new ThumbnailBean(uri, cursor.getString(1), cursor.getLong(2)));
            }
        } catch (Exception e) {
            // no readable media store
        }
        return list;
    }

    /**
     * The picked media decoded for a collage, each smaller the more share it; null when one can't
     * be read.
     */
    public static ArrayList<Bitmap> loadBitmaps(ArrayList<BitmapBean> beans) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (BitmapBean bean : beans) {
            Bitmap bitmap = loadBitmap(bean, beans.size());
            if (bitmap == null) {
                // One unreadable medium makes the whole result null, so the collage gets all of
                // its pictures or none.
                return null;
            }
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    /**
     * One picked medium for a collage of count photos; a video gives its first frame.
     */
    public static Bitmap loadBitmap(BitmapBean bean, int count) {
        // The long side shrinks with the grid's side count. Example: 4 pictures give ceil(sqrt 4)
        // = 2 and 1600 / 2 = 800; 9 give 533; 16 would give 400, which the 480 floor raises.
        int maxSide = Math.max(480, 1600 / (int) Math.ceil(Math.sqrt(Math.max(1, count))));
        if (bean.mediaType == 4) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // mediaType 4 is read as a video; its frame at time 0 comes back at full size,
                // with no maxSide applied.
                retriever.setDataSource(bean.path);
                return retriever.getFrameAtTime(0);
            } catch (Exception e) {
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // already released
                }
            }
        }
        // A minSide of 0 never stops the subsampling, so only maxSide bounds the decode.
        return decodeBitmap(bean.path, 0, maxSide);
    }

    /**
     * Deletes the files and their media store rows, reporting each as it goes.
     */
    public static void deleteThumbnails(Context context, ArrayList<String> paths, ItemCallback<ThumbnailBean> callback, boolean removeFromStore) {
        boolean all = true;
        for (String path : paths) {
            File file = new File(path);
            // A path that is already gone counts as deleted.
            boolean ok = !file.exists() || file.delete();
            // Media store rows are removed only for files that were deleted, and only when
            // removeFromStore is set.
            if (ok && removeFromStore) {
                try {
                    context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                } catch (Exception e) {
                    // the file is gone; the media store catches up on its next scan
                }
            }
            all &= ok;
            // Each result is reported with a ThumbnailBean that holds only the path.
            callback.onItemLoaded(new ThumbnailBean(null, path, 0), ok);
        }
        // onComplete gets true only when every path was deleted or was already gone.
        callback.onComplete(all);
    }
}
