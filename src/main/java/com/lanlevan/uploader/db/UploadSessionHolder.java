/*
 * Lazily opens the upload database, whose file is named after the table, on the first call and
 * then returns the same session every time. The method is synchronized so concurrent first callers
 * cannot open it twice.
 */
package com.lanlevan.uploader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UploadSessionHolder {

    private static UploadDaoSession session;

    public static synchronized UploadDaoSession getSession(Context context){
        if(session == null){

            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DataUploadDao.TABLENAME, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            UploadDaoMaster daoMaster = new UploadDaoMaster(db);
            session = daoMaster.newSession();
       }
        return session;
    }


}
