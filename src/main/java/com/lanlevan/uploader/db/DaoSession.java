/*
 * Per-session holder of the single DataUploadDao, built from a private copy of the master's
 * configuration so each session keeps its own entity cache.
 */
package com.lanlevan.uploader.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dataUploadDaoConfig;

    private final DataUploadDao dataUploadDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up on the next line belongs to this session only.
        dataUploadDaoConfig = daoConfigMap.get(DataUploadDao.class).clone();
        dataUploadDaoConfig.initIdentityScope(type);

        dataUploadDao = new DataUploadDao(dataUploadDaoConfig, this);

        registerDao(DataUpload.class, dataUploadDao);
    }
    
    /**
     * Empties the entity cache only; database rows are untouched.
     */
    public void clear() {
        dataUploadDaoConfig.clearIdentityScope();
    }

    public DataUploadDao getDataUploadDao() {
        return dataUploadDao;
    }

}
