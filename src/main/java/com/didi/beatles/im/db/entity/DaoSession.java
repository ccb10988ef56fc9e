/*
 * Sets up one database session for the IM message, session and user tables. The constructor clones
 * each table's DaoConfig from the supplied map and gives each clone its own identity scope of the
 * requested type. It then builds the three DAOs on those clones and registers each one under its
 * entity class. Because the scopes live on the clones, cached entities belong to this session
 * only, and clear() empties all three.
 */
package com.didi.beatles.im.db.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iMMessageDaoEntityDaoConfig;
    private final DaoConfig iMSessionDaoEntityDaoConfig;
    private final DaoConfig iMUserDaoEntityDaoConfig;

    private final IMMessageDaoEntityDao iMMessageDaoEntityDao;
    private final IMSessionDaoEntityDao iMSessionDaoEntityDao;
    private final IMUserDaoEntityDao iMUserDaoEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        // If the map has no entry for any of the three DAO classes, get() returns null and the
        // constructor fails with a NullPointerException.
        iMMessageDaoEntityDaoConfig = daoConfigMap.get(IMMessageDaoEntityDao.class).clone();
        iMMessageDaoEntityDaoConfig.initIdentityScope(type);

        iMSessionDaoEntityDaoConfig = daoConfigMap.get(IMSessionDaoEntityDao.class).clone();
        iMSessionDaoEntityDaoConfig.initIdentityScope(type);

        iMUserDaoEntityDaoConfig = daoConfigMap.get(IMUserDaoEntityDao.class).clone();
        iMUserDaoEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have identity scopes, because each DAO takes
        // its scope from the config it is given.
        iMMessageDaoEntityDao = new IMMessageDaoEntityDao(iMMessageDaoEntityDaoConfig, this);
        iMSessionDaoEntityDao = new IMSessionDaoEntityDao(iMSessionDaoEntityDaoConfig, this);
        iMUserDaoEntityDao = new IMUserDaoEntityDao(iMUserDaoEntityDaoConfig, this);

        registerDao(IMMessageDaoEntity.class, iMMessageDaoEntityDao);
        registerDao(IMSessionDaoEntity.class, iMSessionDaoEntityDao);
        registerDao(IMUserDaoEntity.class, iMUserDaoEntityDao);
    }
    
    public void clear() {
        // Drops the cached entity instances from all three scopes; the rows stored in the database
        // are not touched.
        iMMessageDaoEntityDaoConfig.clearIdentityScope();
        iMSessionDaoEntityDaoConfig.clearIdentityScope();
        iMUserDaoEntityDaoConfig.clearIdentityScope();
    }

    public IMMessageDaoEntityDao getIMMessageDaoEntityDao() {
        return iMMessageDaoEntityDao;
    }

    public IMSessionDaoEntityDao getIMSessionDaoEntityDao() {
        return iMSessionDaoEntityDao;
    }

    public IMUserDaoEntityDao getIMUserDaoEntityDao() {
        return iMUserDaoEntityDao;
    }

}
