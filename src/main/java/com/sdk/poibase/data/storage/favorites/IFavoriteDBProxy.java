/*
 * Declares the local favorites store for saving, reading, trimming and bulk-syncing a user's
 * favorite places, with paired synchronous and callback-based methods. Callback methods report
 * through IFavoriteDBCallback; in FavoriteDBProxy, code 0 means success and results arrive on the
 * main thread.
 */
package com.sdk.poibase.data.storage.favorites;

import androidx.annotation.Nullable;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;
import java.util.List;

public interface IFavoriteDBProxy {
    /**
     * 异步-插入一个收藏
     */
    void insertPoiAsync(String userId, RpcPoi rpcPoi, IFavoriteDBCallback<String> callback);

    /**
     * Trims the user's rows above the cap using a count the caller already has; in
     * FavoriteDBProxy, a count of -1 or one at or below the cap answers -1.
     */
    void deleteOverAsync(String userId, long count, IFavoriteDBCallback<String> callback);

    /**
     * 同步-插入一个收藏
     */
    boolean insertPoiSync(String userId, RpcPoi rpcPoi);

    /**
     * 同步-根据用户Id与PoiId删除一个收藏
     */
    void deletePoiSync(String userId, String poiId);

    @Nullable
    ArrayList<RpcPoi> getAllPoiSync(String userId, double dLat, double dLng);

    /**
     * In FavoriteDBProxy, -1 signals a failed count query.
     */
    long getPoiCount(String userId);

    /**
     * 同步-获取用户所有收藏
     */
    @Nullable
    List<FavoritePoiEntity> getAllPoiEntitySync(String userId);

    /**
     * 同步-根据用户Id清空全部
     */
    void deleteAllPoiByUserIdSync(String userId);

    boolean deleteOverSync(String userId);

    /**
     * 异步-将本地收藏同步至云端
     */
    void batchUpdateFavoritePoiInfoToCloud(PoiSelectParam poiSelectParam, long addTime, boolean isFav, IFavoriteDBCallback<String> callback);

    void batchUpdateCloudPoiAsync(String userId, List<RpcPoi> rpcPois, IFavoriteDBCallback<String> callback);

    void getAllPoiAsync(String userId, double dLat, double dLng, IFavoriteDBCallback< List<RpcPoi>> callback);

    boolean batchUpdateCloudPoiSync(String userId, List<RpcPoi> rpcPois);

    /**
     * 异步-删除单个收藏
     */
    void deletePoiAsync(String userId, String poiId, IFavoriteDBCallback<String> callback);

    /**
     * 异步-根据用户Id清空全部
     */
    void deleteAllPoiByUserIdAsync(String userId, IFavoriteDBCallback<String> callback);
}
