/*
 * Finds resource ids by name in the app's own package and maps files to media store content URIs,
 * reusing the row whose path matches or inserting one.
 */
package com.lanlevan.module.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Resource look-up by name, and media store content URIs for files.
 */
public class ResUtil {

    public static int getDrawableId(Context context, String name) {
        // getIdentifier yields 0 when no drawable has that name; that 0 is returned unchanged.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The string resource of that name; null when there is none.
     */
    public static String getStringRes(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // A zero id is turned into null rather than looked up.
        return id == 0 ? null : context.getString(id);
    }

    public static Uri getImageContentUri(Context context, File file) {
        return getContentUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
    }

    public static Uri getVideoContentUri(Context context, File file) {
        return getContentUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file);
    }

    /**
     * The media store URI of the file's record, inserting a record when there is none.
     */
    private static Uri getContentUri(Context context, Uri table, File file) {
        String path = file.getAbsolutePath();
        // Only the row id is read, matched on the absolute path.
        Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Row id 42 gives the table URI followed by "/42".
                return Uri.withAppendedPath(table, String.valueOf(cursor.getLong(0)));
            }
        } finally {
            // Closing in finally releases the cursor on the early return too.
            if (cursor != null) {
                cursor.close();
            }
        }
        // No record and no file means there is nothing to register.
        if (!file.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        return context.getContentResolver().insert(table, values);
    }
}
