/*
 * Maps RoamCache objects to rows of the ROAM_CACHE table and back for greenDAO. Properties fixes
 * the column order. That order is shared by the CREATE statement, the 1-based bind positions in
 * both bindValues overloads and the cursor offsets in both readEntity overloads, so adding or
 * moving a column means changing all of them together. An insert leaves the key to SQLite when id
 * is null and writes the assigned row id back into the entity.
 */
package com.lanlevan.module.offlineroam.db.gene;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROAM_CACHE".
 */
public class RoamCacheDao extends AbstractDao<RoamCache, Long> {

    public static final String TABLENAME = "ROAM_CACHE";

    /**
     * Properties of entity RoamCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal n of each property equals cursor offset n and bind position n + 1; Id is the
         * primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdentityId = new Property(1, Long.class, "identityId", false, "IDENTITY_ID");
        public final static Property Context = new Property(2, String.class, "context", false, "CONTEXT");
        public final static Property State = new Property(3, Integer.class, "state", false, "STATE");
        public final static Property TimeStamp = new Property(4, Long.class, "timeStamp", false, "TIME_STAMP");
    }

    public RoamCacheDao(DaoConfig config) {
        super(config);
    }
    
    public RoamCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is an INTEGER PRIMARY KEY, SQLite fills it with a new row id when an insert
        // leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ROAM_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTITY_ID\" INTEGER," + // 1: identityId
                "\"CONTEXT\" TEXT," + // 2: context
                "\"STATE\" INTEGER," + // 3: state
                "\"TIME_STAMP\" INTEGER);"); // 4: timeStamp
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROAM_CACHE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RoamCache entity) {
        // The statement is reused, so it is cleared first. A null field is skipped below and must
        // end up NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long identityId = entity.getIdentityId();
        if (identityId != null) {
            stmt.bindLong(2, identityId);
        }
 
        String context = entity.getContext();
        if (context != null) {
            stmt.bindString(3, context);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            // The Integer state is widened to long; SQLite keeps it as INTEGER and readEntity
            // reads it back with getInt.
            stmt.bindLong(4, state);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(5, timeStamp);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RoamCache entity) {
        // Does the same binding as the DatabaseStatement overload, but for the raw platform
        // statement; the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long identityId = entity.getIdentityId();
        if (identityId != null) {
            stmt.bindLong(2, identityId);
        }
 
        String context = entity.getContext();
        if (context != null) {
            stmt.bindString(3, context);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(4, state);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(5, timeStamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RoamCache readEntity(Cursor cursor, int offset) {
        // Each column that is null in the database becomes a null field rather than 0 or an empty
        // string; for example, a row with STATE NULL yields state null.
        RoamCache entity = new RoamCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // identityId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // context
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // state
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // timeStamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RoamCache entity, int offset) {
        // Fills an existing entity in place and overwrites every field, setting a field to null
        // where its column is null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentityId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContext(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTimeStamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RoamCache entity, long rowId) {
        // rowId is the id SQLite assigned. Storing it lets later updates and deletes of this same
        // object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RoamCache entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RoamCache entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity by key.
        return true;
    }
}
