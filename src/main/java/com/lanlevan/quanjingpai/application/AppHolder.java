/*
 * Hands out the older screens' database helpers, all built over one shared open helper. A single
 * instance is made lazily under the class lock. The import and upload helpers are likewise made
 * once and cached, while a new file list helper is built on each call.
 */
package com.lanlevan.quanjingpai.application;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;
import com.lanlevan.quanjingpai.application.db.core.DatabaseOpenHelper;
import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper;

/**
 * Holds the older screens' database helpers, all over one database of the application.
 */
public class AppHolder {

    private static AppHolder instance;
    /**
     * Created once with the instance; every helper handed out wraps this same open helper.
     */
    private final DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(DTBaseApplication.getAppContext());
    private DBImportHelper importHelper;
    private DBUploadHelper uploadHelper;

    public static synchronized AppHolder getInstance() {
        if (instance == null) {
            instance = new AppHolder();
        }
        return instance;
    }

    /**
     * Not cached: each call builds a fresh wrapper whose only state is the shared open helper.
     */
    public DBFileListHelper getFileListHelper() {
        return new DBFileListHelper(dbHelper);
    }

    public synchronized DBImportHelper getImportHelper() {
        if (importHelper == null) {
            importHelper = new DBImportHelper(dbHelper);
        }
        return importHelper;
    }

    public synchronized DBUploadHelper getUploadHelper() {
        if (uploadHelper == null) {
            uploadHelper = new DBUploadHelper(dbHelper);
        }
        return uploadHelper;
    }
}
