/*
 * Holds the SQLite schema of the older screens at version 1: onCreate builds both tables on a
 * fresh install, and DBUploadHelper reads and writes the upload table through this helper.
 */
package com.lanlevan.quanjingpai.application.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The older screens' database: the files taken into the app from cameras (file_list) and the
 * upload queue (upload).
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String NAME = "legacy.db";
    private static final int VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // upload_id starts at 0 and create_time is an INTEGER, while size and time are kept as
        // text.
        db.execSQL("CREATE TABLE file_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, mac TEXT, device INTEGER,"
                + " title TEXT, upload_id INTEGER DEFAULT 0, size TEXT, time_code TEXT, time TEXT, fpath TEXT, create_time INTEGER)");
        // share_media and direction hold enum ordinals, and DBUploadHelper reads a share_media of
        // -1 back as "no share target". progress starts at 0.
        db.execSQL("CREATE TABLE upload (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_id INTEGER, name TEXT, size TEXT,"
                + " state INTEGER, mac TEXT, device INTEGER, path TEXT, upload_id INTEGER DEFAULT 0, share_media INTEGER DEFAULT -1,"
                + " share_content TEXT, sign_key TEXT, sign_token TEXT, progress INTEGER DEFAULT 0, direction INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
