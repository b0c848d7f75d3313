/*
 * Stores each DownloadTask as one row of download_task, keyed by user id plus task id, so saving
 * the same task again replaces its row. Reads rebuild fresh DownloadTask objects column by column.
 * Every read and write closes the helper afterward, so no connection stays open between calls.
 */
package com.lanlevan.downloadconvertmetadata.download.core.dataControl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps unfinished downloads that can be resumed, per user, in the SQLite database
 * "download_tasks.db". Each call opens and closes the database; calls on one store take turns.
 */
public class DownloadTaskStore extends SQLiteOpenHelper {

    private static final String TABLE = "download_task";
    /**
     * Same order as the cursor indexes used in query; change both together.
     */
    private static final String[] COLUMNS = {"user_id", "task_id", "url", "file_path", "file_name", "file_size",
            "downloaded_size", "file_type", "breakpoint"};

    public DownloadTaskStore(Context context) {
        // Schema version 1; raising it runs the empty onUpgrade, which leaves the table unchanged.
        super(context, "download_tasks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key is what makes CONFLICT_REPLACE in saveTask replace the old row
        // instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT, task_id TEXT, url TEXT, file_path TEXT, file_name TEXT,"
                + " file_size INTEGER, downloaded_size INTEGER, file_type TEXT, breakpoint INTEGER,"
                + " PRIMARY KEY (user_id, task_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<DownloadTask> getAllTasks() {
        // A null selection returns the rows of every user.
        return query(null, null);
    }

    public ArrayList<DownloadTask> getTasks(String userID) {
        return query("user_id = ?", new String[]{userID});
    }

    /**
     * Adds the task or replaces the stored one of the same user and id.
     */
    public synchronized void saveTask(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("user_id", task.getUserID());
        values.put("task_id", task.getTaskID());
        values.put("url", task.getUrl());
        values.put("file_path", task.getFilePath());
        values.put("file_name", task.getFileName());
        values.put("file_size", task.getFileSize());
        values.put("downloaded_size", task.getDownloadedSize());
        values.put("file_type", task.getFileType());
        // SQLite has no boolean, so the flag is stored as 1 or 0 and read back as "not 0".
        values.put("breakpoint", task.isSupportBreakpoint() ? 1 : 0);
        try {
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            close();
        }
    }

    public synchronized void deleteTask(String userID, String taskID) {
        try {
            getWritableDatabase().delete(TABLE, "user_id = ? AND task_id = ?", new String[]{userID, taskID});
        } finally {
            close();
        }
    }

    private synchronized ArrayList<DownloadTask> query(String selection, String[] args) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        // No ORDER BY is given, so the order of the returned tasks is not defined.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                DownloadTask task = new DownloadTask();
                task.setUserID(cursor.getString(0));
                task.setTaskID(cursor.getString(1));
                task.setUrl(cursor.getString(2));
                task.setFilePath(cursor.getString(3));
                task.setFileName(cursor.getString(4));
                task.setFileSize(cursor.getLong(5));
                task.setDownloadedSize(cursor.getLong(6));
                task.setFileType(cursor.getString(7));
                task.setSupportBreakpoint(cursor.getInt(8) != 0);
                tasks.add(task);
            }
        } finally {
            cursor.close();
            // The cursor is closed before the database it reads from.
            close();
        }
        return tasks;
    }
}
