/*
 * Reads and writes the file_list table of files brought in from cameras. A row is added once per
 * camera mac and file name. Rows are read back into DataFileList objects that rebuild a CameraFile
 * from the stored columns, and are updated by row id, or by mac and name, to set a title or a
 * cloud id. All queries go through one private method that orders by _id and closes its cursor.
 */
package com.lanlevan.quanjingpai.application.db.camera;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevan.quanjingpai.application.db.core.DBOperationParam;
import com.lanlevan.quanjingpai.hardware.camera.CameraFile;
import com.lanlevan.quanjingpai.libs.LocalFiles;
import com.lanlevan.sp.m.entity.SPFile;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The files taken into the app from cameras (table file_list): one row per camera (mac) and file
 * name, with its title and, once uploaded, its id in the cloud.
 */
public class DBFileListHelper {

    private static final String TABLE = "file_list";
    /**
     * Supplies the database for every call; the helper keeps nothing else.
     */
    private final SQLiteOpenHelper helper;

    public DBFileListHelper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * One file of the list; the file itself lies under the camera's folder of the app (see
     * {@link LocalFiles}).
     */
    public static class DataFileList implements Serializable {
        private static final long serialVersionUID = 1L;
        private long id;
        private String mac;
        private int device;
        private String title;
        /**
         * Set through updateUploadId once the file has been uploaded.
         */
        private long uploadId;
        private CameraFile file;

        public long getId() {
            return id;
        }

        public String getMac() {
            return mac;
        }

        public int getDevice() {
            return device;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getUploadId() {
            return uploadId;
        }

        public CameraFile getFile() {
            return file;
        }

        /**
         * Path of the file as downloaded from the camera.
         */
        public String getPanoPath() {
            // Needs file to be set, which is true of every row built by query.
            return LocalFiles.getFilePath(mac, file.getName());
        }

        /**
         * The file to upload: its converted (2:1) copy when there is one, else the file itself.
         */
        public File getTranscodeFile() {
            // Uses the converted copy only if it exists on disk at the time of the call. Otherwise
            // it falls back to the downloaded path, even if that file is missing too.
            File converted = new File(LocalFiles.getConvertedPath(mac, file.getName()));
            return converted.exists() ? converted : new File(getPanoPath());
        }
    }

    /**
     * Adds the camera's file to the list, unless that camera's file of that name is there
     * already; returns the row id.
     */
    public long insert(String mac, int device, SPFile.File file) {
        // The duplicate check uses name and mac together, so the same name from another camera
        // makes a new row. On a match the lowest _id is returned, since queries order by _id.
        List<DataFileList> present = query(new DBOperationParam().put("name", file.getName()).and().put("mac", mac));
        if (!present.isEmpty()) {
            return present.get(0).getId();
        }
        ContentValues values = new ContentValues();
        values.put("name", file.getName());
        values.put("mac", mac);
        values.put("device", device);
        // The title starts as the file name and can be changed later through the update methods.
        values.put("title", file.getName());
        values.put("size", file.getSizeWithoutParse());
        values.put("time_code", file.getTimeCode());
        values.put("time", file.getTime());
        values.put("fpath", file.getFpath());
        // Only CameraFile carries a creation time code; other file types get the current time in
        // milliseconds.
        values.put("create_time", file instanceof CameraFile ? ((CameraFile) file).getCreateTimeCode() : System.currentTimeMillis());
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public List<DataFileList> query(DBOperationParam param) {
        return query(param.getSelection(), param.getArgs());
    }

    public List<DataFileList> queryById(long id) {
        return query("_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Gives the same result as queryById.
     */
    public List<DataFileList> findById(long id) {
        return queryById(id);
    }

    /**
     * The file uploaded under this cloud id, or null.
     */
    public DataFileList findByUploadId(long uploadId) {
        // If several rows share the cloud id, the one with the lowest _id is returned.
        List<DataFileList> list = query("upload_id = ?", new String[]{String.valueOf(uploadId)});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DataFileList> getAll() {
        // A null selection with null arguments returns every row.
        return query(null, null);
    }

    public int updateUploadId(long id, long uploadId) {
        ContentValues values = new ContentValues();
        values.put("upload_id", uploadId);
        // Returns how many rows changed, which is 0 when no row has that id.
        return update(values, "_id = ?", String.valueOf(id));
    }

    public int updateTitleById(long id, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        return update(values, "_id = ?", String.valueOf(id));
    }

    public int updateTitle(String mac, String name, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        // Matches on camera and name, a pair that insert never duplicates.
        return update(values, "mac = ? AND name = ?", mac, name);
    }

    public int delete(long id) {
        return helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    private int update(ContentValues values, String where, String... args) {
        return helper.getWritableDatabase().update(TABLE, values, where, args);
    }

    private List<DataFileList> query(String selection, String[] args) {
        List<DataFileList> list = new ArrayList<>();
        // A null column list reads every column; rows come back in ascending _id order.
        Cursor c = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                DataFileList row = new DataFileList();
                row.id = c.getLong(c.getColumnIndex("_id"));
                row.mac = c.getString(c.getColumnIndex("mac"));
                row.device = c.getInt(c.getColumnIndex("device"));
                row.title = c.getString(c.getColumnIndex("title"));
                row.uploadId = c.getLong(c.getColumnIndex("upload_id"));
                row.file = new CameraFile();
                row.file.setName(c.getString(c.getColumnIndex("name")));
                row.file.setSize(c.getString(c.getColumnIndex("size")));
                row.file.setTimeCode(c.getString(c.getColumnIndex("time_code")));
                row.file.setTime(c.getString(c.getColumnIndex("time")));
                row.file.setFpath(c.getString(c.getColumnIndex("fpath")));
                row.file.setCreateTimeWithCode(c.getLong(c.getColumnIndex("create_time")));
                list.add(row);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            c.close();
        }
        return list;
    }
}
