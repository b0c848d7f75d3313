/*
 * Keeps the upload queue in the upload table through an injected SQLiteOpenHelper. insert writes a
 * new DataUpload and stores the generated row id back on it. The update methods then change single
 * columns of that row by id: state, sign key and token, or progress. Every read goes through the
 * private query, which rebuilds DataUpload objects ordered by _id, so the first pending row is the
 * oldest one inserted. Enums are stored as ordinals, so the order of SHARE_MEDIA and Direction
 * constants must stay stable for stored rows to read back correctly.
 */
package com.lanlevan.quanjingpai.application.db.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevan.quanjingpai.application.db.core.DBOperationParam;
import com.lanlevan.quanjingpai.application.network.NetSign;
import com.lanlevan.quanjingpai.ui.fetch.upload.Direction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The older upload queue (table upload). States: 3 waiting, 2 uploading, 1 failed, 0 done.
 */
public class DBUploadHelper {

    private static final String TABLE = "upload";
    /**
     * Opened afresh on each call; every write uses getWritableDatabase and every read uses
     * getReadableDatabase.
     */
    private final SQLiteOpenHelper helper;

    public DBUploadHelper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Told when the state of a queued upload was written.
     */
    public interface UploadListener {
        /**
         * Called only by the three-argument updateState, after the row has been written.
         */
        void onStateChanged(long id, int state);
    }

    /**
     * One queued upload of a file of the file list.
     */
    public static class DataUpload implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Set by insert from the new row id, or by query from the _id column.
         */
        private long id;
        private long fileId;
        private final String name;
        private final String size;
        private int state;
        private final String mac;
        private final int device;
        private final File uploadFile;
        private long uploadId;
        private SHARE_MEDIA shareMedia;
        private String shareContent;
        private NetSign.DataSign sign;
        private int progress;
        /**
         * Has no setter, so new uploads are always UP; rows read back take the direction stored in
         * the table.
         */
        private Direction direction = Direction.UP;

        /**
         * id and fileId are boxed but stored in primitives, so passing null for either throws on
         * unboxing.
         */
        public DataUpload(Long id, Long fileId, String name, String size, int state, String mac, int device, File uploadFile) {
            this.id = id;
            this.fileId = fileId;
            this.name = name;
            this.size = size;
            this.state = state;
            this.mac = mac;
            this.device = device;
            this.uploadFile = uploadFile;
        }

        public long getId() {
            return id;
        }

        public long getFileId() {
            return fileId;
        }

        public void setFileId(long fileId) {
            this.fileId = fileId;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public int getState() {
            return state;
        }

        public String getMac() {
            return mac;
        }

        public int getDeviceIndex() {
            return device;
        }

        public File getUploadFile() {
            return uploadFile;
        }

        public long getUploadId() {
            return uploadId;
        }

        public void setUploadId(long uploadId) {
            this.uploadId = uploadId;
        }

        public SHARE_MEDIA getShareMedia() {
            return shareMedia;
        }

        public void setShareMedia(SHARE_MEDIA shareMedia) {
            this.shareMedia = shareMedia;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public NetSign.DataSign getSign() {
            return sign;
        }

        public void setSign(NetSign.DataSign sign) {
            this.sign = sign;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public Direction getDirection() {
            return direction;
        }
    }

    /**
     * Writes every column except sign_key, sign_token and progress, which updateSign and
     * updateProgress fill later. The id that SQLiteDatabase.insert returns (-1 when the insert
     * fails) becomes both the object's id and the return value.
     */
    public long insert(DataUpload upload) {
        ContentValues values = new ContentValues();
        values.put("file_id", upload.fileId);
        values.put("name", upload.name);
        values.put("size", upload.size);
        values.put("state", upload.state);
        values.put("mac", upload.mac);
        values.put("device", upload.device);
        // A missing file is stored as a NULL path, and query turns that back into a null
        // uploadFile.
        values.put("path", upload.uploadFile == null ? null : upload.uploadFile.getAbsolutePath());
        values.put("upload_id", upload.uploadId);
        // Stores -1 when there is no share target, so that query can restore null.
        values.put("share_media", upload.shareMedia == null ? -1 : upload.shareMedia.ordinal());
        values.put("share_content", upload.shareContent);
        values.put("direction", upload.direction.ordinal());
        upload.id = helper.getWritableDatabase().insert(TABLE, null, values);
        return upload.id;
    }

    /**
     * With no conditions, getSelection is null, so every row is returned.
     */
    public List<DataUpload> query(DBOperationParam param) {
        return query(param.getSelection(), param.getArgs());
    }

    /**
     * _id is the primary key, so the list holds at most one row.
     */
    public List<DataUpload> findById(long id) {
        return query("_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The upload signed with this Qiniu key, or null.
     */
    public DataUpload findByKey(String key) {
        // When several rows carry the key, the one with the lowest _id is returned.
        List<DataUpload> list = query("sign_key = ?", new String[]{key});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The oldest waiting upload, or null.
     */
    public DataUpload getNextPending() {
        // query sorts by _id, so list.get(0) is the waiting row inserted first.
        List<DataUpload> list = query("state = ?", new String[]{"3"});
        return list.isEmpty() ? null : list.get(0);
    }

    public DataUpload getNextUpload() {
        return getNextPending();
    }

    public void updateState(long id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        update(id, values);
    }

    /**
     * The listener is required; it is called on the caller's thread after the write.
     */
    public void updateState(long id, int state, UploadListener listener) {
        updateState(id, state);
        listener.onStateChanged(id, state);
    }

    public void updateSign(long id, String key, String token) {
        ContentValues values = new ContentValues();
        values.put("sign_key", key);
        values.put("sign_token", token);
        update(id, values);
    }

    public void updateProgress(long id, int progress) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        update(id, values);
    }

    public void delete(long id) {
        helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void clear() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Rows are matched by _id only; an unknown id changes nothing.
     */
    private void update(long id, ContentValues values) {
        helper.getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    private List<DataUpload> query(String selection, String[] args) {
        List<DataUpload> list = new ArrayList<>();
        // A null column list selects all columns, and rows are sorted by _id ascending.
        Cursor c = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                String path = c.getString(c.getColumnIndex("path"));
                DataUpload row = new DataUpload(c.getLong(c.getColumnIndex("_id")), c.getLong(c.getColumnIndex("file_id")),
                        c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("size")),
                        c.getInt(c.getColumnIndex("state")), c.getString(c.getColumnIndex("mac")),
                        c.getInt(c.getColumnIndex("device")), path == null ? null : new File(path));
                row.uploadId = c.getLong(c.getColumnIndex("upload_id"));
                int media = c.getInt(c.getColumnIndex("share_media"));
                // For example, a stored 2 becomes SHARE_MEDIA.values()[2], and -1 becomes null.
                row.shareMedia = media < 0 ? null : SHARE_MEDIA.values()[media];
                row.shareContent = c.getString(c.getColumnIndex("share_content"));
                String key = c.getString(c.getColumnIndex("sign_key"));
                // A sign is built only when a key was written by updateSign; the token may still
                // be null.
                if (key != null) {
                    row.sign = new NetSign.DataSign(key, c.getString(c.getColumnIndex("sign_token")));
                }
                row.progress = c.getInt(c.getColumnIndex("progress"));
                row.direction = Direction.values()[c.getInt(c.getColumnIndex("direction"))];
                list.add(row);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
