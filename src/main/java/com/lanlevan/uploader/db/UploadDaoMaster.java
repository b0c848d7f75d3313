/*
 * Same schema as DaoMaster, but newSession() returns an UploadDaoSession so callers get its query
 * helpers. newSession(IdentityScopeType) is not overridden and still builds a plain DaoSession.
 */
package com.lanlevan.uploader.db;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class UploadDaoMaster extends DaoMaster {
    public UploadDaoMaster(SQLiteDatabase db) {
        super(db);
    }

    public UploadDaoMaster(Database db) {
        super(db);
    }

    @Override
    public UploadDaoSession newSession() {
        return  new UploadDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

}
