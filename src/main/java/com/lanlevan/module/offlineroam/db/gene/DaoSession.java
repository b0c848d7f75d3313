package com.lanlevan.module.offlineroam.db.gene;

import java.util.Map;

import org.greenrobot.greendao.c.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends c_2 {

    private final a_2 roamCacheDaoConfig;

    private final RoamCacheDao roamCacheDao;

    /**
     * daoConfigMap must hold an entry for RoamCacheDao.class, or the lookup below throws
     * NullPointerException.
     */
    public DaoSession(org.greenrobot.greendao.database.a_2 db, IdentityScopeType type,
            Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        roamCacheDaoConfig = daoConfigMap.get(RoamCacheDao.class).a();
        roamCacheDaoConfig.a(type);

        roamCacheDao = new RoamCacheDao(roamCacheDaoConfig, this);

        registerDao(RoamCache.class, roamCacheDao);
    }
    
    public void clear() {
        roamCacheDaoConfig.c();
    }

    /**
     * The same DAO instance is returned for the whole life of the session.
     */
    public RoamCacheDao getRoamCacheDao() {
        return roamCacheDao;
    }

}
