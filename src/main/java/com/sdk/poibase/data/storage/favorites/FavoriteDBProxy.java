/*
 * Stores each user's favorite POIs in a greenDAO table keyed by user id and poi id, and offers
 * synchronous and asynchronous insert, delete, query and replace operations on it. A null or empty
 * user id is folded into one shared tourist id, and a user's list is capped at maxPoiCount rows,
 * keeping the newest by SaveTime. Asynchronous methods check their arguments on the caller's
 * thread, then queue a transactional task on a greenDAO async session whose body calls an Inner
 * helper. Results go through notifyCallback, which runs callbacks on the main thread. The class
 * can also upload the stored list to a batch-update endpoint and replace the local list with one
 * received from the cloud.
 */
package com.sdk.poibase.data.storage.favorites;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.data.storage.auto.DaoSession;
import com.sdk.poibase.data.storage.auto.FavoritePoiEntityDao;
import com.sdk.poibase.favorites.FavoritePoiUtil;
import com.sdk.poibase.favorites.FavoriteRepository;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.util.ParamUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FavoriteDBProxy implements IFavoriteDBProxy {
    public static final String logTag = "FavoriteDBProxy";
    /**
     * Rows for a null or empty user id are stored and queried under this id, so all anonymous
     * callers share one favorite list.
     */
    public static final String defaultUserId = "user_tourist";
    /**
     * Static and mutable, so a change affects every instance; it is the insert cap, the row limit
     * for list queries, and the number of newest rows deleteOverLimit keeps.
     */
    public static int maxPoiCount = 100;

    public final Context context;
    public final DaoSession daoSession;
    public final FavoritePoiEntityDao poiEntityDao;

    /**
     * Bound to the main looper; notifyCallback posts through it so callbacks run on the main
     * thread.
     */
    public final Handler mainHandler;

    public FavoriteDBProxy(Context context, @NonNull DaoSession daoSession, @NonNull FavoritePoiEntityDao poiDao) {
        this.context = context;
        this.daoSession = daoSession;
        this.poiEntityDao = poiDao;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 异步-插入一个收藏
     */
    @Override
    public void insertPoiAsync(@Nullable String userId, final RpcPoi rpcPoi, final IFavoriteDBCallback<String> callback) {
        final String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;
        RpcPoiBaseInfo baseInfo = rpcPoi == null ? null : rpcPoi.base_info;
        if (baseInfo == null) {
            PoiBaseBamaiLog.log(logTag, "insertPoiAsync rpcPoi == null return");
            notifyCallback(callback, -1, "rpcPoi is null");
            return;
        }
        PoiBaseBamaiLog.log(logTag, "insertPoiAsync userId: " + userId0);
        // runInTx on an async session queues the block to run later on greenDAO's executor thread
        // inside one transaction, so this method returns before anything is written and the
        // outcome arrives only through the callback.
        daoSession.startAsyncSession().runInTx(() -> {
            int result = -1;
            // Checked again because the queued task reads base_info from the shared rpcPoi object
            // when it actually runs.
            if (rpcPoi.base_info == null) {
                PoiBaseBamaiLog.log(logTag, "insertPoiAsync rpcPoi == null return");
                notifyCallback(callback, -1, "rpcPoi is null");
                return;
            }
            // A failed count of -1 passes the limit check below, so the insert still proceeds.
            long poiCount = getPoiCount(userId0);
            // At exactly 100 rows the insert is refused with code 14 and deleteOverLimit removes
            // nothing, since it acts only above the cap; at 105 rows it removes the 5 oldest,
            // leaving 100, and the insert is still refused.
            if (poiCount >= maxPoiCount) {
                // 已达上限：清理超出上限的旧数据后返回失败
                deleteOverLimit(userId0, poiCount);
                FavoriteRepository.getInstance().reloadFavoriteIds(userId0);
                notifyCallback(callback, 14, "收藏已达到上限");
                return;
            }
            // Removing any row with the same poi id first makes re-saving a favorite replace it
            // instead of adding a duplicate; the limit check runs before this, so re-saving an
            // existing favorite at the cap is still refused.
            deletePoiSync(userId0, rpcPoi.base_info.poi_id);
            FavoritePoiEntity entity = FavoritePoiUtil.toFavoriteEntity(rpcPoi, userId0, true);
            if (entity != null) {
                try {
                    PoiBaseBamaiLog.log(logTag, "insertPoiAsync result: " + poiEntityDao.insert(entity));
                    // result stays -1 when the conversion returns null or the insert throws.
                    result = 0;
                } catch (Exception e) {
                    PoiBaseBamaiLog.log(logTag, "insertPoiAsync exception: " + e.getMessage());
                }
            }
            notifyCallback(callback, result, "");
        });
    }

    @Override
    public void deleteOverAsync(String userId, long count, IFavoriteDBCallback<String> callback) {
        delOverAsyncStart(userId, count, true, callback);
    }

    /**
     * 同步-插入一个收藏
     */
    @Override
    public boolean insertPoiSync(@Nullable String userId, RpcPoi rpcPoi) {
        // Same replace-then-insert steps as insertPoiAsync, but on the calling thread, with no
        // limit check and no transaction around the delete and insert; returns false for missing
        // base_info, a null conversion or an insert error.
        String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;
        RpcPoiBaseInfo baseInfo = rpcPoi == null ? null : rpcPoi.base_info;
        if (baseInfo == null) {
            PoiBaseBamaiLog.log(logTag, "insertPoiSync rpcPoi == null return");
            return false;
        }
        PoiBaseBamaiLog.log(logTag, "insertPoiSync userId: " + userId0);
        boolean result = false;
        deletePoiSync(userId0, rpcPoi.base_info.poi_id);
        FavoritePoiEntity entity = FavoritePoiUtil.toFavoriteEntity(rpcPoi, userId0, true);
        if (entity != null) {
            try {
                PoiBaseBamaiLog.log(logTag, "insertPoiSync result: " + poiEntityDao.insert(entity));
                result = true;
            } catch (Exception e) {
                PoiBaseBamaiLog.log(logTag, "insertPoiSync exception: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 同步-根据用户Id与PoiId删除一个收藏
     */
    @Override
    public void deletePoiSync(@Nullable String userId, String poiId) {
        if (userId == null || userId.isEmpty()) {
            userId = defaultUserId;
        }
        PoiBaseBamaiLog.log(logTag, "deletePoiSync--" + poiId);
        // An empty poi id deletes nothing; the query matches both poi id and user id, so other
        // users' rows for the same place stay.
        if (!TextUtils.isEmpty(poiId)) {
            try {
                poiEntityDao.queryBuilder().where(
                        FavoritePoiEntityDao.Properties.Poi_id.eq(poiId),
                        FavoritePoiEntityDao.Properties.User_id.eq(userId)
                ).buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception e) {
                // Errors are only logged; the caller cannot tell whether a row was removed.
                PoiBaseBamaiLog.log(logTag, "deletePoiSync-fail -e.getMessage()" + e.getMessage());
            }
        }
    }

    @Override
    @Nullable
    public ArrayList<RpcPoi> getAllPoiSync(@Nullable String userId, double dLat, double dLng) {
        String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;

        try {
            QueryBuilder<FavoritePoiEntity> qb = poiEntityDao.queryBuilder();

            // Newest first by SaveTime and at most maxPoiCount rows; the rows and the given
            // coordinates are then handed to toRpcPoisWithDistance.
            qb.where(FavoritePoiEntityDao.Properties.User_id.eq(userId0)).orderDesc(FavoritePoiEntityDao.Properties.SaveTime).limit(maxPoiCount);

            List<FavoritePoiEntity> favoriteList = qb.list();
            return FavoritePoiUtil.toRpcPoisWithDistance(context, favoriteList, dLat, dLng);
        } catch (Exception e) {
            PoiBaseBamaiLog.log(logTag, "getAllPoiSync exception e:" + e.getMessage());
        }

        // Reached only when the query or conversion throws; an empty table gives whatever the
        // conversion returns for an empty list.
        return null;
    }

    @Override
    public long getPoiCount(@Nullable String userId) {
        String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;

        try {
            QueryBuilder<FavoritePoiEntity> qb = poiEntityDao.queryBuilder();
            return qb.where(FavoritePoiEntityDao.Properties.User_id.eq(userId0)).buildCount().count();
        } catch (Exception e) {
            PoiBaseBamaiLog.log(logTag, "getPoiCount exception e:" + e.getMessage());
        }

        // -1 marks a failed count; deleteOverLimit and delOverAsyncStart treat it as invalid
        // input.
        return -1;
    }

    /**
     * 同步-获取用户所有收藏
     */
    @Override
    @Nullable
    public List<FavoritePoiEntity> getAllPoiEntitySync(@Nullable String userId) {
        String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;
        List<FavoritePoiEntity> entities = null;
        try {
            QueryBuilder<FavoritePoiEntity> qb = poiEntityDao.queryBuilder();
            qb.where(FavoritePoiEntityDao.Properties.User_id.eq(userId0)).orderDesc(FavoritePoiEntityDao.Properties.SaveTime).limit(maxPoiCount);
            entities = qb.list();
        } catch (Exception e) {
            PoiBaseBamaiLog.log(logTag, "getAllPoiEntitySync exception e:" + e.getMessage());
        }
        // null only after an exception; otherwise a list, possibly empty.
        return entities;
    }

    /**
     * 同步-根据用户Id清空全部
     */
    @Override
    public void deleteAllPoiByUserIdSync(String userId) {
        String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;

        PoiBaseBamaiLog.log(logTag, "deleteAllPoiByUserIdSync deletePoiList: " + userId0);
        try {
            // Bulk SQL delete; entities already loaded into the DAO's identity scope are not
            // detached by this call.
            poiEntityDao.queryBuilder().where(
                    FavoritePoiEntityDao.Properties.User_id.eq(userId0)
            ).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            PoiBaseBamaiLog.log(logTag, "deleteAllPoiByUserIdSync exception: " + e.getMessage());
        }
    }

    @Override
    public boolean deleteOverSync(String userId) {
        // A failed count of -1 makes deleteOverLimit return false without deleting.
        return deleteOverLimit(userId, getPoiCount(userId));
    }

    /**
     * 异步-将本地收藏同步至云端
     */
    @Override
    public void batchUpdateFavoritePoiInfoToCloud(final PoiSelectParam poiSelectParam, final long addTime, final boolean isFak, final IFavoriteDBCallback<String> callback) {
        // Work is queued only when isFak is true and the param is non-null; otherwise the callback
        // gets -1 at once.
        if (isFak && poiSelectParam != null) {
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    batchUpdateToCloudInner(poiSelectParam, addTime, isFak, callback);
                }
            });
        } else {
            notifyCallback(callback, -1, "");
        }
    }

    public final void batchUpdateToCloudInner(final PoiSelectParam poiSelectParam, final long addTime, final boolean isFak, final IFavoriteDBCallback<String> callback) {
        // Runs inside the async transaction, so its failures are reported through the callback
        // rather than thrown.
        if (context == null) {
            notifyCallback(callback, -1, "context is null");
            return;
        }
        // 判断开关
        if (!isFak) {
            notifyCallback(callback, -1, "syncSwitch is close");
            return;
        }
        String userId = FavoritePoiUtil.getUserId(poiSelectParam);
        if (TextUtils.isEmpty(userId)) {
            notifyCallback(callback, -1, "userId is empty");
            return;
        }
        final BatchUpdateParam batchUpdateParam = ParamUtil.buildBatchUpdateParamFromPoiSelect(poiSelectParam);
        // Set after the builder runs, so these fixed values and addTime win over anything the
        // builder put in these fields.
        batchUpdateParam.requestScene = "home_company";
        batchUpdateParam.hacUpdateType = "1";
        batchUpdateParam.commonPoiType = "1";
        batchUpdateParam.updateTimeFavorite = addTime;
        batchUpdateParam.switchStatus = 1;
        if (poiEntityDao != null) {
            // Reads every row stored under batchUpdateParam.userId, with no ordering or
            // maxPoiCount limit, so the whole stored list is uploaded.
            List<FavoritePoiEntity> favoriteList = poiEntityDao.queryBuilder().where(
                    FavoritePoiEntityDao.Properties.User_id.eq(batchUpdateParam.userId)
            ).list();
            batchUpdateParam.commonAddressInfo = FavoritePoiUtil.toRpcPois(favoriteList);
        }
        PoiBaseBamaiLog.log(logTag, "batchUpdateFavoritePoiInfoToCloudSyncInner batchUpdateParam: " + batchUpdateParam + " syncSwitch: " + isFak);
        // The listener may be called on a thread the API chooses; notifyCallback moves the result
        // to the main thread.
        PoiBaseApiFactory.create(context).requestBatchUpdate(batchUpdateParam, new IHttpListener<HttpResultBase>() {
            @Override
            public void onFail(IOException e) {
                notifyCallback(callback, -1, e.getMessage());
            }

            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                // errno 0 maps to code 0; any other errno gives -1 with both values in the
                // message, for example errno 5 and errmsg "x" give "SyncLocToCloud：5,x".
                if (httpResultBase.errno == 0) {
                    if (callback != null) {
                        notifyCallback(callback, 0, "");
                    }
                } else {
                    notifyCallback(callback, -1, "SyncLocToCloud：" + httpResultBase.errno + "," + httpResultBase.errmsg);
                }
            }
        });
    }

    @Override
    public void batchUpdateCloudPoiAsync(String userId, final List<RpcPoi> rpcPois, final IFavoriteDBCallback<String> callback) {
        String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;

        try {
            // The catch covers only failures while queuing the task; the replacement itself runs
            // later in batchInsertInner.
            daoSession.startAsyncSession().runInTx(() -> batchInsertInner(userId0, rpcPois, callback));
        } catch (Exception e) {
            PoiBaseBamaiLog.log(logTag, "batchUpdateCloudPoiSync exception: " + e.getMessage());
            notifyCallback(callback, -1, "Exception");
        }
    }

    @Override
    public void getAllPoiAsync(final String userId, final double dLat, final double dLng, final IFavoriteDBCallback<List<RpcPoi>> callback) {
        final String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;
        try {
            daoSession.startAsyncSession().runInTx(() -> getAllPoiInner(userId0, dLat, dLng, callback));
        } catch (Exception e) {
            PoiBaseBamaiLog.log(logTag, "getAllPoiAsync exception e:" + e.getMessage());
            // The cast fixes T as List<RpcPoi> so the null result matches the callback's type.
            notifyCallback(callback, -1, (List<RpcPoi>) null);
        }
    }

    @Override
    public boolean batchUpdateCloudPoiSync(String userId, final List<RpcPoi> rpcPois) {
        String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;
        boolean result = true;

        try {
            // deleteAllPoiByUserIdSync swallows its own errors, so the insert still runs after a
            // failed delete. Delete and insert share one transaction, so a failing insert rolls
            // the delete back and returns false.
            daoSession.runInTx(() -> {
                deleteAllPoiByUserIdSync(userId0);
                // Unlike batchInsertInner, insertInTx is called even when the converted list is
                // empty.
                List<FavoritePoiEntity> entities = FavoritePoiUtil.toFavoriteEntities(userId0, rpcPois, false);
                poiEntityDao.insertInTx(entities);
            });
        } catch (Exception e) {
            PoiBaseBamaiLog.log(logTag, "batchUpdateCloudPoiSync exception: " + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * 异步-删除单个收藏
     */
    @Override
    public void deletePoiAsync(@Nullable String userId, String poiId, final IFavoriteDBCallback<String> callback) {
        if (userId == null || userId.isEmpty()) {
            userId = defaultUserId;
        }
        // With an empty poiId nothing is queued and the callback is not called.
        if (!TextUtils.isEmpty(poiId)) {
            PoiBaseBamaiLog.log(logTag, "deletePoiAsync deletePoiList--" + poiId);
            try {
                final String userId0 = userId;
                daoSession.startAsyncSession().runInTx(() -> deletePoiInner(poiId, userId0, callback));
            } catch (Exception e) {
                PoiBaseBamaiLog.log(logTag, "deletePoiAsynct-fail -e.getMessage()" + e.getMessage());
                notifyCallback(callback, -1, "");
            }
        }
    }

    /**
     * 异步-根据用户Id清空全部
     */
    @Override
    public void deleteAllPoiByUserIdAsync(String userId, final IFavoriteDBCallback<String> callback) {
        if (userId == null || userId.isEmpty()) {
            userId = defaultUserId;
        }
        PoiBaseBamaiLog.log(logTag, "deleteAllPoiByUserIdAsync deletePoiList: " + userId);
        try {
            final String userId0 = userId;
            daoSession.startAsyncSession().runInTx(() -> deleteAllPoiByUserIdInner(userId0, callback));
        } catch (Exception e) {
            PoiBaseBamaiLog.log(logTag, "deleteAllPoiByUserIdAsync exception: " + e.getMessage());
            notifyCallback(callback, -1, "");
        }
    }

    public final boolean deleteOverLimit(String userId, long count) {
        String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;
        // -1 and any count at or under the cap return false without querying.
        if (poiEntityDao == null || count == -1 || count <= maxPoiCount) {
            PoiBaseBamaiLog.log(logTag, "delOver invalid param: poiEntityDao is " + (poiEntityDao == null) + "," + count + "," + maxPoiCount);
            return false;
        }
        // Deletes the rows beyond the newest maxPoiCount: the query skips the newest maxPoiCount
        // by SaveTime and takes the next count minus maxPoiCount. For count 103 and cap 100 it
        // skips 100 rows and deletes 3. count is trusted as given, not re-queried.
        int delCount = (int) (count - maxPoiCount);
        try {
            List<FavoritePoiEntity> delList = poiEntityDao.queryBuilder().where(
                    FavoritePoiEntityDao.Properties.User_id.eq(userId0)
            ).orderDesc(FavoritePoiEntityDao.Properties.SaveTime).offset(maxPoiCount).limit(delCount).list();
            if (!CollectionUtil.isEmpty(delList)) {
                PoiBaseBamaiLog.log(logTag, "delOver size: " + delList.size());
                poiEntityDao.deleteInTx(delList);
                // true only when at least one row was actually deleted.
                return true;
            }
        } catch (Exception e) {
            PoiBaseBamaiLog.log(logTag, "delOver exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * A null callback is ignored. On the main thread the callback runs before this method returns;
     * from any other thread it is posted and runs later.
     */
    public final <T> void notifyCallback(final IFavoriteDBCallback<T> callback, final int code, final T result) {
        if (callback == null) {
            return;
        }
        if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
            callback.onResult(code, result);
        } else {
            mainHandler.post(() -> dispatchCallback(callback, code, result));
        }
    }

    /**
     * Runs on the main thread when posted by notifyCallback.
     */
    public static <T> void dispatchCallback(final IFavoriteDBCallback<T> callback, final int code, final T result) {
        callback.onResult(code, result);
    }

    /**
     * Runs inside the transaction queued by deleteAllPoiByUserIdAsync; code 0 is reported once the
     * delete statement returns.
     */
    public final void deleteAllPoiByUserIdInner(String userId, IFavoriteDBCallback<String> callback) {
        poiEntityDao.queryBuilder().where(
                FavoritePoiEntityDao.Properties.User_id.eq(userId)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
        notifyCallback(callback, 0, "");
    }

    /**
     * Runs inside the transaction queued by deletePoiAsync; as in deletePoiSync, only the row
     * matching both ids is removed.
     */
    public final void deletePoiInner(String poiId, String userId, IFavoriteDBCallback<String> callback) {
        poiEntityDao.queryBuilder().where(
                FavoritePoiEntityDao.Properties.Poi_id.eq(poiId),
                FavoritePoiEntityDao.Properties.User_id.eq(userId)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
        notifyCallback(callback, 0, "");
    }

    public final void getAllPoiInner(String userId, double dLat, double dLng, IFavoriteDBCallback<List<RpcPoi>> callback) {
        QueryBuilder<FavoritePoiEntity> qb = poiEntityDao.queryBuilder();

        // Same query as getAllPoiSync, run on the async thread, with the converted list sent as a
        // code-0 result.
        qb.where(FavoritePoiEntityDao.Properties.User_id.eq(userId)).orderDesc(FavoritePoiEntityDao.Properties.SaveTime).limit(maxPoiCount);

        List<FavoritePoiEntity> favoriteList = qb.list();

        notifyCallback(callback, 0, FavoritePoiUtil.toRpcPoisWithDistance(context, favoriteList, dLat, dLng));
    }

    /**
     * Clears the user's rows, then inserts the converted cloud list in the same async transaction;
     * a null or empty conversion leaves the user with no favorites and still reports 0.
     */
    public final void batchInsertInner(String userId, final List<RpcPoi> rpcPois, IFavoriteDBCallback<String> callback) {
        deleteAllPoiByUserIdSync(userId);
        List<FavoritePoiEntity> entities = FavoritePoiUtil.toFavoriteEntities(userId, rpcPois, false);
        if (!CollectionUtil.isEmpty(entities)) {
            poiEntityDao.insertInTx(entities);
        }

        notifyCallback(callback, 0, "");
    }

    /**
     * Arguments are checked on the caller's thread; only a count above the cap queues work.
     * deleteOverAsync always passes true for syncCloud.
     */
    public final void delOverAsyncStart(final String userId, final long count, final boolean syncCloud, final IFavoriteDBCallback<String> callback) {
        final String userId0 = TextUtils.isEmpty(userId) ? defaultUserId : userId;

        if (poiEntityDao == null || count == -1 || count <= maxPoiCount) {
            notifyCallback(callback, -1, "");
            PoiBaseBamaiLog.log(logTag, "delOverAsync invalid param: poiEntityDao is " + (poiEntityDao == null) + "," + count + "," + maxPoiCount);
            return;
        }
        daoSession.startAsyncSession().runInTx(() -> delOverAsyncInner(userId0, count, syncCloud, callback));
    }

    /**
     * Reports 0 only when rows were deleted, reloading favorite ids first if syncToCloud is set;
     * reports -1 when nothing was deleted or an exception occurred.
     */
    public final void delOverAsyncInner(String userId, long count, boolean syncToCloud, IFavoriteDBCallback<String> callback) {
        try {
            if (deleteOverLimit(userId, count)) {
                if (syncToCloud) {
                    FavoriteRepository.getInstance().reloadFavoriteIds(userId);
                }
                notifyCallback(callback, 0, "");
                return;
            }
        } catch (Exception e) {
            PoiBaseBamaiLog.log(logTag, "delOverAsync exception: " + e.getMessage());
        }
        notifyCallback(callback, -1, "");
    }
}
