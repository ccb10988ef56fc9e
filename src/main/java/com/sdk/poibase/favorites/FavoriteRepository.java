/*
 * Keeps an in-memory set of favorite POI ids for one user, backed by a local favorites database
 * and a per-user stored sync time that acts as a version number. refreshIfStale and
 * reloadFavoriteIds rebuild the set from the database when the user changes or the stored time
 * passes the in-memory version. Add and cancel either write only the local database or, when
 * AddressRepository.homeCompanySwitch is 1, call the cloud API first and then write locally. After
 * a successful write, the stored sync time and lastSyncTime are set to the same timestamp.
 * handleFavoritesData compares cloud and local versions and either copies cloud data down or
 * pushes local data up.
 */
package com.sdk.poibase.favorites;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.data.storage.favorites.FavoriteDBProxy;
import com.sdk.poibase.data.storage.favorites.FavoritePoiEntity;
import com.sdk.poibase.data.storage.favorites.IFavoriteDBCallback;
import com.sdk.poibase.data.storage.favorites.IFavoriteDBProxy;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.collection.AddCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 收藏点内存缓存
 */
public class FavoriteRepository {
    public static final String TAG = "FavoriteRepository";
    /**
     * Holds the application context set by init; until then getSyncTime returns 0 and the save and
     * clear calls do nothing.
     */
    public Context context;
    public IPoiBaseApi poiBaseApi;
    /**
     * Answers isFavorite. replaceIdsFromEntities and replaceIdsFromPois rebuild it whole, and
     * addIdToCache and removeIdFromCache change one id; the wrapper synchronizes each single call.
     */
    public final Set<String> poiIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Starts at -1, below the 0 that getSyncTime returns when it cannot read the store.
     */
    public long lastSyncTime = -1;   //已加载到内存的收藏点的版本号
    public boolean syncing = false;  //是否正在同步（插入数据库）
    public boolean dbQuerying = false;         //是否正在将本地数据同步到云端

    /**
     * Starts empty and refreshIfStale ignores empty ids, so the first real user always counts as a
     * change and forces a reload.
     */
    public String currentUserId = "";


    /**
     * Returns the one instance built by SingletonHolder; init must run before the sync-time
     * helpers or the cloud paths can work.
     */
    public static FavoriteRepository getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * an Activity.
     */
    public void init(@NonNull Context context, final String userId) {
        this.context = context.getApplicationContext();
        poiBaseApi = PoiBaseApiFactory.create(this.context);
        //获取配置的收藏上限数量
        FavoriteDBProxy.maxPoiCount = PoiBaseLibApolloUtil.getFavoritesPointLimit();
        // Runs after maxPoiCount is assigned and before refreshIfStale, so the reload reads the
        // table only after this cleanup call returns.
        IFavoriteDBProxy dbProxy = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
        if (dbProxy != null) {
            dbProxy.deleteOverSync(userId);
        }
        //刷新一遍
        refreshIfStale(userId);
    }

    /**
     * 确保内存中数据是最新的
     */
    public void refreshIfStale(String userId) {
        // Example: with currentUserId "a", a call for "b" reloads. A later call for "b" reloads
        // only if the stored time, say 150, is above lastSyncTime, say 100.
        if (TextUtils.isEmpty(userId)) return;
        boolean needRefresh = false;
        if (!TextUtils.equals(currentUserId, userId)) {//更换账户，肯定刷新
            needRefresh = true;
            currentUserId = userId;
        }
        if (!needRefresh) {
            //已有内存数据，和本地的版本号做一次比较即可
            long loadTime = getSyncTime(userId);
            needRefresh = loadTime > lastSyncTime;
        }
        if (needRefresh) {
            reloadFavoriteIds(userId);
        }
    }

    /**
     * Reads the database synchronously on the calling thread; a missing proxy or a null result
     * leaves both the set and lastSyncTime unchanged.
     */
    public void reloadFavoriteIds(String userId) {
        if (TextUtils.isEmpty(userId)) return;
        //本地数据库查询
        IFavoriteDBProxy myFavoriteDBProxy = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
        if (myFavoriteDBProxy == null) return;
        List<FavoritePoiEntity> results = myFavoriteDBProxy.getAllPoiEntitySync(userId);
        if (results == null) {
            return;
        }
        //更新一下内存缓存和版本号
        final long currentSyncTime = getSyncTime(userId);
        replaceIdsFromEntities(results, currentSyncTime);
    }

    public boolean isDbQuerying() {
        return dbQuerying;
    }

    /**
     * 从数据库中获取收藏点
     */
    public void getFavoritesNearby(String userId, double currentLat, double currentLng, IFavoriteDBCallback<List<RpcPoi>> callback) {
        // Without a proxy the caller still gets a FAILURE callback with an empty list; otherwise
        // the proxy is responsible for calling back.
        IFavoriteDBProxy dbProxy = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
        if (dbProxy == null) {
            notifyCallback(callback, FavoriteCode.FAILURE, new ArrayList<>());
            return;
        }
        dbProxy.getAllPoiAsync(userId, currentLat, currentLng, callback);
    }

    /**
     * 是否是收藏点
     */
    public boolean isFavorite(String poiId) {
        // Reads memory only, so the answer can lag the database until refreshIfStale or
        // reloadFavoriteIds runs.
        return poiIds.contains(poiId);
    }

    /**
     * 获取收藏点数量
     * 如果 内存数据的版本号不低于本地版本号，以数据库中查询到的数量为准，否则采用内存中的缓存值
     *
     * @param userId 用户 id
     */
    public long getFavoriteCount(String userId) {
        // Example: lastSyncTime 100 and stored time 100 means memory is current, so the database
        // count is returned. A stored time of 120 returns the size of the in-memory set instead.
        if (!TextUtils.isEmpty(userId) && lastSyncTime >= getSyncTime(userId)) {
            IFavoriteDBProxy dbProxy = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
            return dbProxy != null ? dbProxy.getPoiCount(userId) : poiIds.size();
        }
        return poiIds.size();
    }

    /**
     * 同步收藏点数据到本地
     * 使用云端收藏点的版本号，覆盖掉本地的
     */
    public void syncCloudToLocal(String from, String userId, List<RpcPoi> pois, long serverTime) {
        // A call made while another sync is running returns at once and is not retried, so its
        // pois are not written.
        if (syncing) {
            PoiBaseBamaiLog.log(TAG, "syncCloudDataToLocal already have task running...source=" + from);
            return;
        }
        long loadTime = getSyncTime(userId);     //获取本地已经保存的版本号
        if (serverTime <= 0) {
            if (serverTime <= loadTime) {
                return;
            }
        }
        PoiBaseBamaiLog.log(TAG, "syncCloudDataToLocal  task start ..." + "source" + from);
        syncing = true;
        IFavoriteDBProxy dbProxy = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
        // A null proxy short-circuits to false, so nothing is written and the flag is simply
        // cleared.
        boolean updateResult = dbProxy != null && dbProxy.batchUpdateCloudPoiSync(userId, pois);
        if (updateResult) {
            //更新一下内存
            replaceIdsFromPois(pois, serverTime);
            //更新一下同步时间
            saveSyncTime(userId, serverTime);
        }
        syncing = false;
    }

    /**
     * 处理我的收藏数据
     * 同步云-》本地，或 本地-》云
     *
     * @param from             来源
     * @param param
     * @param userId
     * @param writeCloudMode   写云端模式
     * @param serverTime       服务器返回的最新版本号
     * @param cloudDataSources 服务器返回的收藏点数据
     */
    public void handleFavoritesData(String from, PoiSelectParam param, String userId, int writeCloudMode, long serverTime,
                                    List<RpcPoi> cloudDataSources) {
        // The stored time is read before refreshIfStale so both comparisons use the version from
        // before this call. Example: stored 100 and server 200 copies cloud data down; stored 300
        // and server 200 pushes local data up; equal values do nothing.
        long loadTime = getSyncTime(userId);
        refreshIfStale(userId);
        if (writeCloudMode == FavoritePoiUtil.MODE_ALTERNATE) {
            //云端数据同步到本地
            if (serverTime != 0 && serverTime > loadTime) {
                PoiBaseBamaiLog.log(TAG, "handleFavoritesData 同步云端数据到本地");
                syncCloudToLocal(from, userId, cloudDataSources, serverTime);
            }
            // Passes a clone and resets every row's update time. No callback is given, so the
            // result is only seen through dbQuerying.
            if (loadTime > serverTime && param != null) {
                //本地数据同步到云端
                loadFavorites(param.clone(), loadTime, true, null);
            }
        }
    }

    /**
     * 将本地收藏点数据同步到云端
     *
     * @param param
     * @param loadTime
     * @param resetAllUpdatedAt 是否重置所有数据的更新时间
     * @param callback
     */
    public final void loadFavorites(PoiSelectParam param, long loadTime, boolean resetAllUpdatedAt, IFavoriteDBCallback<String> callback) {
        // Fails through the callback, with no database work, when the param yields no user id or
        // there is no proxy.
        String userId = FavoritePoiUtil.getUserId(param);
        if (TextUtils.isEmpty(userId)) {
            notifyCallback(callback, FavoriteCode.FAILURE, "userId is null");
            return;
        }
        IFavoriteDBProxy dbProxy = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
        if (dbProxy == null) {
            notifyCallback(callback, FavoriteCode.FAILURE, "dbProxy is nuyll");
            return;
        }
        // Stays true until the proxy reports back, and isDbQuerying exposes it. It is cleared
        // before the caller's callback so the caller already sees false.
        dbQuerying = true;
        dbProxy.batchUpdateFavoritePoiInfoToCloud(param, loadTime, resetAllUpdatedAt, new IFavoriteDBCallback<String>() {
            @Override
            public void onResult(int code, String message) {
                dbQuerying = false;
                notifyCallback(callback, code, message);
            }
        });
    }

    /**
     * 内存数据重置
     */
    public final void replaceIdsFromEntities(List<FavoritePoiEntity> stationEntities, long serverTime) {
        // The version is set before the list is checked, so an empty or null list still leaves an
        // empty set marked as loaded at serverTime.
        lastSyncTime = serverTime;
        poiIds.clear();
        if (CollectionUtil.isEmpty(stationEntities)) return;
        for (FavoritePoiEntity stationEntity : stationEntities) {
            if (stationEntity == null) continue;
            poiIds.add(stationEntity.getUserId());
        }
    }

    /**
     * 内存数据重置
     */
    public final void replaceIdsFromPois(List<RpcPoi> pois, long serverTime) {
        lastSyncTime = serverTime;
        poiIds.clear();
        if (CollectionUtil.isEmpty(pois)) return;
        for (RpcPoi poi : pois) {
            // Null entries and POIs that fail isBaseInfoValid are skipped instead of adding a null
            // or partial id.
            if (poi == null || !poi.isBaseInfoValid()) continue;
            poiIds.add(poi.base_info.poi_id);
        }
    }

    /**
     * Callers save the same updateTime to the store first, so lastSyncTime equals the stored time
     * and getFavoriteCount goes back to the database.
     */
    public final void addIdToCache(String poiId, long updateTime) {
        poiIds.add(poiId);
        //提高版本号
        lastSyncTime = updateTime;
    }

    public final void removeIdFromCache(String poiId, long updateTime) {
        poiIds.remove(poiId);
        //提高版本号
        lastSyncTime = updateTime;
    }

    /**
     * Bad input fails through the callback; the insert itself runs asynchronously and reports
     * through the proxy.
     */
    public final void saveFavoriteToDb(String userId, RpcPoi poi, IFavoriteDBCallback<String> callback) {
        if (TextUtils.isEmpty(userId) || poi == null || poi.base_info == null) {
            notifyCallback(callback, FavoriteCode.FAILURE, "");
            return;
        }
        IFavoriteDBProxy dbProxy = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
        if (dbProxy != null) {
            dbProxy.insertPoiAsync(userId, poi, callback);
        }
    }

    /**
     * Deletes synchronously and reports nothing; empty ids or a missing proxy are ignored
     * silently.
     */
    public final void removeFavoriteFromDb(String userId, String poiId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(poiId)) return;
        IFavoriteDBProxy dbProxy = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
        if (dbProxy != null) {
            dbProxy.deletePoiSync(userId, poiId);
        }
    }

    /*********************************************** 回调统一处理 ***********************************************/
    /**
     * 通知回调
     */
    public final <T> void notifyCallback(IFavoriteDBCallback<T> callback, int code, T message) {
        // Null callbacks are allowed everywhere in this class and simply get nothing.
        if (callback == null) {
            return;
        }
        callback.onResult(code, message);
    }

    /**
     * 清除本地同步时间
     */
    public void clearSyncTime(String userId) {
        if (context != null && !TextUtils.isEmpty(userId)) {
            FavoriteStore.clearSyncTime(context, userId);
        }
    }

    /**
     * 获取本地同步时间
     */
    public long getSyncTime(String userId) {
        // Returns 0 without a context or user id, the same value used as the no-version case in
        // syncCloudToLocal and handleFavoritesData.
        if (context != null && !TextUtils.isEmpty(userId)) {
            return FavoriteStore.getSyncTime(context, userId);
        }
        return 0;
    }

    /**
     * 保存本地同步时间
     */
    public void saveSyncTime(String userId, long serverTime) {
        if (context != null && !TextUtils.isEmpty(userId)) {
            FavoriteStore.saveSyncTime(context, userId, serverTime);
        }
    }


    /**
     * 增加收藏点
     */
    public void addFavorite(PoiSelectParam param, RpcPoi rpcPoi, IFavoriteDBCallback<String> callback) {
        // Checks run in a fixed order: input, proxy, then user id. Each failure returns a FAILURE
        // callback with its own message.
        if (param == null || rpcPoi == null || rpcPoi.base_info == null) {
            notifyCallback(callback, FavoriteCode.FAILURE, "PoiSelectParam  or rpcPoi is null");
            return;
        }
        IFavoriteDBProxy dbProxy = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
        if (dbProxy == null) {
            notifyCallback(callback, FavoriteCode.FAILURE, "dbProxy is null");
            return;
        }
        final String userId = FavoritePoiUtil.getUserId(param);
        if (TextUtils.isEmpty(userId)) {
            notifyCallback(callback, FavoriteCode.FAILURE, "userid is null");
            return;
        }
        // The count comes from the database or from memory, as getFavoriteCount decides, and is
        // compared against the static limit set in init.
        long myFavoriteCount = getFavoriteCount(userId);
        //达到上限，特殊处理
        if (myFavoriteCount >= FavoriteDBProxy.maxPoiCount) {
            // Example: with maxPoiCount 50 and 50 stored, the new POI is not added.
            // deleteOverAsync runs, and the callback gets LIMIT_REACHED whatever code the deletion
            // reported.
            dbProxy.deleteOverAsync(userId, myFavoriteCount, (code, message) -> onAddLimitReached(callback, code, message));
            return;
        }
        //判断是否写云端
        int writeMode = AddressRepository.homeCompanySwitch == 1 ? FavoritePoiUtil.MODE_ALTERNATE : FavoritePoiUtil.MODE_DEFAULT;
        // Seconds since the epoch; the same value becomes the stored sync time, the cache version
        // and, in cloud mode, the request's updateTimeFavorite.
        final long server_time = System.currentTimeMillis() / 1000;

        // In local mode only the database is written, and the version is raised once the insert
        // reports SUCCESS.
        if (writeMode == FavoritePoiUtil.MODE_DEFAULT) {
            //只负责本地数据插入
            saveFavoriteToDb(userId, rpcPoi, (code, message) -> onAddLocalResult(userId, server_time, rpcPoi, callback, code, message));
            return;
        }

        // The request fields are set on a clone so the caller's param is not changed by this call.
        final PoiSelectParam copyParam = param.clone();
        copyParam.commonPoiType = "1";
        copyParam.updateTimeFavorite = server_time;

        if (poiBaseApi == null) {
            notifyCallback(callback, FavoriteCode.FAILURE, "mPoiBaseApi is null");
            return;
        }
        poiBaseApi.addPoiCollection(copyParam, rpcPoi, new IHttpListener<AddCollection>() {

            @Override
            public void onSuccess(AddCollection addCollectionResult) {
                // ALREADY_FAVORITE is handled like SUCCESS, so a POI the cloud already holds is
                // still written locally and marked in the cache.
                if (addCollectionResult != null && (addCollectionResult.errno == FavoriteCode.SUCCESS || addCollectionResult.errno == FavoriteCode.ALREADY_FAVORITE)) {
                    //写入本地数据，起到标记数据版本号的作用
                    saveFavoriteToDb(userId, rpcPoi, (code, message) -> handleAddResult(userId, server_time, rpcPoi, callback, code, message));
                    return;
                }

                // The cloud's own limit is passed through as LIMIT_REACHED; every other errno, or
                // a null result, reports FAILURE.
                if (addCollectionResult != null && addCollectionResult.errno == FavoriteCode.LIMIT_REACHED) {
                    notifyCallback(callback, FavoriteCode.LIMIT_REACHED, "收藏已达上限！");
                    return;
                }

                notifyCallback(callback, FavoriteCode.FAILURE, "收藏失败");
            }

            @Override
            public void onFail(IOException e) {
                notifyCallback(callback, FavoriteCode.FAILURE, "收藏失败");
            }
        });
    }

    /**
     * {@link IFavoriteDBCallback}
     */
    public final void onDbLimitReached(IFavoriteDBCallback<String> callback, int code, String message) {
        // Ignores the deletion's code and message and always reports LIMIT_REACHED, because the
        // add was refused either way.
        notifyCallback(callback, FavoriteCode.LIMIT_REACHED, "收藏已达上限");
    }

    /**
     * {@link IFavoriteDBCallback}
     */
    public final void onAddToDbResult(String userId, long serverTime, RpcPoi rpcPoi, IFavoriteDBCallback<String> callback, int code, String message) {
        // Saves the stored time before updating the cache so the two versions end up equal; any
        // other code is passed on unchanged.
        if (code == FavoriteCode.SUCCESS) {
            //缓存下本地版本号，非绝对 serverTime 。
            saveSyncTime(userId, serverTime);
            addIdToCache(rpcPoi.base_info.poi_id, serverTime);
            notifyCallback(callback, FavoriteCode.SUCCESS, message);
        } else {
            notifyCallback(callback, code, message);
        }
    }

    /**
     * Same as onDbLimitReached, for the addFavorite path.
     */
    public final void onAddLimitReached(IFavoriteDBCallback<String> callback, int code, String message) {
        notifyCallback(callback, FavoriteCode.LIMIT_REACHED, "收藏已达上限");
    }

    /**
     * {@link IFavoriteDBCallback}
     */
    public final void onAddLocalResult(String userId, long serverTime, RpcPoi rpcPoi, IFavoriteDBCallback<String> callback, int code, String message) {
        // Saves the stored time and cache version only on SUCCESS; any other code is passed
        // through unchanged.
        if (code == FavoriteCode.SUCCESS) {
            //缓存下本地版本号，非绝对 serverTime 。
            saveSyncTime(userId, serverTime);
            addIdToCache(rpcPoi.base_info.poi_id, serverTime);
            notifyCallback(callback, FavoriteCode.SUCCESS, message);
        } else {
            notifyCallback(callback, code, message);
        }
    }


    /**
     * 云端收藏成功后，本地插入结果处理
     */
    private void handleAddResult(String userId, long serverTime, RpcPoi rpcPoi, IFavoriteDBCallback<String> callback, int code, String message) {
        // Runs after the cloud has accepted the favorite. If the local insert fails, the cloud
        // keeps it while memory and the stored time stay unchanged.
        if (code == FavoriteCode.SUCCESS) {
            saveSyncTime(userId, serverTime);
            addIdToCache(rpcPoi.base_info.poi_id, serverTime);
            notifyCallback(callback, FavoriteCode.SUCCESS, message);
        } else {
            notifyCallback(callback, code, message);
        }
    }

    /**
     * 增加本地收藏点
     *
     * @param userId
     * @param rpcPoi
     * @param callback
     */
    public void addFavoriteLocal(String userId, RpcPoi rpcPoi, IFavoriteDBCallback<String> callback) {
        // Never calls the cloud, whatever the switch says. A null rpcPoi is rejected later by
        // saveFavoriteToDb through the callback.
        IFavoriteDBProxy dbProxy = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
        if (dbProxy == null) {
            notifyCallback(callback, FavoriteCode.FAILURE, "dbProxy is null");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            notifyCallback(callback, FavoriteCode.FAILURE, "userid is null");
            return;
        }
        long myFavoriteCount = getFavoriteCount(userId);
        //达到上限，特殊处理
        if (myFavoriteCount >= FavoriteDBProxy.maxPoiCount) {
            dbProxy.deleteOverAsync(userId, myFavoriteCount, (code, message) -> onDbLimitReached(callback, code, message));
            return;
        }
        final long nowTime = System.currentTimeMillis() / 1000;
        saveFavoriteToDb(userId, rpcPoi, (code, message) -> onAddToDbResult(userId, nowTime, rpcPoi, callback, code, message));
    }

    /**
     * 取消收藏点
     */
    public void cancelFavorite(PoiSelectParam param, String poiId, IFavoriteDBCallback<String> callback) {
        // Invalid input or a missing user id fails through the callback before any database or
        // network work.
        if (param == null || TextUtils.isEmpty(poiId)) {
            notifyCallback(callback, FavoriteCode.FAILURE, "PoiSelectParam  or poiId is null");
            return;
        }
        String userId = FavoritePoiUtil.getUserId(param);
        if (TextUtils.isEmpty(userId)) {
            notifyCallback(callback, FavoriteCode.FAILURE, "userid is null");
            return;
        }
        final long nowTime = System.currentTimeMillis() / 1000;
        //判断是否写云端
        int writeMode = AddressRepository.homeCompanySwitch == 1 ? FavoritePoiUtil.MODE_ALTERNATE : FavoritePoiUtil.MODE_DEFAULT;
        // In local mode the delete, stored time and cache update all run synchronously before
        // SUCCESS is reported.
        if (writeMode == FavoritePoiUtil.MODE_DEFAULT) {
            removeFavoriteFromDb(userId, poiId);
            saveSyncTime(userId, nowTime);
            removeIdFromCache(poiId, nowTime);
            notifyCallback(callback, FavoriteCode.SUCCESS, "");
            return;
        }
        final PoiSelectParam copyParam = param.clone();
        copyParam.commonPoiType = "1";
        copyParam.updateTimeFavorite = nowTime;
        copyParam.poiId = poiId;

        if (poiBaseApi == null) {
            notifyCallback(callback, FavoriteCode.FAILURE, "mPoiBaseApi is null");
            return;
        }
        poiBaseApi.setPoiSelectFlag(copyParam, true, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase cancelFavorite) {
                // NOT_FAVORITE counts as success, so a POI the cloud no longer holds is still
                // removed locally.
                if (cancelFavorite != null && (cancelFavorite.errno == FavoriteCode.SUCCESS || cancelFavorite.errno == FavoriteCode.NOT_FAVORITE)) {
                    removeFavoriteFromDb(userId, poiId);
                    saveSyncTime(userId, nowTime);
                    removeIdFromCache(poiId, nowTime);
                    notifyCallback(callback, FavoriteCode.SUCCESS, "取消收藏成功");
                    return;
                }
                notifyCallback(callback, FavoriteCode.FAILURE, "取消收藏失败");
            }

            @Override
            public void onFail(IOException e) {
                notifyCallback(callback, FavoriteCode.FAILURE, "取消收藏失败");
            }
        });
    }

    /**
     * 移除本地收藏点
     *
     * @param userId
     * @param poiId
     * @param callback
     */
    public void removeFavoriteLocal(String userId, String poiId, IFavoriteDBCallback<String> callback) {
        // Does the same local steps as the local mode of cancelFavorite and reports SUCCESS even
        // if there is no proxy.
        if (TextUtils.isEmpty(poiId)) {
            notifyCallback(callback, FavoriteCode.FAILURE, "poiId is null");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            notifyCallback(callback, FavoriteCode.FAILURE, "userid is null");
            return;
        }
        long nowTime = System.currentTimeMillis() / 1000;
        removeFavoriteFromDb(userId, poiId);
        saveSyncTime(userId, nowTime);
        removeIdFromCache(poiId, nowTime);
        notifyCallback(callback, FavoriteCode.SUCCESS, "");
    }

    /**
     * The JVM creates INSTANCE once, when this holder class is first initialized, which happens on
     * the first getInstance call.
     */
    public static class SingletonHolder {
        public static final FavoriteRepository INSTANCE = new FavoriteRepository();

        public static FavoriteRepository getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private so that SingletonHolder.INSTANCE is the only instance.
     */
    private FavoriteRepository() {
    }
}
