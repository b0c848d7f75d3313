/*
 * greenDAO data access for the upload table. It creates and drops the table, binds a DataUpload's
 * fields into insert and update statements, and rebuilds DataUpload objects from cursor rows. One
 * column order ties all of this together: a property with ordinal n is column n in CREATE TABLE,
 * cursor offset+n in the readers and bind index n+1 in both bindValues methods. A new field
 * therefore has to go in at the same position in every one of them. After an insert without an id,
 * updateKeyAfterInsert writes the generated row id back into the entity.
 */
package com.lanlevan.uploader.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "table_upload"
 */
public class DataUploadDao extends AbstractDao<DataUpload, Long> {

    public static final String TABLENAME = "table_upload";

    /**
     * Properties of entity DataUpload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0-15 must match the column list in createTable. The last argument is the SQL
         * column name that queries use, such as UploadDaoSession's state and file path lookups.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, long.class, "fileId", false, "FILE_ID");
        public final static Property FileUploadId = new Property(2, long.class, "uploadId", false, "UPLOAD_ID");
        public final static Property FileName = new Property(3, String.class, "name", false, "NAME");
        public final static Property FileSize = new Property(4, String.class, "size", false, "SIZE");
        public final static Property UploadSignKey = new Property(5, String.class, "uploadSignKey", false, "UPLOAD_SIGN_KEY");
        public final static Property UploadSignToken = new Property(6, String.class, "uploadSignToken", false, "UPLOAD_SIGN_TOKEN");
        public final static Property UploadSignUserCode = new Property(7, String.class, "uploadSignUserCode", false, "UPLOAD_SIGN_USER_CODE");
        public final static Property uploadLength = new Property(8, long.class, "uploadLength", false, "UPLOAD_LENGTH");
        public final static Property state = new Property(9, int.class, "state", false, "STATE");
        public final static Property shareMedia = new Property(10, int.class, "share_media", false, "SHARE_MEDIA");
        public final static Property shareContent = new Property(11, String.class, "share_content", false, "SHARE_CONTENT");
        public final static Property progress = new Property(12, int.class, "progress", false, "PROGRESS");
        public final static Property device = new Property(13, int.class, "device", false, "DEVICE");
        public final static Property direction = new Property(14, int.class, "direction", false, "DIRECTION");
        public final static Property uploadFile = new Property(15, String.class, "uploadFile", false, "UPLOAD_FILE");
    }


    public DataUploadDao(DaoConfig config) {
        super(config);
    }
    
    public DataUploadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitive fields are NOT NULL, while id and the String fields may be
        // null. AUTOINCREMENT on _id gives a row inserted without an id a new key that is not
        // reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"table_upload\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_ID\" INTEGER NOT NULL ," + // 1: fileId
                "\"UPLOAD_ID\" INTEGER NOT NULL ," + // 2: uploadId
                "\"NAME\" TEXT," + // 3: name
                "\"SIZE\" TEXT," + // 4: size
                "\"UPLOAD_SIGN_KEY\" TEXT," + // 5: uploadSignKey
                "\"UPLOAD_SIGN_TOKEN\" TEXT," + // 6: uploadSignToken
                "\"UPLOAD_SIGN_USER_CODE\" TEXT," + // 7: uploadSignUserCode
                "\"UPLOAD_LENGTH\" INTEGER NOT NULL ," + // 8: uploadLength
                "\"STATE\" INTEGER NOT NULL ," + // 9: state
                "\"SHARE_MEDIA\" INTEGER NOT NULL ," + // 10: share_media
                "\"SHARE_CONTENT\" TEXT," + // 11: share_content
                "\"PROGRESS\" INTEGER NOT NULL ," + // 12: progress
                "\"DEVICE\" INTEGER NOT NULL ," + // 13: device
                "\"DIRECTION\" INTEGER NOT NULL ," + // 14: direction
                "\"UPLOAD_FILE\" TEXT);"); // 15: uploadFile
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"table_upload\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataUpload entity) {
        // Statements are reused across entities, so old bindings are cleared first; a value
        // skipped below is then bound as NULL rather than left over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the insert lets SQLite assign _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes start at 1, so property ordinal n goes to index n+1: fileId (ordinal 1)
        // binds at 2 and uploadFile (ordinal 15) at 16.
        stmt.bindLong(2, entity.getFileId());
        stmt.bindLong(3, entity.getUploadId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(5, size);
        }
 
        String uploadSignKey = entity.getUploadSignKey();
        if (uploadSignKey != null) {
            stmt.bindString(6, uploadSignKey);
        }
 
        String uploadSignToken = entity.getUploadSignToken();
        if (uploadSignToken != null) {
            stmt.bindString(7, uploadSignToken);
        }
 
        String uploadSignUserCode = entity.getUploadSignUserCode();
        if (uploadSignUserCode != null) {
            stmt.bindString(8, uploadSignUserCode);
        }
        stmt.bindLong(9, entity.getUploadLength());
        // int fields widen to long for bindLong; shareMedia's default of -1 is stored as -1.
        stmt.bindLong(10, entity.getState());
        stmt.bindLong(11, entity.getShareMedia());
 
        String shareContent = entity.getShareContent();
        if (shareContent != null) {
            stmt.bindString(12, shareContent);
        }
        stmt.bindLong(13, entity.getProgress());
        stmt.bindLong(14, entity.getDevice());
        stmt.bindLong(15, entity.getDirection());
 
        String uploadFile = entity.getUploadFile();
        if (uploadFile != null) {
            stmt.bindString(16, uploadFile);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataUpload entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFileId());
        stmt.bindLong(3, entity.getUploadId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(5, size);
        }
 
        String uploadSignKey = entity.getUploadSignKey();
        if (uploadSignKey != null) {
            stmt.bindString(6, uploadSignKey);
        }
 
        String uploadSignToken = entity.getUploadSignToken();
        if (uploadSignToken != null) {
            stmt.bindString(7, uploadSignToken);
        }
 
        String uploadSignUserCode = entity.getUploadSignUserCode();
        if (uploadSignUserCode != null) {
            stmt.bindString(8, uploadSignUserCode);
        }
        stmt.bindLong(9, entity.getUploadLength());
        stmt.bindLong(10, entity.getState());
        stmt.bindLong(11, entity.getShareMedia());
 
        String shareContent = entity.getShareContent();
        if (shareContent != null) {
            stmt.bindString(12, shareContent);
        }
        stmt.bindLong(13, entity.getProgress());
        stmt.bindLong(14, entity.getDevice());
        stmt.bindLong(15, entity.getDirection());
 
        String uploadFile = entity.getUploadFile();
        if (uploadFile != null) {
            stmt.bindString(16, uploadFile);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, so the key sits at
        // offset+0; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DataUpload readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that NULL stays null instead of becoming 0
        // or an empty value; NOT NULL columns are read directly. Example: with offset 0, column 15
        // fills uploadFile as the last constructor argument.
        DataUpload entity = new DataUpload(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // fileId
            cursor.getLong(offset + 2), // uploadId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // size
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // uploadSignKey
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uploadSignToken
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uploadSignUserCode
            cursor.getLong(offset + 8), // uploadLength
            cursor.getInt(offset + 9), // state
            cursor.getInt(offset + 10), // shareMedia
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // shareContent
            cursor.getInt(offset + 12), // progress
            cursor.getInt(offset + 13), // device
            cursor.getInt(offset + 14), // direction
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // uploadFile
        );
        return entity;
    }
     
    /**
     * Refills an existing object in place, using the same column mapping as the constructor form
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, DataUpload entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.getLong(offset + 1));
        entity.setUploadId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUploadSignKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUploadSignToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUploadSignUserCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUploadLength(cursor.getLong(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
        entity.setShareMedia(cursor.getInt(offset + 10));
        entity.setShareContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProgress(cursor.getInt(offset + 12));
        entity.setDevice(cursor.getInt(offset + 13));
        entity.setDirection(cursor.getInt(offset + 14));
        entity.setUploadFile(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DataUpload entity, long rowId) {
        // rowId is the SQLite row id of the new row, which for an INTEGER PRIMARY KEY column
        // equals the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DataUpload entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(DataUpload entity) {
        // True once the entity has been stored or given an id; a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
