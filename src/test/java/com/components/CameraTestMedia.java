/*
 * Builds test fixtures for the camera screens. Photos are drawn on a bitmap and written to disk as
 * JPEGs. A small in-memory images provider is registered under the media authority, so code that
 * inserts, lists and opens gallery pictures through the content resolver works under Robolectric.
 * installMediaStore must run before addToGallery in a test, because the insert only reaches
 * MediaProvider once it is registered. Two more helpers reset the click debounce flag between
 * tests and run the main looper until a condition holds.
 */
package com.components;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers of the camera area: photos made on the spot (a blank one and one with a face-like
 * shape) and a small media store that holds inserted pictures, as the device's gallery would.
 */
public final class CameraTestMedia {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private CameraTestMedia() {
    }

    /** A JPEG of one colour: no face in it. */
    public static File blankPhoto(File dir, String name) throws Exception {
        // Both photos are 240 by 300, so a test can swap one for the other without a change in
        // size.
        Bitmap bitmap = Bitmap.createBitmap(240, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(128, 128, 128));
        return write(bitmap, new File(dir, name));
    }

    /** A JPEG with a skin-coloured oval and eyes on a plain background: one face. */
    public static File facePhoto(File dir, String name) throws Exception {
        // Draws a face on a light background so face detection has one clear subject.
        Bitmap bitmap = Bitmap.createBitmap(240, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(170, 200, 230));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(240, 200, 170));
        // The oval spans x 60 to 180 and y 60 to 220: 120 wide, 160 tall, centred on x 120 of the
        // 240-wide image.
        canvas.drawOval(60, 60, 180, 220, paint);
        paint.setColor(Color.DKGRAY);
        // The eyes sit 25 px either side of the centre line (95 and 145) at y 120, in the upper
        // third of the oval's 60 to 220 span.
        canvas.drawCircle(95, 120, 8, paint);
        canvas.drawCircle(145, 120, 8, paint);
        return write(bitmap, new File(dir, name));
    }

    private static File write(Bitmap bitmap, File file) throws Exception {
        // Creates missing folders so callers can pass a directory that does not exist yet; if this
        // fails, the stream below throws instead.
        file.getParentFile().mkdirs();
        // The stream is closed before the file is returned, so readers see a complete JPEG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * ButterKnife drops a click while the one before it is pending (a static flag that a posted
     * task sets back); a test that ended right after a click leaves it set, so it is cleared here.
     */
    public static void enableClicks() throws Exception {
        // The field is private and static, so it is set through reflection with a null target.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Runs the main looper until done holds, for at most 15 s (background work runs meanwhile). */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Checked once before any idling, so a condition that already holds returns without a
        // sleep.
        boolean ok = done.getAsBoolean();
        // 1500 rounds of a 10 ms sleep cap the wait at about 15 s, plus the time spent running
        // tasks.
        for (int i = 0; i < 1500 && !ok; i++) {
            // Runs tasks that background work posted to the main thread; the sleep that follows
            // gives background threads time to move on.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
            ok = done.getAsBoolean();
        }
        // Fails the test with "timed out" when the condition never held.
        org.junit.Assert.assertTrue("timed out", ok);
    }

    /** Registers the media store and returns it. */
    public static MediaProvider installMediaStore() {
        // Registered under MediaStore.AUTHORITY, so resolver calls on media URIs reach this
        // provider; the returned instance lets a test look at what was stored.
        return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a picture file to the gallery the way an app does, through the content resolver. */
    public static Uri addToGallery(android.content.Context context, File file) {
        ContentValues values = new ContentValues();
        // Only the file path is kept by MediaProvider; the MIME type is sent as an app would send
        // it.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The returned URI is the external images URI plus the new row's id.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The images table only: rows of id, file path and date added; files open read-only. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Index i-1 holds the row whose id is i; ids start at 1 in insertion order, and since rows
         * are never removed they stay stable.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The id is the list size after the add: the first insert gets 1, the second 2.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A null projection falls back to id, path and date added.
            String[] columns = projection != null ? projection
                    : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
            MatrixCursor cursor = new MatrixCursor(columns);
            // Any URI outside the external images table gets an empty cursor that still has the
            // asked-for columns.
            if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                return cursor;
            }
            // The images URI has three path segments (external, images, media); a fourth is a row
            // id. For example, .../media/2 gives only = 2, and the plain table URI gives -1,
            // meaning all rows.
            long only = uri.getPathSegments().size() > 3 ? ContentUris.parseId(uri) : -1;
            // Rows come out newest first, by id from high to low; sortOrder is not read.
            for (int i = paths.size(); i >= 1; i--) {
                // When one id is asked for, every other row is skipped; an id with no row gives an
                // empty cursor.
                if (only != -1 && only != i) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case MediaStore.MediaColumns._ID:
                            row[c] = (long) i;
                            break;
                        case MediaStore.MediaColumns.DATA:
                            row[c] = paths.get(i - 1);
                            break;
                        // Every other column, DATE_ADDED included, takes the id. For example, row
                        // 3 has date 3, so later pictures count as newer.
                        default:
                            row[c] = (long) i;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Id 1 maps to list index 0; the mode argument is ignored and files always open
            // read-only.
            return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as JPEG, whatever the stored file is.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is ever removed, so ids and paths stay as inserted.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Rows never change after insert.
            return 0;
        }
    }
}
