/*
 * Answers the app's media queries from one static list of rows shared with the tests;
 * FramesTestSupport.startApp registers it under the media authority. Each row holds an id, a path
 * and a date added in seconds. query projects rows into the requested columns, insert appends a
 * row, and delete drops rows by path.
 */
package com.evvemex.camera.template;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The device's media store for the tests: rows of file paths, images and videos told apart by
 * their file names.
 */
public class FakeMediaProvider extends ContentProvider {

    /**
     * The list is static so tests can add and inspect rows without a provider instance. startApp
     * clears it for each test, but nextId keeps counting.
     */
    static final List<Object[]> rows = new ArrayList<>();
    private static long nextId = 1;

    static void add(String path, long dateAdded) {
        rows.add(new Object[]{nextId++, path, dateAdded});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // URIs containing /video/ return only .mp4 rows and URIs containing /file return every
        // row; any other URI returns the rows that are not .mp4.
        boolean video = uri.getPath().contains("/video/");
        boolean files = uri.getPath().contains("/file");
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            boolean isVideo = ((String) row[1]).endsWith(".mp4");
            if (files || isVideo == video) {
                List<String> columns = Arrays.asList(projection);
                Object[] values = new Object[projection.length];
                // The projection must name _id, _data and date_added, or indexOf gives −1 and the
                // assignment throws. Any other requested column stays null.
                values[columns.indexOf(MediaStore.MediaColumns._ID)] = row[0];
                values[columns.indexOf(MediaStore.MediaColumns.DATA)] = row[1];
                values[columns.indexOf(MediaStore.MediaColumns.DATE_ADDED)] = row[2];
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id is read before add increments it, so the returned URI ends with the new row's id.
        long id = nextId;
        add(values.getAsString(MediaStore.MediaColumns.DATA), System.currentTimeMillis() / 1000);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (Iterator<Object[]> it = rows.iterator(); it.hasNext(); ) {
            // Rows are matched on the path passed as the first selection argument, and the
            // selection text itself is ignored. Every row with that path is removed and counted.
            if (it.next()[1].equals(args[0])) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
