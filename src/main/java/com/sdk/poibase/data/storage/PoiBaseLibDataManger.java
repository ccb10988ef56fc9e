/*
 * Keeps a process-wide store of recently used POIs, split by business, user, address type and
 * city, in a greenDAO database opened either encrypted or plain, plus a favorites proxy built on
 * the same session. initRecManager or initWithContext must run first. It reads fallback flags from
 * the private SharedPreferences named after this class and calls createDataBase, which calls
 * initSessionWithDatabase to create tables, wire the DAOs and migrate the old table into the new
 * one. Until then the DAO fields are null, and the query, merge and write methods return early,
 * return null or hand the server list back unmerged. Writes, deletes and merges are queued as
 * greenDAO async-session transactions, and merge results go to OnComposeRecPoiListener through
 * notifyComposeResult, which delivers on the main thread. Each row carries a status (0 not
 * uploaded, 1 uploaded, 2 marked for deletion) that syncPoiListForRecInner sends to the server and
 * then settles.
 */
package com.sdk.poibase.data.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.google.gson.Gson;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.data.storage.auto.DaoMaster;
import com.sdk.poibase.data.storage.auto.DaoSession;
import com.sdk.poibase.data.storage.auto.FavoritePoiEntityDao;
import com.sdk.poibase.data.storage.auto.PoiBaseLibDataBaseEntityForRecDao;
import com.sdk.poibase.data.storage.auto.PoiBaseLibDataBaseEntityForRecNewDao;
import com.sdk.poibase.data.storage.favorites.FavoriteDBProxy;
import com.sdk.poibase.data.storage.favorites.IFavoriteDBProxy;
import com.sdk.poibase.homecompany.AddressStore;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;
import com.sdk.poibase.model.recsug.CityBlockInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.SplitBlockInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.util.ParamUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;
import com.sdk.poibase.util.PoiBaseLibTrack;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function2;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 推荐地点与收藏数据的本地存储管理
 */
public class PoiBaseLibDataManger {

    /**
     * Encrypted database file used while no decryption failure has been recorded; createDataBase
     * switches to ENCRYPT_DEFAULT_DB_FILE once KEY_DATABASE_ENCRYPT_ERROR has been stored.
     */
    public static final String ENCRYPT_DB_FILE = "poi_base_lib_task_data_encrypt.db";
    // 加密数据库解密失败后使用的兜底数据库
    public static final String ENCRYPT_DEFAULT_DB_FILE = "poi_base_lib_task_data_encrypt_default.db";
    /**
     * Plain database file, used when KEY_USED_NO_ENCRYPT_DATABASE is already set or
     * isPoiDatabaseNoEncryptFor returns true for the phone.
     */
    public static final String DEFAULT_DB_FILE = "poi_base_lib_task_data_default.db";
    /**
     * Alias passed to SecurityWrapper.getSecretKey for the database key; createDataBase also uses
     * this text itself as the key on the fallback path or when fetching the key throws.
     */
    public static final String REC_DB_KEY_NAME = "REC_DB_KEY_VALUE";
    /**
     * Language stamped on every row that toNewEntities migrates from the old table.
     */
    public static final String LANGUAGE_ZH_CN = "zh-CN";
    // 业务id
    public static final String DOLPHIN_BUSINESS = "dolphin";
    /**
     * Business id whose rows composeRecPoiList merges, and whose start points queryLocalPoiForRec
     * declines to return.
     */
    public static final String CAR_HAILING_BUSINESS = "car_hailing";
    public static final String LOG_TAG = "PoiBaseLibDataManger";
    // 加密数据库出错标识
    public static final String KEY_DATABASE_ENCRYPT_ERROR = "KEY_DATABASE_ENCRYPT_ERROR";
    /**
     * Stored once the plain database has opened, so on later starts initRecManager passes
     * notEncrypt true and the plain file stays in use whatever isPoiDatabaseNoEncryptFor answers
     * then.
     */
    public static final String KEY_USED_NO_ENCRYPT_DATABASE = "KEY_USED_NO_ENCRYPT_DATABASE";

    /**
     * Set by initRecManager and null before that, which makes getBooleanFlag answer true,
     * setBooleanFlag do nothing and syncPoiListForRecInner fail through its listener.
     */
    public Context context;

    /**
     * DAO of the old recommendation table; only backupRecEntities reads it, copying selected rows
     * into recNewDao and then emptying it.
     */
    public PoiBaseLibDataBaseEntityForRecDao recDao;
    /**
     * DAO of the current recommendation table, used by every query, insert, delete and sync; null
     * until initSessionWithDatabase runs.
     */
    public PoiBaseLibDataBaseEntityForRecNewDao recNewDao;
    public FavoritePoiEntityDao favoritePoiDao;

    /**
     * Bound to the main looper so notifyComposeResult can hand merge results from async-session
     * workers to the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Session over the opened database. Methods that write start its async session and queue work
     * with runInTx, so they return before that work has run.
     */
    public DaoSession daoSession;
    /**
     * Helper created by createDataBase for the chosen file; its getEncryptedReadableDb or
     * getReadableDb supplies the Database handed to initSessionWithDatabase.
     */
    public DaoMaster.DevOpenHelper devOpenHelper;

    /**
     * Becomes true only at the end of initSessionWithDatabase, so an open that fails leaves it
     * false and a later initRecManager call tries again.
     */
    public boolean dbInitialized;
    /**
     * Favorites access sharing this session and favoritePoiDao; null before initialization.
     */
    public IFavoriteDBProxy favoriteDBProxy;

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this nested class,
     * and class initialization guarantees it is created once.
     */
    public static class SingletonHolder {
        public static PoiBaseLibDataManger instance = new PoiBaseLibDataManger();
    }

    public static PoiBaseLibDataManger getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private so callers reach the shared DAOs only through getInstance.
     */
    private PoiBaseLibDataManger() {
    }

    /**
     * 初始化，如果已经初始化过则直接返回
     */
    public void initWithContext(@NonNull Context context) {
        // Passes an empty phone, so the per-phone no-encryption check in createDataBase is asked
        // about an empty string.
        initRecManager(context, "");
    }

    /**
     * Returns early when context, recDao and favoritePoiDao are already set or dbInitialized is
     * true. Otherwise it stores the context, reads the two fallback flags and opens the database
     * through createDataBase. The context must be non-null here because the preferences read
     * dereferences it; any exception is tracked and logged, not thrown, leaving the DAOs null.
     */
    public void initRecManager(@NonNull Context context, String phone) {
        if (this.context != null && recDao != null && favoritePoiDao != null) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger init repeat return");
            return;
        }
        try {
            if (context != null) {
                this.context = context;
            }
            if (dbInitialized) {
                return;
            }
            // Same preferences file that getBooleanFlag, setBooleanFlag and createDataBase use, so
            // flags written by a previous start are read back here.
            SharedPreferences sharedPreferences = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
            boolean noEncrypt = sharedPreferences.getBoolean(KEY_USED_NO_ENCRYPT_DATABASE, false);
            boolean isEncryptError = sharedPreferences.getBoolean(KEY_DATABASE_ENCRYPT_ERROR, false);
            // Example: after a decryption failure on a previous start, isEncryptError is true and
            // createDataBase opens the fallback encrypted file with the alias as key, without
            // trying the main file.
            createDataBase(phone, noEncrypt, isEncryptError);
        } catch (Exception e) {
            PoiBaseLibTrack.trackDataInitError(e.getMessage());
            e.printStackTrace();
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger init exception1: " + e.getMessage());
        }
    }

    /**
     * Null until initSessionWithDatabase has built the proxy.
     */
    public IFavoriteDBProxy getFavoriteDBProxy() {
        return favoriteDBProxy;
    }

    /**
     * 读取偏好设置中的标记，未初始化时返回true
     */
    public Boolean getBooleanFlag(String key) {
        // Before initialization the answer is true, not false, so callers treat every flag as
        // already set until a context exists.
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                getClass().getName(),
                Context.MODE_PRIVATE
        );
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBooleanFlag(String key) {
        // Flags can only be switched on through this method; without a context the call is dropped
        // silently.
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                getClass().getName(),
                Context.MODE_PRIVATE
        );
        // apply writes to disk asynchronously, but SharedPreferences updates its in-memory map
        // first, so an immediate getBooleanFlag already sees true.
        sharedPreferences.edit().putBoolean(key, true).apply();
    }

    // ************************************Poi本地存储相关************************************

    /**
     * 查询本地存储的推荐poi，最多20条
     */
    @SuppressWarnings("checkstyle:DoubleCheckedLocking")
    public ArrayList<RpcPoi> queryLocalPoiForRec(int cityId, int addressType, String userId, String businessType) {

        // Every rejection, a missing DAO, an empty result and a query error all return null rather
        // than an empty list, so callers must null-check.
        if (TextUtils.isEmpty(businessType)) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec businessId isEmpty return");
            return null;
        }

        // 网约车业务不查询起点
        if (CAR_HAILING_BUSINESS.equals(businessType) && addressType == 1) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec carHailing address start return");
            return null;
        }

        // 类型5按终点处理，只支持起点终点
        if (addressType == 5) {
            addressType = 2;
        }

        // After the 5-to-2 fold only start (1) and end (2) pass; for example type 3 is logged and
        // gives null.
        if (addressType != 1 && addressType != 2) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec addressType not valid addressType: " + addressType);
            return null;
        }

        // Null DAOs mean initialization has not run or has failed.
        if (daoSession == null || recNewDao == null) {
            return null;
        }

        try {
            QueryBuilder<PoiBaseLibDataBaseEntityForRecNew> queryBuilderNew = recNewDao.queryBuilder();
            // Reads the 20 newest rows by save time for this business, address type, user and
            // city; rows with status 2 are left out, so a place marked for deletion is not offered
            // again while it waits for sync.
            queryBuilderNew
                    .where(
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.Business_id.eq(businessType),
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.AddressType.eq(addressType),
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userId),
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.City_id.eq(cityId),
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.Status.in(1, 0)
                    )
                    .orderDesc(PoiBaseLibDataBaseEntityForRecNewDao.Properties.SaveTime)
                    .limit(20);

            List<PoiBaseLibDataBaseEntityForRecNew> poiBaseLibDataBaseEntityForRecList = queryBuilderNew.list();
            if (!CollectionUtil.isEmpty(poiBaseLibDataBaseEntityForRecList)) {
                // Zero lat and lon are passed to convertToPois here, as in the dolphin merge; only
                // composeRecPoiList passes the caller's location.
                return PoiBaseLibDataUtil
                        .convertToPois(context, poiBaseLibDataBaseEntityForRecList, 0, 0);
            }
        } catch (Exception e) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec exception e:" + e.getMessage());
        }

        return null;
    }

    /**
     * 将推荐列表与本地记录聚合为一个完整推荐列表，并去重
     *
     * @param cityId 没有传0
     */
    public void composeRecListWithLocal(RpcRecSug sug, int cityId, int addressType, final String userId, final double lat, final double lon, @NonNull
            final OnComposeRecPoiListener composeRecPoiListener) {
        // Without a server response or a listener nothing is delivered at all.
        if (sug == null || composeRecPoiListener == null) {
            return;
        }
        if (addressType == 5) {
            addressType = 2;
        }
        // A null server list becomes an empty list, so composeRecPoiList can iterate it without
        // null checks.
        final ArrayList<RpcPoi> recPoiList = sug.rec_poi_list == null ? new ArrayList<RpcPoi>() : sug.rec_poi_list;

        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger composeForRecListWithLocal cityId: " + cityId + " addressType: " + addressType + " userId: " + userId);
        // The folded type is copied to a final local so the anonymous Runnable can capture it.
        final int tempAddressType = addressType;
        if (daoSession != null && recNewDao != null) {
            // The merge runs on greenDAO's async-session worker inside a transaction, and
            // composeRecPoiList ends by handing its result to the main thread.
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    composeRecPoiList(tempAddressType, cityId, userId, lat, lon, recPoiList, composeRecPoiListener, sug);
                }
            });
        } else {
            // Without a database the server list is returned unmerged, possibly the empty list
            // built above.
            notifyComposeResult(composeRecPoiListener, recPoiList);
        }
    }

    /**
     * 将dolphin推荐列表与本地记录聚合为一个完整推荐列表，并去重
     */
    public void composeDolphinRecListWithLocal(ArrayList<RpcPoi> recPoiList, String userId, String recId, int recCount, @NonNull
            final OnComposeRecPoiListener composeRecPoiListener) {
        if (composeRecPoiListener == null) {
            return;
        }
        // recCount bounds how many local rows may join the result; zero or less skips the database
        // and returns recPoiList as given, which may be null.
        if (recCount <= 0) {
            notifyComposeResult(composeRecPoiListener, recPoiList);
            return;
        }
        PoiBaseBamaiLog.log(LOG_TAG, "composeForDolphinRecListWithLocal addressType:end " + " userId: " + userId + " recId: " + recId + " recCount: " + recCount);

        // Without a database, recPoiList is handed back as given.
        if (daoSession != null && this.recNewDao != null) {
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<RpcPoi> localPoiList = new ArrayList<>();
                    try {
                        // 只使用终点记录
                        if (!TextUtils.isEmpty(recId)) {
                            // With a recId, up to 100 newest dolphin end-point rows of the user
                            // are read so that the row carrying that recId can be located among
                            // them.
                            QueryBuilder<PoiBaseLibDataBaseEntityForRecNew> queryBuilderNew = recNewDao.queryBuilder();
                            queryBuilderNew
                                    .where(
                                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.Business_id.eq(DOLPHIN_BUSINESS),
                                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.AddressType.eq(2),
                                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userId),
                                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.Status.in(1, 0)
                                    )
                                    .orderDesc(PoiBaseLibDataBaseEntityForRecNewDao.Properties.SaveTime)
                                    .limit(100);

                            List<PoiBaseLibDataBaseEntityForRecNew> poiBaseLibDataBaseEntityForRecList
                                    = queryBuilderNew.list();

                            List<PoiBaseLibDataBaseEntityForRecNew> subPoiBaseLibDataBaseEntityForRecList = new ArrayList<>();
                            // The scan stops at the first row whose recId matches; when none
                            // matches the sublist stays empty and no local rows are added.
                            for (int i = 0; i < poiBaseLibDataBaseEntityForRecList.size(); i++) {
                                if (recId.equals(poiBaseLibDataBaseEntityForRecList.get(i).getRecId())) {
                                    // 从recId对应的项开始截取
                                    subPoiBaseLibDataBaseEntityForRecList
                                            = poiBaseLibDataBaseEntityForRecList.subList(i, Math.min((recCount + i), poiBaseLibDataBaseEntityForRecList.size()));
                                    break;
                                }
                            }

                            // Example: 10 rows, recId at index 3, recCount 4: subList(3, 7) holds
                            // indices 3 to 6, and dropping the anchor leaves 4, 5 and 6, so at
                            // most recCount minus 1 rows that follow the anchor are used.
                            if (subPoiBaseLibDataBaseEntityForRecList.size() > 0) {
                                // 去掉recId对应的项本身
                                subPoiBaseLibDataBaseEntityForRecList = subPoiBaseLibDataBaseEntityForRecList.subList(1, subPoiBaseLibDataBaseEntityForRecList.size());
                            }

                            ArrayList<RpcPoi> localPoiTemp =
                                    PoiBaseLibDataUtil.convertToPois(context, subPoiBaseLibDataBaseEntityForRecList, 0, 0);
                            localPoiList.addAll(localPoiTemp);
                        } else {
                            // Without a recId the newest recCount dolphin end-point rows of the
                            // user are used as they are.
                            QueryBuilder<PoiBaseLibDataBaseEntityForRecNew> queryBuilderNew = recNewDao.queryBuilder();
                            queryBuilderNew
                                    .where(
                                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.Business_id.eq(DOLPHIN_BUSINESS),
                                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.AddressType.eq(2),
                                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userId),
                                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.Status.in(1, 0)
                                    )
                                    .orderDesc(PoiBaseLibDataBaseEntityForRecNewDao.Properties.SaveTime)
                                    .limit(recCount);

                            List<PoiBaseLibDataBaseEntityForRecNew> poiBaseLibDataBaseEntityForRecList
                                    = queryBuilderNew.list();

                            ArrayList<RpcPoi> localPoiTemp =
                                    PoiBaseLibDataUtil.convertToPois(context, poiBaseLibDataBaseEntityForRecList, 0, 0);
                            localPoiList.addAll(localPoiTemp);
                        }

                    } catch (Exception e) {
                        // A query failure leaves localPoiList empty, so the result falls back to
                        // the server list below.
                        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger composeForDolphinRecListWithLocal exception: " + e.getMessage());
                    }

                    // An empty or null server list delivers the local rows alone, which may be an
                    // empty list.
                    if (CollectionUtil.isEmpty(recPoiList)) {
                        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger composeForDolphinRecListWithLocal recPoiList empty return local");
                        // 只有本地的数据
                        notifyComposeResult(composeRecPoiListener, localPoiList);
                        return;
                    }

                    if (CollectionUtil.isEmpty(localPoiList)) {
                        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger composeForDolphinRecListWithLocal local empty return recPoi");
                        // 只有返回数据
                        notifyComposeResult(composeRecPoiListener, recPoiList);
                        return;
                    }

                    // Local rows come first; each server POI is appended unless a local row has
                    // the same non-empty poi_id, so server POIs without base info or with an empty
                    // poi_id are always kept. The check compares every server POI with every local
                    // one.
                    ArrayList<RpcPoi> resultList = new ArrayList<>();
                    resultList.addAll(localPoiList);
                    for (int i = 0; i < recPoiList.size(); i++) {
                        boolean found = false;
                        for (int j = 0; j < localPoiList.size(); j++) {
                            if (recPoiList.get(i).hasBaseInfo()
                                    && localPoiList.get(j).hasBaseInfo()
                                    && !TextUtils.isEmpty(recPoiList.get(i).base_info.poi_id)
                                    && recPoiList.get(i).base_info.poi_id.equals(localPoiList.get(j).base_info.poi_id)) {
                                // poiId相同视为重复
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            resultList.add(recPoiList.get(i));
                        }
                    }

                    PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger composeForDolphinRecListWithLocal resultList: " + resultList.size());
                    notifyComposeResult(composeRecPoiListener, resultList);
                }
            });
        } else {
            // No database: recPoiList is returned exactly as given.
            notifyComposeResult(composeRecPoiListener, recPoiList);
        }
    }

    /**
     * 插入一条本地推荐记录，插入前删除重复项并裁剪超出的记录
     */
    public void insertSinglePoiForRec(final RpcPoi rpcPoi, int cityId, int addressType, final String userId, String businessType) {
        if (TextUtils.isEmpty(businessType)) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec businessId isEmpty return");
            return;
        }
        // A POI without base_info is dropped, since its poi_id and display name drive the
        // de-duplication below.
        if (rpcPoi == null || rpcPoi.base_info == null) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec rpcPoi == null return");
            return;
        }

        // The comparison ignores case, so a coordinate type written as WGS84 is skipped as well.
        if ("wgs84".equalsIgnoreCase(rpcPoi.base_info.coordinate_type)) {
            // wgs84坐标系的poi不存储
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec "
                    + " transnational poi "
                    + " return");
            return;
        }

        if (addressType == 5) {
            addressType = 2;
        }
        if (addressType != 1 && addressType != 2) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec addressType not valid addressType: " + addressType);
            return;
        }

        // Read on the caller's thread before the work is queued and passed to toDbEntity as isSync
        // for the new row.
        boolean syncStatus = PoiBaseLibCommonUtil.checkSupportHistory(context);

        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec cityId: " + cityId + " addressType: " + addressType + " userId: " + userId + " syncStatus: " + syncStatus);

        // copyPoiForLocal prepares the object that is stored, and it runs before the work is
        // queued.
        final RpcPoi localPoi = PoiBaseLibDataUtil.copyPoiForLocal(rpcPoi, businessType);

        final int tempAddressType = addressType;
        final String businessId = businessType;
        final boolean isSync = syncStatus;

        // Without a database the POI is dropped without a log.
        if (daoSession != null && recNewDao != null) {
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    // An empty name makes deleteDuplicateRec match on poi_id alone.
                    String poiName = "";
                    if (localPoi.base_info != null && localPoi.base_info.displayname != null) {
                        poiName = localPoi.base_info.displayname;
                    }
                    // 先删除老数据，再插入新的
                    deleteDuplicateRec(businessId,
                            tempAddressType,
                            userId,
                            localPoi.base_info != null ? localPoi.base_info.poi_id : "",
                            poiName);

                    // 删除超出数量的记录
                    trimOverflowRec(businessId, tempAddressType, userId);

                    // Order matters: duplicates are removed first so they are not counted by
                    // trimOverflowRec, which leaves at most 99 rows for this business and user,
                    // and this insert brings that back to at most 100.
                    PoiBaseLibDataBaseEntityForRecNew poiBaseLibDataBaseEntityForRecNew = PoiBaseLibDataUtil.toDbEntity(localPoi, userId, tempAddressType, businessId, isSync);
                    if (recNewDao != null && poiBaseLibDataBaseEntityForRecNew != null) {
                        try {
                            // A failed insert is only logged; the deletes above have already run
                            // in the same transaction and stay committed because the exception
                            // does not leave the Runnable.
                            long id = recNewDao.insert(poiBaseLibDataBaseEntityForRecNew);
                            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec result: " + id);
                        } catch (Exception e) {
                            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec exception: " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps the 99 newest rows with status 0 or 1 for one business and user, across both address
     * types: offset 99 skips them and up to 100 older rows after them are deleted. Example: 150
     * such rows lose rows 100 to 150, leaving 99; 250 rows lose rows 100 to 199, leaving 150. Rows
     * with status 2 are neither counted nor deleted.
     */
    public final void trimOverflowRec(String businessType, int addressType, String userId) {
        if (recNewDao == null) {
            return;
        }
        // 按保存时间倒序，删除从第100条开始的记录
        try {
            List<PoiBaseLibDataBaseEntityForRecNew> overDataList = recNewDao
                    .queryBuilder()
                    .where(
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.Business_id.eq(businessType),
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userId),
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.Status.in(1, 0)
                    )
                    .orderDesc(PoiBaseLibDataBaseEntityForRecNewDao.Properties.SaveTime)
                    .offset(99)
                    .limit(100)
                    .list();

            if (!CollectionUtil.isEmpty(overDataList)) {
                PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec overData size: " + overDataList.size());
                recNewDao.deleteInTx(overDataList);
            }
        } catch (Exception e) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec overData exception: " + e.getMessage());
        }
    }

    /**
     * Passes a null name, so only rows with this poi_id are matched.
     */
    public final void deleteDuplicateByPoiId(String businessType, int addressType, String userId, final String poiId) {
        deleteDuplicateRec(businessType, addressType, userId, poiId, null);
    }

    /**
     * Runs synchronously on the caller's thread. It deletes rows of this business and user whose
     * poi_id equals poiId or, when name is non-empty, whose display name equals name; greenDAO
     * joins the whereOr group and the later where with AND. A null poiId adds no POI condition, so
     * every row of the business and user is deleted. Status is not checked, so rows marked 2 are
     * removed too.
     */
    public final void deleteDuplicateRec(String businessType, int addressType, String userId, String poiId, String name) {
        if (recNewDao != null) {
            try {
                QueryBuilder<PoiBaseLibDataBaseEntityForRecNew> deleteBuilder = recNewDao.queryBuilder();
                if (poiId != null) {
                    if (!TextUtils.isEmpty(name)) {
                        deleteBuilder.whereOr(PoiBaseLibDataBaseEntityForRecNewDao.Properties.Poi_id.eq(poiId)
                                , PoiBaseLibDataBaseEntityForRecNewDao.Properties.Displayname.eq(name));
                    } else {
                        deleteBuilder.where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.Poi_id.eq(poiId));
                    }
                }
                deleteBuilder.where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.Business_id.eq(businessType)
                        , PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception e) {
                PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger insertSingBasePoiForRec repeat exception: " + e.getMessage());
            }
        }
    }

    /**
     * 删除某用户在某业务下的全部本地推荐记录
     */
    public void deletePoiListForRecByBusinessId(final String userId, final String businessType) {
        if (TextUtils.isEmpty(businessType)) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger deletePoiListForRecByBusinessId businessId is empty");
            return;
        }

        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger deletePoiListForRecByBusinessId deletePoiList: " + businessType);
        try {

            if (daoSession == null || recNewDao == null) {
                return;
            }

            // Removes every row of the business and user, whatever the status or address type,
            // including rows still waiting for upload. The surrounding try only covers queuing;
            // exceptions inside the Runnable occur on the worker thread and are not caught here.
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    recNewDao.queryBuilder()
                            .where(
                                    PoiBaseLibDataBaseEntityForRecNewDao.Properties.Business_id.eq(businessType)
                                    , PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userId)
                            )
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
            });

        } catch (Exception e) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger deletePoiListForRecByBusinessId exception: "
                    + e.getMessage());
        }
    }

    /**
     * 按poi_id、addressType、userId删除本地推荐记录；不支持同步历史时，已上传的记录只标记为待删除
     */
    public void deletePoiListForRecByKey(final RpcPoiBaseInfo targetPoiBaseInfo, final String userId, final int addressType, final String businessType) {
        if (TextUtils.isEmpty(businessType)) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger deletePoiListForRecByKey businessId is empty return");
            return;
        }

        // Without a poi_id there is nothing to match, so the call is ignored.
        if (targetPoiBaseInfo == null || TextUtils.isEmpty(targetPoiBaseInfo.poi_id)) {
            return;
        }

        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger deletePoiListForRecByKey deletePoiList--" + targetPoiBaseInfo.poi_id);
        try {

            if (daoSession == null || recNewDao == null) {
                return;
            }

            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    // The support check runs on the worker, so its value when the work executes
                    // decides the branch. When history sync is supported the matching rows are
                    // deleted outright.
                    if (PoiBaseLibCommonUtil.checkSupportHistory(context)) {
                        recNewDao.queryBuilder()
                                .where(
                                        PoiBaseLibDataBaseEntityForRecNewDao.Properties.Business_id.eq(businessType),
                                        PoiBaseLibDataBaseEntityForRecNewDao.Properties.Poi_id.eq(targetPoiBaseInfo.poi_id)
                                        , PoiBaseLibDataBaseEntityForRecNewDao.Properties.AddressType.eq(addressType)
                                        , PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userId)
                                )
                                .buildDelete().executeDeleteWithoutDetachingEntities();
                    } else {
                        List<PoiBaseLibDataBaseEntityForRecNew> recList = recNewDao.queryBuilder()
                                .where(
                                        PoiBaseLibDataBaseEntityForRecNewDao.Properties.Business_id.eq(businessType),
                                        PoiBaseLibDataBaseEntityForRecNewDao.Properties.Poi_id.eq(targetPoiBaseInfo.poi_id)
                                        , PoiBaseLibDataBaseEntityForRecNewDao.Properties.AddressType.eq(addressType)
                                        , PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userId)
                                ).list();

                        // Example: two matching rows, one with status 1 and one with status 0: the
                        // first becomes 2 and waits for the next needCheck sync to report and
                        // remove it, the second is deleted at once.
                        for (PoiBaseLibDataBaseEntityForRecNew entityForRec : recList) {
                            // 已上传的只修改状态，否则直接删掉
                            if (entityForRec.getStatus() == 1) {
                                entityForRec.setStatus(2);// 标记为待删除
                                recNewDao.update(entityForRec);
                            } else {
                                recNewDao.delete(entityForRec);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger deletePoiListForRecByKey deletePoiList-fail"
                    + " -e.getMessage()" + e.getMessage());
        }

    }

    /**
     * 将旧表实体转换为新表实体
     */
    public final List<PoiBaseLibDataBaseEntityForRecNew> toNewEntities(List<PoiBaseLibDataBaseEntityForRec> recDaoList) {
        // Never returns null; a null or empty input yields an empty list.
        List<PoiBaseLibDataBaseEntityForRecNew> poiBaseLibDataBaseEntityForRecNewList = new ArrayList<>();

        if (CollectionUtil.isEmpty(recDaoList)) {
            return poiBaseLibDataBaseEntityForRecNewList;
        }

        if (!CollectionUtil.isEmpty(recDaoList)) {
            for (PoiBaseLibDataBaseEntityForRec entityForRec : recDaoList) {
                PoiBaseLibDataBaseEntityForRecNew newEntity = new PoiBaseLibDataBaseEntityForRecNew();
                // The old recId is stored both as originalRecId and as recId.
                newEntity.setOriginalRecId(entityForRec.getRecId());
                newEntity.setPoiId(entityForRec.getPoiId());
                newEntity.setDisplayname(entityForRec.getDisplayname());
                newEntity.setBusinessId(entityForRec.getBusinessId());
                newEntity.setAddressType(entityForRec.getAddressType());
                newEntity.setCityId(entityForRec.getCityId());
                newEntity.setSaveTime(entityForRec.getSaveTime());
                newEntity.setExtraInfo(entityForRec.getExtraInfo());
                newEntity.setUserId(entityForRec.getUserId());
                newEntity.setRecId(entityForRec.getRecId());
                newEntity.setLanguage(LANGUAGE_ZH_CN);
                // Status comes from the current support flag, so migrated rows either count as
                // uploaded (1) or wait for the next sync (0).
                if (PoiBaseLibCommonUtil.checkSupportHistory(context)) {
                    newEntity.setStatus(1);
                } else {
                    newEntity.setStatus(0);
                }
                // If the stored JSON does not parse into a POI with base_info, poiJson stays unset
                // on the new row, but the row is still added.
                RpcPoi poi = AddressStore.parsePoi(context, entityForRec.getPoiJson());
                if (poi != null && poi.base_info != null) {
                    // Dolphin rows with extend info get a fixed left icon before they are
                    // serialized again.
                    if (poi.extend_info != null && DOLPHIN_BUSINESS.equals(entityForRec.getBusinessId())) {
                        poi.extend_info.poi_left_icon = "https://img.example/static/img/QDKEyf7FwI1627973501749.png";
                    }
                    RpcPoiBaseInfo baseInfo = poi.base_info;
                    if (baseInfo != null) {
                        ArrayList<RpcPoiBaseInfoTag> poiTags = baseInfo.poi_tag;
                        if (poiTags != null) {
                            // Tags are cleared before re-serializing, so migrated rows carry no
                            // POI tags.
                            poiTags.clear();
                        }
                    }
                    // The re-serialized POI replaces the old JSON on the new row.
                    newEntity.setPoiJson(new Gson().toJson(poi));
                }
                poiBaseLibDataBaseEntityForRecNewList.add(newEntity);
            }
        }
        return poiBaseLibDataBaseEntityForRecNewList;
    }

    /**
     * 数据库创建后建表并初始化session和dao
     */
    public final void initSessionWithDatabase(Database db) {
        // 表的创建
        PoiBaseLibDataBaseEntityForRecNewDao.createTable(db, true);
        // Both createTable calls pass true, so existing tables and their rows survive a reopen;
        // the old table is not created here, only read through recDao.
        FavoritePoiEntityDao.createTable(db, true);

        // The session built here serves the DAOs read out below, and every later query goes
        // through it.
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        recDao = daoSession.getPoiRecDao();
        recNewDao = daoSession.getPoiRecNewDao();
        favoritePoiDao = daoSession.getFavoritePoiEntityDao();
        // The favorites proxy shares this session, so it works on the same database file as the
        // recommendation DAOs.
        favoriteDBProxy = new FavoriteDBProxy(context, daoSession, favoritePoiDao);

        // 将旧表中的数据转存到新表
        backupRecEntities();

        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger init Success");
        // Set last: if anything above throws, the flag stays false and the exception reaches the
        // catch in createDataBase.
        dbInitialized = true;
    }

    /**
     * 将旧表中的数据转存到新表，之后清空旧表
     */
    @SuppressWarnings("checkstyle:RightCurly")
    public final void backupRecEntities() {
        // Skipped when the session or old DAO is missing.
        if (daoSession == null || recDao == null) {
            return;
        }

        try {
            // This synchronous read of every old row only serves to collect distinct user ids and
            // to skip migration when the table is empty; a missing old table makes it throw into
            // the catch below.
            List<PoiBaseLibDataBaseEntityForRec> poiBaseLibDataBaseEntityForRecList
                    = recDao.queryBuilder()
                    .list();
            if (CollectionUtil.isEmpty(poiBaseLibDataBaseEntityForRecList)) {
                PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger backupPoiBaseLibDataBaseEntityForRec recList is empty" +
                        " return");
                return;
            }

            Set<String> userIds = new HashSet<>();
            for (PoiBaseLibDataBaseEntityForRec poiBaseLibDataBaseEntityForRec : poiBaseLibDataBaseEntityForRecList) {
                userIds.add(poiBaseLibDataBaseEntityForRec.getUserId());
            }

            // Per user, up to 100 newest rows of three groups are copied: car-hailing end points,
            // dolphin start points and dolphin end points. Old rows outside these groups are not
            // copied, and the final delete empties the whole old table in the same transaction.
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (String userId : userIds) {

                        // 网约车终点
                        List<PoiBaseLibDataBaseEntityForRec> carHailingEndList
                                = recDao.queryBuilder()
                                .where(PoiBaseLibDataBaseEntityForRecDao.Properties.User_id.eq(userId),
                                        PoiBaseLibDataBaseEntityForRecDao.Properties.Business_id.eq(CAR_HAILING_BUSINESS),
                                        PoiBaseLibDataBaseEntityForRecDao.Properties.AddressType.eq(2))
                                .orderDesc(PoiBaseLibDataBaseEntityForRecDao.Properties.SaveTime)
                                .limit(100)
                                .list();

                        List<PoiBaseLibDataBaseEntityForRecNew> endCarList = toNewEntities(carHailingEndList);
                        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger backupPoiBaseLibDataBaseEntityForRec endCarList: "
                                + endCarList.size());

                        // insertInTx with an empty list inserts nothing, so users without rows in
                        // a group are harmless.
                        recNewDao.insertInTx(endCarList);

                        // dolphin起点
                        List<PoiBaseLibDataBaseEntityForRec> startDolphinRecList = recDao.queryBuilder()
                                .where(PoiBaseLibDataBaseEntityForRecDao.Properties.User_id.eq(userId),
                                        PoiBaseLibDataBaseEntityForRecDao.Properties.Business_id.eq(DOLPHIN_BUSINESS),
                                        PoiBaseLibDataBaseEntityForRecDao.Properties.AddressType.eq(1)
                                )
                                .orderDesc(PoiBaseLibDataBaseEntityForRecDao.Properties.SaveTime)
                                .limit(100)
                                .list();

                        List<PoiBaseLibDataBaseEntityForRecNew> startDolphin =
                                toNewEntities(startDolphinRecList);

                        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger backupPoiBaseLibDataBaseEntityForRec startDolphinList: "
                                + startDolphin.size());

                        // 插入新的表
                        recNewDao.insertInTx(startDolphin);

                        // dolphin终点
                        List<PoiBaseLibDataBaseEntityForRec> endDolphinRecList = recDao.queryBuilder()
                                .where(PoiBaseLibDataBaseEntityForRecDao.Properties.User_id.eq(userId),
                                        PoiBaseLibDataBaseEntityForRecDao.Properties.Business_id.eq(DOLPHIN_BUSINESS),
                                        PoiBaseLibDataBaseEntityForRecDao.Properties.AddressType.eq(2)
                                )
                                .orderDesc(PoiBaseLibDataBaseEntityForRecDao.Properties.SaveTime)
                                .limit(100)
                                .list();

                        List<PoiBaseLibDataBaseEntityForRecNew> endDolphin =
                                toNewEntities(endDolphinRecList);

                        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger backupPoiBaseLibDataBaseEntityForRec endDolphinList: "
                                + endDolphinRecList.size());

                        recNewDao.insertInTx(endDolphin);
                    }
                    // 清空旧表
                    recDao.queryBuilder()
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }
            });

        } catch (Exception e) {
            // Only exceptions from the synchronous read reach this catch; failures inside the
            // queued transaction surface on the worker.
            e.printStackTrace();
        }
    }

    /**
     * 同步本地推荐记录到服务端
     *
     * @param needCheck 是否上传未同步的记录
     */
    public void syncPoiListForRec(PoiSelectParam param, boolean needCheck, IHttpListener<HttpResultBase> httpListener) {
        // needAt is true, so the result of this request updates the support-send-history flag
        // through applySyncOnSuccess or applySyncOnError.
        syncPoiListForRecInner(param, needCheck, httpListener, true);
    }

    /**
     * 上传成功后将未上传的记录标记为已上传，并删除待删除的记录
     *
     * @param needCheck 是否上传未同步的记录
     */
    @SuppressWarnings("checkstyle:MethodLength")
    public final void syncPoiListForRecInner(PoiSelectParam param, boolean needCheck, IHttpListener<HttpResultBase> httpListener, boolean needAt) {
        // A missing context or user id fails through the listener, if there is one, with an
        // IOException, and no request is sent.
        if (context == null) {
            if (httpListener != null) {
                httpListener.onFail(new IOException("context is null"));
            }
            return;
        }

        final BatchUpdateParam batchUpdateParam = ParamUtil.buildBatchUpdateParamFromPoiSelect(param);
        // Every request built here is tagged with the search_history scene.
        batchUpdateParam.requestScene = "search_history";
        if (TextUtils.isEmpty(batchUpdateParam.userId)) {
            if (httpListener != null) {
                httpListener.onFail(new IOException("userId is empty"));
            }
            return;
        }

        // The rows actually sent are kept so the success handler settles exactly those, and not
        // rows written while the request was in flight.
        final List<PoiBaseLibDataBaseEntityForRecNew> sentList = new ArrayList<>();
        if (needCheck) {
            // searchSwitch 1 carries every status 0 and 2 row of the user, read synchronously on
            // the calling thread; with searchSwitch 0 no rows are attached.
            batchUpdateParam.searchSwitch = 1;
            if (recNewDao != null) {
                // 获取未上传和待删除的记录
                List<PoiBaseLibDataBaseEntityForRecNew> recList = recNewDao
                        .queryBuilder()
                        .where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(batchUpdateParam.userId),
                                PoiBaseLibDataBaseEntityForRecNewDao.Properties.Status.in(0, 2))
                        .list();
                // When recNewDao is null, poi_info is left unfilled while searchSwitch is still 1.
                batchUpdateParam.poi_info = PoiBaseLibDataUtil.buildBatchParams(recList);
                sentList.addAll(recList);
            }
        } else {
            batchUpdateParam.searchSwitch = 0;
        }
        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger syncPoiListForRec batchUpdateParam: " + batchUpdateParam
                + " syncSwitch: " + needCheck);
        PoiBaseApiFactory.create(context).requestBatchUpdate(batchUpdateParam, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase response) {
                // errno 0 counts as success; any other errno is treated as an error for the flag,
                // yet the caller still receives onSuccess with the response.
                if (response.errno == 0) {
                    if (needCheck) {
                        if (recNewDao == null) {
                            if (httpListener != null) {
                                httpListener.onFail(new IOException("dao is null"));
                            }
                            return;
                        }
                        // After a successful upload with needCheck, the unsent rows sent in this
                        // request become uploaded and the marked rows sent in it are removed.
                        // Without needCheck, no local row changes.
                        List<PoiBaseLibDataBaseEntityForRecNew> recList = new ArrayList<>();
                        List<PoiBaseLibDataBaseEntityForRecNew> delList = new ArrayList<>();
                        // Example: sent rows A with 0, B with 2 and C with 0: A and C are set to 1
                        // and updated, B is deleted. The entities are the same objects the earlier
                        // query returned, changed in place.
                        for (PoiBaseLibDataBaseEntityForRecNew poiBaseLibDataBaseEntityForRecNew : sentList) {
                            if (poiBaseLibDataBaseEntityForRecNew.getStatus() == 0) {
                                poiBaseLibDataBaseEntityForRecNew.setStatus(1);
                                recList.add(poiBaseLibDataBaseEntityForRecNew);
                            } else if (poiBaseLibDataBaseEntityForRecNew.getStatus() == 2) {
                                delList.add(poiBaseLibDataBaseEntityForRecNew);
                            }
                        }
                        recNewDao.updateInTx(recList);
                        // 删除待删除的记录
                        recNewDao.deleteInTx(delList);

                        // After success, a needCheck request stores support true and a plain
                        // request stores support false.
                        applySyncOnSuccess(needAt, true);
                    } else {
                        applySyncOnSuccess(needAt, false);
                    }

                } else {
                    applySyncOnError(needAt, needCheck);
                }
                if (httpListener != null) {
                    httpListener.onSuccess(response);
                }

            }

            @Override
            public void onFail(IOException e) {
                // A transport failure is handled like a non-zero errno; local rows stay untouched.
                applySyncOnError(needAt, needCheck);
                if (httpListener != null) {
                    httpListener.onFail(e);
                }
            }
        });
    }

    /**
     * Merges car-hailing local history into the server list and fills split-block data on
     * rpcRecSug. It runs inside the async transaction started by composeRecListWithLocal, which
     * has already checked recNewDao, and it expects rpcRecSug non-null. Local POIs come first,
     * then server POIs whose poi_id is not among them.
     */
    @SuppressWarnings("checkstyle:InnerAssignment")
    public final void composeRecPoiList(int addressType, int cityId, String userId, double lat, double lon, ArrayList<RpcPoi> recPoiList, OnComposeRecPoiListener composeRecPoiListener, RpcRecSug rpcRecSug) {

        final ArrayList<RpcPoi> localPoiList = new ArrayList<>();
        try {
            QueryBuilder<PoiBaseLibDataBaseEntityForRecNew> queryBuilderNew = recNewDao.queryBuilder();
            // A cityId of 0 or less turns the city filter into LIKE '%', matching every city; a
            // positive id, such as 1, matches that city only because the pattern has no wildcard.
            queryBuilderNew
                    .where(
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.Business_id.eq(CAR_HAILING_BUSINESS),
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.AddressType.eq(addressType),
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.City_id.like(cityId > 0 ? cityId + "" : "%"),
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userId),
                            PoiBaseLibDataBaseEntityForRecNewDao.Properties.Status.in(1, 0)
                    )
                    .orderDesc(PoiBaseLibDataBaseEntityForRecNewDao.Properties.SaveTime)
                    .limit(100);

            List<PoiBaseLibDataBaseEntityForRecNew> poiBaseLibDataBaseEntityForRecList
                    = queryBuilderNew.list();

            // Unlike the other merges, the request's lat and lon are passed to convertToPois.
            ArrayList<RpcPoi> localPoiTemp =
                    PoiBaseLibDataUtil.convertToPois(context, poiBaseLibDataBaseEntityForRecList, lat, lon);
            localPoiList.addAll(localPoiTemp);
        } catch (Exception e) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger composeWithGetRecPoiList exception: " + e.getMessage());
        }

        // Marking happens before the empty check, so a server list returned alone still carries
        // isLocal false, and local rows are recognised by the block code below.
        markLocalPois(recPoiList, false);
        markLocalPois(localPoiList, true);

        if (CollectionUtil.isEmpty(localPoiList)) {
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger composeWithGetRecPoiList local empty return recPoi");
            // 只有返回数据
            notifyComposeResult(composeRecPoiListener, recPoiList);
            return;
        }

        ArrayList<RpcPoi> resultList = new ArrayList<>();
        // 本地数据在前
        resultList.addAll(localPoiList);
        // 再加入与本地不重复的推荐数据
        for (int i = 0; i < recPoiList.size(); i++) {
            boolean found = false;
            for (int j = 0; j < localPoiList.size(); j++) {
                if (recPoiList.get(i).hasBaseInfo()
                        && localPoiList.get(j).hasBaseInfo()
                        && !TextUtils.isEmpty(recPoiList.get(i).base_info.poi_id)
                        && recPoiList.get(i).base_info.poi_id.equals(localPoiList.get(j).base_info.poi_id)) {
                    // poiId相同视为重复
                    found = true;
                    break;
                }
            }
            // Example: local ids a and b, server ids b, c and an empty id: the result is a, b, c,
            // then the server POI with the empty id.
            if (!found) {
                resultList.add(recPoiList.get(i));
            }
        }

        // 填充分块信息
        for (int k = 0; !CollectionUtil.isEmpty(localPoiList); k++) {
            if (rpcRecSug.splitBlockInfos == null || k >= rpcRecSug.splitBlockInfos.size()) {
                break;
            }
            SplitBlockInfo current = rpcRecSug.splitBlockInfos.get(k);
            // 只处理类型1和3的分块
            if (current.type != 1 && current.type != 3) {
                continue;
            }

            // 只有当前城市时直接平铺poi列表
            Function2<SplitBlockInfo, ArrayList<RpcPoi>, Void> fillByPoiList = (s, pl) -> {
                // Collects every non-null poi_id of the given list in order and stores it as the
                // block's flat list.
                ArrayList<String> poiIds = new ArrayList<>();
                for (RpcPoi poi : pl) {
                    if (poi.base_info != null && poi.base_info.poi_id != null) {
                        poiIds.add(poi.base_info.poi_id);
                    }
                }
                s.poiList = poiIds;
                return null;
            };

            // 按城市分块，最多5个城市，每个城市最多20个poi
            Function2<SplitBlockInfo, Map.Entry<Integer, Pair<RpcPoi, ArrayList<String>>>[], Void> fillByCityList = (s, poiPairsByCity) -> {
                // Uses at most the first 5 city entries and, for each, at most its first 20 poi
                // ids; the city name comes from the first POI met for that city. Example: 7
                // cities, the first with 30 ids, give 5 city blocks, the first listing 20 ids.
                s.cityBlockInfos = new ArrayList<>();
                for (Map.Entry<Integer, Pair<RpcPoi, ArrayList<String>>> entry
                        : Arrays.copyOfRange(poiPairsByCity
                        , 0
                        , Math.min(5, poiPairsByCity.length))) {
                    CityBlockInfo cityBlockInfo = new CityBlockInfo();
                    s.cityBlockInfos.add(cityBlockInfo);
                    cityBlockInfo.cityId = entry.getKey();
                    cityBlockInfo.cityName = entry.getValue().first.base_info.city_name;
                    cityBlockInfo.poiIndexList =
                            new ArrayList<>(
                                    entry.getValue().second.
                                            subList(0, Math.min(20, entry.getValue().second.size())));
                }
                return null;
            };

            // Maps a city id to the first local POI met for that city and the poi ids of that city
            // in list order.
            HashMap<Integer, Pair<RpcPoi, ArrayList<String>>> poi2Cities = new HashMap<>();

            for (RpcPoi poi : localPoiList) {
                // 只处理有城市id的本地数据
                if (!poi.isLocal || poi.base_info == null || poi.base_info.city_id <= 0) {
                    continue;
                }
                Pair<RpcPoi, ArrayList<String>> poiIdData = poi2Cities.get(poi.base_info.city_id);

                if (poiIdData == null) {
                    poiIdData = new Pair<>(poi, new ArrayList<>());
                    poi2Cities.put(poi.base_info.city_id, poiIdData);
                }

                poiIdData.second.add(poi.base_info.poi_id);
            }

            // 当前城市id，没有时取定位的逆地理结果
            int currentCityId = rpcRecSug.city_id;
            // A response city id of 0 or less falls back to the location SDK's reverse-geocode
            // city; if that is missing as well, no current city is put first.
            if (currentCityId <= 0 && context != null) {
                ReverseGeoResult reverseGeoResult = DIDILocationManager.getInstance(context).getReverseGeoResult();
                if (reverseGeoResult != null) {
                    currentCityId = reverseGeoResult.city_id;
                }
            }

            // 当前城市单独取出，放在首项
            Map.Entry<Integer, Pair<RpcPoi, ArrayList<String>>> currentEntry = null;
            if (currentCityId > 0) {
                // Removing the current city from the map keeps it out of the sort so it can be
                // placed first.
                Pair<RpcPoi, ArrayList<String>> poiPair = poi2Cities.remove(currentCityId);
                if (poiPair != null) {
                    currentEntry = new AbstractMap.SimpleEntry<>(currentCityId, poiPair);
                }
            }

            // 根据保存时间倒序
            @SuppressWarnings("unchecked")
            Map.Entry<Integer, Pair<RpcPoi, ArrayList<String>>>[] poiPairsByCity
                    = poi2Cities.entrySet().toArray(new Map.Entry[0]);
            // Newest first, comparing the save time of each city's first POI.
            Arrays.sort(poiPairsByCity, (poiPairEntry, t1) -> {
                return Long.compare(t1.getValue().first.saveTime, poiPairEntry.getValue().first.saveTime);
            });

            // One extra slot is reserved when the current city has local POIs; the sorted cities
            // are then copied from index 1.
            int newLength = poiPairsByCity.length + (currentEntry == null ? 0 : 1);

            Map.Entry<Integer, Pair<RpcPoi, ArrayList<String>>>[] realCityPairEntries =
                    new Map.Entry[newLength];

            System.arraycopy(poiPairsByCity, 0, realCityPairEntries, currentEntry == null ? 0 : 1, poiPairsByCity.length);

            if (currentEntry != null) {
                realCityPairEntries[0] = currentEntry;
            }

            // Only when the current city is the single city with local POIs does the block get a
            // flat list of all local poi ids; with no current-city entry even one city gets a city
            // list. Example: current city 1 plus cities 2 and 3 gives newLength 3, ordered 1, then
            // 2 and 3 by save time. No local city at all gives an empty city list.
            if (currentEntry == null || newLength != 1) {
                fillByCityList.invoke(current, realCityPairEntries);
            } else {
                fillByPoiList.invoke(current, localPoiList);
            }
        }

        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger composeWithGetRecPoiList resultList: " + resultList.size());
        notifyComposeResult(composeRecPoiListener, resultList);
    }

    /**
     * Overwrites isLocal on every element; a null or empty list is left alone.
     */
    public final void markLocalPois(ArrayList<RpcPoi> recPoiList, boolean isLocal) {
        if (CollectionUtil.isEmpty(recPoiList)) {
            return;
        }
        for (RpcPoi rpcPoi : recPoiList) {
            rpcPoi.isLocal = isLocal;
        }
    }

    /**
     * Delivers on the main thread: inline when already there, otherwise posted, so from a worker
     * the callback runs later on the UI thread.
     */
    public final void notifyComposeResult(final OnComposeRecPoiListener callback, final ArrayList<RpcPoi> resultList) {
        if (callback == null) {
            return;
        }
        if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
            callback.onComposeResult(resultList);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComposeResult(resultList);
                }
            });
        }
    }

    /**
     * 创建数据库，加密数据库打开失败时改用兜底数据库重建
     *
     * @param encryptError 是否加密有误，用来重建数据库使用
     */
    public final void createDataBase(String phone, boolean notEncrypt, boolean encryptError) {
        // Opens one of three files: the encrypted main file, the encrypted fallback file after a
        // recorded decryption failure, or the plain file when notEncrypt is set or the phone is
        // switched to no encryption.
        PoiBaseBamaiLog.log(LOG_TAG, "createDataBase isEncryptError：" + encryptError);
        try {
            if (!notEncrypt && !PoiBaseLibApolloUtil.isPoiDatabaseNoEncryptFor(phone)) {
                // 加密
                devOpenHelper = new DaoMaster.DevOpenHelper(context, encryptError ? ENCRYPT_DEFAULT_DB_FILE : ENCRYPT_DB_FILE, null);
                // The alias text stays the key when encryptError is true or when getSecretKey
                // throws below.
                String secretKey = REC_DB_KEY_NAME;

                if (!encryptError) {
                    try {
                        secretKey = SecurityWrapper.getSecretKey(REC_DB_KEY_NAME);
                    } catch (Exception e) {
                        PoiBaseLibTrack.trackDataInitError(e.getMessage());
                        PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger init getSecretKey exception: " + e.getMessage());
                    }
                }

                // A failure to open or read the encrypted file throws here, skips
                // initSessionWithDatabase and lands in the catch below.
                final Database db = devOpenHelper.getEncryptedReadableDb(secretKey);
                initSessionWithDatabase(db);
            } else {
                PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger use no encrypt database");
                // 不加密
                devOpenHelper = new DaoMaster.DevOpenHelper(context, DEFAULT_DB_FILE, null);
                final Database db = devOpenHelper.getReadableDb();
                initSessionWithDatabase(db);
                // The flag makes every later initRecManager call pick the plain file directly.
                SharedPreferences sharedPreferences = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean(KEY_USED_NO_ENCRYPT_DATABASE, true).apply();
            }
        } catch (Exception e) {
            PoiBaseLibTrack.trackDataInitError("isEncryptError：" + encryptError + "_" + e.getMessage());
            e.printStackTrace();
            PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger init createDataBase exception: " + e.getMessage());
            // Retries once: the recursive call passes encryptError true, so a second failure is
            // only logged and the DAOs stay null. The error flag is stored first, so later starts
            // go straight to the fallback file. A failure on the plain path also comes here, and
            // since notEncrypt is passed unchanged the retry takes the plain path again.
            if (!encryptError) {
                PoiBaseBamaiLog.log(LOG_TAG, "解密失败，重建数据库");
                // 记录加密出错并重建数据库
                SharedPreferences sharedPreferences = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean(KEY_DATABASE_ENCRYPT_ERROR, true).apply();
                createDataBase(phone, notEncrypt, true);
            }
        }
    }

    /**
     * Receives the merged list on the main thread through notifyComposeResult; the dolphin merge
     * may pass null when it was given a null list.
     */
    public interface OnComposeRecPoiListener {
        public void onComposeResult(ArrayList<RpcPoi> recPoiList);
    }

    /**
     * needAt false, as in background checks, leaves the flag untouched. Otherwise an error after a
     * needCheck request stores false and an error after a plain request stores true, the reverse
     * of applySyncOnSuccess.
     */
    public final void applySyncOnError(boolean needAt, boolean syncSwitch) {
        if (!needAt) {
            return;
        }
        if (syncSwitch) {
            PoiBaseLibCommonUtil.saveSupportSendHistory(context, false);
        } else {
            PoiBaseLibCommonUtil.saveSupportSendHistory(context, true);
        }
    }

    /**
     * With needAt true, success stores the same value as syncSwitch: true after a needCheck
     * upload, false after a plain request.
     */
    public final void applySyncOnSuccess(boolean needAt, boolean syncSwitch) {
        if (!needAt) {
            return;
        }
        if (syncSwitch) {
            PoiBaseLibCommonUtil.saveSupportSendHistory(context, true);
        } else {
            PoiBaseLibCommonUtil.saveSupportSendHistory(context, false);
        }
    }

    /**
     * Converts the address param and defers to checkBatchUpdateRecInfoSync, which does nothing
     * unless fromOperationSugBatch is true.
     */
    public void checkBatchUpdateRecInfo(AddressParam addressParam, final boolean fromOperationSugBatch) {
        PoiSelectParam param = ParamUtil.buildPoiSelectParam(addressParam);
        checkBatchUpdateRecInfoSync(param, fromOperationSugBatch);
    }

    /**
     * 检测是否存在未上传的记录，存在则进行同步
     */
    public void checkBatchUpdateRecInfoSync(final PoiSelectParam param, final boolean fromOperationSugBatch) {
        // The check is queued on the async session, so this returns at once; a missing param,
        // session or DAO ends the call.
        if (!fromOperationSugBatch
                || param == null
                || daoSession == null
                || recNewDao == null) {
            return;
        }

        daoSession.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                String paramUserId = param.getUserId();
                // getUserId is preferred; the public userId field is the fallback when it is
                // empty.
                String userId = TextUtils.isEmpty(paramUserId) ? param.userId : paramUserId;

                // Counts this user's pending rows only: status 0 not uploaded and status 2 marked
                // for deletion.
                long waitUpdateCount = recNewDao
                        .queryBuilder()
                        .where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.Status.in(2, 0),
                                PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userId))
                        .buildCount().count();
                if (waitUpdateCount > 0) {
                    PoiBaseBamaiLog.log(LOG_TAG, "PoiBaseLibDataManger checkBatchUpdateRecInfoSync result: " + waitUpdateCount);
                    // needAt false keeps the support flag unchanged and the null listener means
                    // the outcome is not reported; the upload's row read runs on the async worker
                    // thread.
                    syncPoiListForRecInner(param, true, null, false);
                }
            }
        });
    }
}
