/*
 * Holds one DAO per table for a single session. Each DAO is built on its own clone of the
 * DaoConfig that DaoMaster registered, so each session keeps a separate identity cache of the
 * given scope type. The map passed in is keyed by DAO class and must contain all three classes, or
 * a lookup returns null and the clone fails. clear() empties all three caches without touching the
 * database.
 */
package com.sdk.poibase.data.storage.auto;

import com.sdk.poibase.data.storage.PoiBaseLibDataBaseEntityForRec;
import com.sdk.poibase.data.storage.PoiBaseLibDataBaseEntityForRecNew;
import com.sdk.poibase.data.storage.favorites.FavoritePoiEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final PoiBaseLibDataBaseEntityForRecDao poiRecDao;
    public final PoiBaseLibDataBaseEntityForRecNewDao poiRecNewDao;
    public final FavoritePoiEntityDao favoritePoiDao;

    public final DaoConfig favoritePoiConfig;
    public final DaoConfig poiRecConfig;
    public final DaoConfig poiRecNewConfig;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> favoritePoiConfigMap) {
        super(db);

        // favoritePoiConfig is cloned from the PoiBaseLibDataBaseEntityForRecDao entry and backs
        // poiRecDao. Likewise, poiRecConfig backs poiRecNewDao and poiRecNewConfig backs
        // favoritePoiDao.
        favoritePoiConfig = favoritePoiConfigMap.get(PoiBaseLibDataBaseEntityForRecDao.class).clone();
        favoritePoiConfig.initIdentityScope(type);
        poiRecConfig = favoritePoiConfigMap.get(PoiBaseLibDataBaseEntityForRecNewDao.class).clone();
        poiRecConfig.initIdentityScope(type);
        poiRecNewConfig = favoritePoiConfigMap.get(FavoritePoiEntityDao.class).clone();
        poiRecNewConfig.initIdentityScope(type);

        poiRecDao = new PoiBaseLibDataBaseEntityForRecDao(favoritePoiConfig, this);
        poiRecNewDao = new PoiBaseLibDataBaseEntityForRecNewDao(poiRecConfig, this);
        favoritePoiDao = new FavoritePoiEntityDao(poiRecNewConfig, this);

        // Registering by entity class lets the session's generic entity methods (insert, load,
        // delete) route to the matching DAO.
        registerDao(PoiBaseLibDataBaseEntityForRec.class, poiRecDao);
        registerDao(PoiBaseLibDataBaseEntityForRecNew.class, poiRecNewDao);
        registerDao(FavoritePoiEntity.class, favoritePoiDao);
    }

    public FavoritePoiEntityDao getFavoritePoiEntityDao() {
        return favoritePoiDao;
    }

    public PoiBaseLibDataBaseEntityForRecDao getPoiRecDao() {
        return poiRecDao;
    }

    public PoiBaseLibDataBaseEntityForRecNewDao getPoiRecNewDao() {
        return poiRecNewDao;
    }

    public void clear() {
        favoritePoiConfig.clearIdentityScope();
        poiRecConfig.clearIdentityScope();
        poiRecNewConfig.clearIdentityScope();
    }

}
