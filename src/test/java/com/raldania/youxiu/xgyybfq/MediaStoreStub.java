/*
 * Answers every query with one row describing the file whose path a test puts in the static path
 * field. A test sets path first and then registers this provider under the media store authority,
 * so the app's media queries land here. Columns outside the four it knows come back null.
 */
package com.raldania.youxiu.xgyybfq;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** The device's media store, holding one file at the path a test gives; it answers the columns asked for. */
public class MediaStoreStub extends ContentProvider {
    /**
     * Must be set before a query asks for the name or size column; new File(null) throws
     * NullPointerException.
     */
    public static String path;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null projection means "all columns", answered with these four in this order.
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION, MediaStore.MediaColumns.SIZE};
        Object[] row = new Object[columns.length];
        // Each requested column is filled by name, so a projection of {SIZE, "_id"} gives the row
        // {file length, null}.
        for (int i = 0; i < columns.length; i++) {
            if (MediaStore.MediaColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = new File(path).getName();
            } else if (MediaStore.MediaColumns.DATA.equals(columns[i])) {
                row[i] = path;
            } else if (MediaStore.Video.Media.DURATION.equals(columns[i])) {
                // A fixed duration, which the media store column reads as milliseconds, so 3000 is
                // three seconds.
                row[i] = 3000;
            } else if (MediaStore.MediaColumns.SIZE.equals(columns[i])) {
                // File.length gives 0 if the file does not exist, so a missing file still yields a
                // row.
                row[i] = new File(path).length();
            }
        }
        // The uri, selection, arguments and sort order are ignored, and the cursor always holds
        // exactly one row.
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
