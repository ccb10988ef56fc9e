/*
 * Shared base for poi-selection models that keeps a local per-city cache of recommended and
 * suggested pois and falls back to it when the server fails. Request handlers pass server results
 * into handleSuccessRecDataStore or handleSuccessSugDataStore, and IOExceptions into
 * handleFailRecDataStore or handleFailSugDataStore, each of which hands the outcome to the given
 * callback. Successful recommendation lists are written through storeRecData at most once per city
 * and type slot within cacheExpireSeconds, and the number of stored cities is capped. sugFailCount
 * is shared by both suggestion handlers, so the suggestion fallback opens only after repeated
 * failures.
 */
package com.sdk.address.address.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.sdk.address.address.storage.PoiSelectorDataManger;
import com.sdk.address.address.storage.SingleCityDataEntity;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.BaseModel;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.favorites.FavoriteRepository;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSelectBaseModel extends BaseModel {
    public static final String TAG = "PoiSelectBaseMode";
    /**
     * Error code sent to the cache-use tracker when a failure is not a network error;
     * NET_ERROR_ERRNO is sent instead when NetUtil.isNetworkError matches the IOException.
     */
    public static final int FAIL_ERRNO = -300;
    public static final int NET_ERROR_ERRNO = -200;

    /**
     * Count of consecutive suggestion failures, raised by both suggestion handlers and reset to 0
     * by a response with errno 0.
     */
    public int sugFailCount = 0;
    public boolean storeEnabled = false;
    /**
     * Cache lifetime in seconds, 6 * 60 * 60 = 21600; a city's stored list is rewritten only after
     * more than this many seconds since its slot's update time.
     */
    public int cacheExpireSeconds = 6 * 60 * 60;

    /**
     * Reads the preload switch from PoiSelectApollo once, at construction, into storeEnabled.
     */
    public PoiSelectBaseModel(Context context) {
        super(context);
        storeEnabled = PoiSelectApollo.isPreloadEnabled(context);

    }

    /**
     * Delivers the locally composed list as rec_poi_list and calls onSuccess even when the list is
     * empty; only the tracking call differs, recording the cache as used when at least one entry
     * came back. FAIL_ERRNO is sent as the code in both cases.
     */
    public static void notifyRecPoiList(final RpcRecSug rpcRecSug, final ResultCallback<RpcRecSug> callback,
                                        final int cityId, ArrayList poiBaseInfoArrayList) {
        rpcRecSug.rec_poi_list = poiBaseInfoArrayList;
        callback.onSuccess(rpcRecSug);
        if (poiBaseInfoArrayList.isEmpty()) {
            PoiSelectorAddressTrack.trackLocalCacheUse(cityId, "", true, false, FAIL_ERRNO);
        } else {
            PoiSelectorAddressTrack.trackLocalCacheUse(cityId, "", true, true, FAIL_ERRNO);
        }
    }

    /**
     * Prefers param.phoneNum, falls back to the phone number from the user-info callback, and
     * returns an empty string when param is null or neither source has a value.
     */
    public String getPhoneNum(PoiSelectParam param) {
        String phone = "";
        if (param != null && !TextUtils.isEmpty(param.phoneNum)) {
            phone = param.phoneNum;
        } else if (param != null && param.getUserInfoCallback != null && !TextUtils.isEmpty(param.getUserInfoCallback.getPhoneNumber())) {
            phone = param.getUserInfoCallback.getPhoneNumber();
        }
        return phone;
    }

    /**
     * Failure path for recommendations: looks up the cached list for this city, type and token
     * and, if it has entries, converts it and delivers it as a success with errno 0; otherwise
     * forwards the IOException to onFailure. Type 5 is looked up under type 2.
     */
    public void handleFailRecDataStore(int addressType, final int cityId, final String token, LatLng latLng, ResultCallback<RpcRecSug> resultCallback, IOException ioException) {
        if (addressType == 5) { //类型5与类型2共用缓存数据
            addressType = 2;
        }
        RpcRecSug rpcRecSug = new RpcRecSug();
        List poiDataBaseEntityList = PoiSelectorDataManger.getInstance().queryRecPoiList(cityId, addressType, token);
        // An empty local result ends the call with onFailure, tracked as the cache not being used.
        if (!CollectionUtil.isEmpty(rpcRecSug.rec_poi_list) || CollectionUtil.isEmpty(poiDataBaseEntityList)) {//本地为空，则不使用
            PoiBaseBamaiLog.info(TAG, "handleFailRecDataStore-is not use store data--addressType=" + addressType + "---rpcRecSug.errno==" + rpcRecSug.errno);
            PoiSelectorAddressTrack.trackLocalCacheUse(cityId, "", true, false, NetUtil.isNetworkError(ioException) ? NET_ERROR_ERRNO : FAIL_ERRNO);
            if (resultCallback != null) {
                resultCallback.onFailure(ioException);
            }
            return;
        } else {
            // Converts the stored entities into RpcPoi items with distances measured from latLng.
            rpcRecSug.rec_poi_list = (ArrayList) PoiSelectorCommonUtil.toRpcPoiListWithDistance(poiDataBaseEntityList, latLng);
        }
        // Cleared so the caller treats the cached list as a normal successful response.
        rpcRecSug.errno = 0;
        //添加日志（本地仍有缓存结果使用）
        PoiSelectorAddressTrack.trackLocalCacheUse(cityId, "", true, true, NetUtil.isNetworkError(ioException) ? NET_ERROR_ERRNO : FAIL_ERRNO);
        PoiBaseBamaiLog.info(TAG, "handleFailRecDataStore-use store data-poiDataBaseEntityList.size()==" + poiDataBaseEntityList.size() + "--addressType=" + addressType + "---rpcRecSug.errno==" + rpcRecSug.errno);
        resultCallback.onSuccess(rpcRecSug);
    }

    /**
     * Failure path for suggestions: counts the failure first, then consults the cache only once
     * the count exceeds the configured threshold and cityId is at least 1. With a threshold of 2
     * and no resets in between, the first two failures go straight to onFailure and the third can
     * be answered from the cache.
     */
    public void handleFailSugDataStore(int addressType, final int cityId, final String token, LatLng latLng, ResultCallback<RpcRecSug> resultCallback, IOException ioException, String queryName) {
        if (addressType == 5) { //类型5与类型2共用缓存数据
            addressType = 2;
        }
        sugFailCount++;
        if (sugFailCount >= PoiSelectApollo.getSugFailThreshold() + 1 && cityId >= 1) {
            RpcRecSug rpcRecSug = new RpcRecSug();
            // Tags the response with the current language before the cache lookup.
            rpcRecSug.lang = LocaleCodeHolder.getInstance().getCurrentLang();
            // Cached suggestions are looked up by city, type, queryName and token.
            List poiDataBaseEntityList = PoiSelectorDataManger.getInstance().querySugPoiList(cityId, addressType, queryName, token);
            if (!CollectionUtil.isEmpty(rpcRecSug.result) || CollectionUtil.isEmpty(poiDataBaseEntityList)) {//本地为空，则不使用
                PoiSelectorAddressTrack.trackLocalCacheUse(cityId, "", false, false, NetUtil.isNetworkError(ioException) ? NET_ERROR_ERRNO : FAIL_ERRNO);
                if (resultCallback != null) {
                    resultCallback.onFailure(ioException);
                }
                return;
            } else {
                rpcRecSug.result = (ArrayList) PoiSelectorCommonUtil.toRpcPoiListWithDistance(poiDataBaseEntityList, latLng);
            }
            PoiBaseBamaiLog.info(TAG, " handleFailSugDataStore" + "--use store data" + "--poiDataBaseEntityList.size()=" + poiDataBaseEntityList.size());
            rpcRecSug.errno = 0;
            //添加日志（本地仍有缓存结果使用）
            PoiSelectorAddressTrack.trackLocalCacheUse(cityId, "", false, true, NetUtil.isNetworkError(ioException) ? NET_ERROR_ERRNO : FAIL_ERRNO);
            if (resultCallback != null) {
                resultCallback.onSuccess(rpcRecSug);
            }
        } else {
            if (resultCallback != null) {
                resultCallback.onFailure(ioException);
            }
        }
    }

    /**
     * Passes favourite data from a successful response to FavoriteRepository; responses with errno
     * other than 0, a null param, or isSupportFavorite false change nothing.
     */
    public void updateFavorite(PoiSelectParam param, String token, RpcRecSug rpcRecSug, String phone) {
        if (rpcRecSug != null && rpcRecSug.errno == 0 && param != null) {
            if (!param.isSupportFavorite) {//不支持收藏则不处理
                return;
            }
            long favoriteTime = rpcRecSug.updateTimeFavorite;
            FavoriteRepository.getInstance().handleFavoritesData(token, param, phone,
                    rpcRecSug.homeCompanySwitch, favoriteTime, rpcRecSug.favoritePoi);
        }
    }

    /**
     * Builds rec_poi_list by merging with local data through PoiBaseLibDataManger, replacing any
     * list the response carried; the callback fires from notifyRecPoiList once the merge hands
     * back its list. Responses with split block infos skip the merge and go straight to onSuccess.
     */
    public void fetchRecPoiList(final RpcRecSug rpcRecSug, int addressType, final int cityId, final String token, LatLng latLng, final ResultCallback<RpcRecSug> resultCallback) {
        if (rpcRecSug.splitBlockInfos != null && !rpcRecSug.splitBlockInfos.isEmpty()) {//切分数据里面不处理缓存列表
            resultCallback.onSuccess(rpcRecSug);
        } else {
            rpcRecSug.rec_poi_list = new ArrayList<>();
            // A missing latLng is sent as 0, 0 so the merge still runs.
            double lat = 0;
            double lng = 0;
            if (latLng != null) {
                lat = latLng.latitude;
                lng = latLng.longitude;
            }
            PoiBaseLibDataManger.getInstance().composeRecListWithLocal(rpcRecSug, cityId, addressType, token, lat, lng,
                    poiBaseInfoArrayList -> notifyRecPoiList(rpcRecSug, resultCallback, cityId, poiBaseInfoArrayList));
        }
    }

    /**
     * Success path for recommendations. With errno 0, a non-empty list, cityId above 0 and a
     * token, it decides whether to cache the list; with a non-zero errno it may substitute the
     * cached list and clear errno. onSuccess is then called in every case, so a server error with
     * no usable cache is still delivered through onSuccess carrying its errno.
     */
    public void handleSuccessRecDataStore(RpcRecSug rpcRecSug, int addressType, int cityId, final String token, LatLng latLng, ResultCallback<RpcRecSug> resultCallback) {
        if (addressType == 5) { //类型5与类型2共用缓存数据
            addressType = 2;
        }
        if (rpcRecSug != null && rpcRecSug.errno == 0 && !CollectionUtil.isEmpty(rpcRecSug.rec_poi_list) && cityId > 0 && !TextUtils.isEmpty(token)) {
            // Times are kept in seconds, matching cacheExpireSeconds and the update times
            // storeRecData writes.
            long currentTime = System.currentTimeMillis() / 1000;//单位：秒
            Long currentTimeLong = currentTime;
            boolean isNeedStore = true;
            SingleCityDataEntity singleCityDataEntity = PoiSelectorDataManger.getInstance().queryCity(cityId);
            if (singleCityDataEntity != null && singleCityDataEntity.getCityId() == cityId) {//存在同一城市
                // Types 2 and 5 share one timestamp and every other type shares the second one, so
                // storing any non-2 type also refreshes the freshness of the other non-2 types.
                long updateTime = addressType == 2 ? singleCityDataEntity.getType2UpdateTime() : singleCityDataEntity.getOtherTypeUpdateTime();
                long costTime = currentTime - updateTime;
                // Example: updated at 1000 s and now 22000 s gives a cost of 21000, which is at
                // most 21600, so nothing is stored; at 23000 s the cost is 22000, so the old list
                // for this type is deleted and the new one stored.
                if (costTime <= cacheExpireSeconds) {//同一城市，距离更新时间 还没有超过cacheExpireSeconds(6小时),不需要存储
                    isNeedStore = false;
                } else {
                    //同一城市 ，但超过cacheExpireSeconds(6小时)，重新存储
                    PoiSelectorDataManger.getInstance().deleteCityPoiList(singleCityDataEntity.getCityId().intValue(), addressType);
                }
            } else if (singleCityDataEntity == null) {
                //库里面不存在该城市
                singleCityDataEntity = new SingleCityDataEntity();
                singleCityDataEntity.setCityId((long) cityId);
                List<SingleCityDataEntity> singleCityDataEntityList = PoiSelectorDataManger.getInstance().queryAllCities();
                // Once the stored city count reaches getMaxCityCount, the first city returned by
                // queryAllCities is removed through deleteCity and deleteEntity before the new
                // city is added. With a maximum of 5 and 5 cities stored, 5 > 4 triggers one
                // eviction.
                if (!CollectionUtil.isEmpty(singleCityDataEntityList) && singleCityDataEntityList.size() > PoiSelectApollo.getMaxCityCount() - 1) {
                    SingleCityDataEntity singleCityDataEntityOld = singleCityDataEntityList.get(0);
                    PoiSelectorDataManger.getInstance().deleteCity(singleCityDataEntityOld.getCityId().intValue());
                    singleCityDataEntityOld.deleteEntity();
                    PoiBaseBamaiLog.info(TAG, "handleSuccessRecDataStore-" + "delete-city and poiList，city = " + singleCityDataEntityOld.getCityId());
                }
            } else {
                // Reached only when the stored entity's id differs from cityId; nothing is stored
                // then.
                isNeedStore = false;
            }
            if (isNeedStore) {
                storeRecData(addressType, rpcRecSug, singleCityDataEntity, currentTimeLong, token);
            }
        } else if (rpcRecSug != null && rpcRecSug.errno != 0 && cityId > 0 && !TextUtils.isEmpty(token)) {
            // Error response: the cached list is used only when the server sent no list of its own
            // and the cache has entries, and errno is then set to 0 so callers treat it as a
            // success.
            List poiDataBaseEntityList = PoiSelectorDataManger.getInstance().queryRecPoiList(cityId, addressType, token);
            if (CollectionUtil.isEmpty(rpcRecSug.rec_poi_list) && !CollectionUtil.isEmpty(poiDataBaseEntityList)) {
                //使用历史记录
                PoiBaseBamaiLog.info(TAG, "handleSuccessRecDataStore" + "--use-store data" + "-- poiDataBaseEntityList.size()=" + poiDataBaseEntityList.size() + "---rpcRecSug.errno==" + rpcRecSug.errno + "--addressType=" + addressType);
                //添加日志（本地仍有缓存结果使用）
                PoiSelectorAddressTrack.trackLocalCacheUse(cityId, "", true, true, rpcRecSug.errno);
                rpcRecSug.rec_poi_list = (ArrayList) PoiSelectorCommonUtil.toRpcPoiListWithDistance(poiDataBaseEntityList, latLng);
                rpcRecSug.errno = 0;
            } else {
                //不使用历史,直接添加日志
                PoiBaseBamaiLog.info(TAG, "handleSuccessRecDataStore" + "--is not use-store data" + "---rpcRecSug.errno==" + rpcRecSug.errno + "--addressType=" + addressType);
                PoiSelectorAddressTrack.trackLocalCacheUse(cityId, "", true, false, rpcRecSug.errno);
            }
        }
        resultCallback.onSuccess(rpcRecSug);
    }

    /**
     * Success path for suggestions. Updates the shared failure count from errno, then, if errno is
     * non-zero, the count has reached the threshold, cityId is positive and both queryName and
     * token are present, replaces an empty result with cached suggestions and clears errno.
     * onSuccess is called afterwards in every case.
     */
    public void handleSuccessSugDataStore(RpcRecSug rpcRecSug, int addressType, int cityId, final String token, String queryName, LatLng latLng, ResultCallback<RpcRecSug> resultCallback) {
        if (addressType == 5) { //类型5与类型2共用缓存数据
            addressType = 2;
        }
        if (rpcRecSug != null && rpcRecSug.errno != 0) {//失败的时候 失败+1
            sugFailCount++;
        } else if (rpcRecSug.errno == 0) {//成功的时候 重置为0
            sugFailCount = 0;
        }
        // Here the count only has to reach the threshold, one less than handleFailSugDataStore
        // requires: with a threshold of 3, the third consecutive error response consults the
        // cache, while an IOException needs the count to reach 4.
        if (rpcRecSug != null && rpcRecSug.errno != 0 && sugFailCount > (PoiSelectApollo.getSugFailThreshold() - 1) && cityId > 0 && !TextUtils.isEmpty(queryName) && !TextUtils.isEmpty(token)) {
            List poiDataBaseEntityList = PoiSelectorDataManger.getInstance().querySugPoiList(cityId, addressType, queryName, token);
            if (!CollectionUtil.isEmpty(rpcRecSug.result) || CollectionUtil.isEmpty(poiDataBaseEntityList)) {//本地为空，则不使用
                PoiBaseBamaiLog.info(TAG, "handleSuccessSugDataStore-not use store data" + "-poiDataBaseEntityList.size()=" + poiDataBaseEntityList.size() + "--addressType=" + addressType + "--currentSugFailCount=" + sugFailCount);
                //添加日志（本地没有缓存结果使用）
                PoiSelectorAddressTrack.trackLocalCacheUse(cityId, "", false, false, rpcRecSug.errno);
            } else {
                //添加日志（本地有缓存结果使用）
                PoiSelectorAddressTrack.trackLocalCacheUse(cityId, "", false, true, rpcRecSug.errno);
                rpcRecSug.result = (ArrayList) PoiSelectorCommonUtil.toRpcPoiListWithDistance(poiDataBaseEntityList, latLng);
                rpcRecSug.errno = 0;
                PoiBaseBamaiLog.info(TAG, "handleSuccessSugDataStore-use store data" + "-poiDataBaseEntityList.size()=" + poiDataBaseEntityList.size() + "--addressType=" + addressType + "--currentSugFailCount=" + sugFailCount);
            }
        }
        resultCallback.onSuccess(rpcRecSug);
    }

    /**
     * Writes the city record first, stamping the update time for type 2 or for the other types and
     * the response's search id, then converts rec_poi_list into entities under the same city id,
     * search id, type and token and saves them. handleSuccessRecDataStore passes the seconds value
     * from its freshness check, so the logged cost is the seconds spent since then.
     */
    public final void storeRecData(int addressType, RpcRecSug rpcRecSug, SingleCityDataEntity singleCityDataEntity, Long currentTimeLong, String token) {
        if (addressType == 2) {
            singleCityDataEntity.setType2UpdateTime(currentTimeLong);
        } else {
            singleCityDataEntity.setOtherTypeUpdateTime(currentTimeLong);
        }
        singleCityDataEntity.setSearchId(rpcRecSug.search_id);
        PoiSelectorDataManger.getInstance().saveCity(singleCityDataEntity);
        List poiDataBaseEntityList = PoiSelectorCommonUtil.toPoiEntityList(rpcRecSug.rec_poi_list, singleCityDataEntity.getCityId(),
                rpcRecSug.search_id, addressType, token);
        if (!CollectionUtil.isEmpty(poiDataBaseEntityList)) {
            PoiSelectorDataManger.getInstance().savePoiList(poiDataBaseEntityList);
            long currentTime = System.currentTimeMillis() / 1000;
            PoiBaseBamaiLog.info(TAG, "storeRecData--poiDataBaseEntityList--" + poiDataBaseEntityList.size() + "--cost_time=" + (currentTime - currentTimeLong) + "-addressType=" + addressType);
        } else {
            //添加日志（库里没有poi）
            PoiBaseBamaiLog.info(TAG, "storeRecData-fail-poiDataBaseEntityList.is empty--addressType" + addressType);
        }
    }
}
