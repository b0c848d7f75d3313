/*
 * Holds one RoamCacheDao per session, built from a private copy of the master's config, so each
 * session keeps its own identity scope of cached entities.
 */
package com.lanlevan.module.offlineroam.db.gene;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig roamCacheDaoConfig;

    private final RoamCacheDao roamCacheDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions that share the
        // same map.
        roamCacheDaoConfig = daoConfigMap.get(RoamCacheDao.class).clone();
        roamCacheDaoConfig.initIdentityScope(type);

        roamCacheDao = new RoamCacheDao(roamCacheDaoConfig, this);

        registerDao(RoamCache.class, roamCacheDao);
    }
    
    public void clear() {
        // Drops only the cached entities held in memory; rows in the table are untouched.
        roamCacheDaoConfig.clearIdentityScope();
    }

    public RoamCacheDao getRoamCacheDao() {
        return roamCacheDao;
    }

}
