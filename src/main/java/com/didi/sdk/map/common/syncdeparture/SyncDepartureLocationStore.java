/*
 * Singleton store that builds a start-point lookup request from a selector config, the user's
 * location and a target coordinate, and sends it through the POI base API. It also caches the
 * returned stations result, the start fence, the recommended start points and the current
 * departure address. fetchDeparturePoiInfo only reports the response to its callback and caches
 * nothing. setReverseResult caches a response and derives the fence and recommendation list from
 * it. Each notifyDepartureAddressChanged overload builds a CommonAddressResult from that cached
 * state and dispatches it as ACTION_MODIFY_DEPARTURE_ADDRESS. mOperation is read by the next fetch
 * and reset once that fetch is sent, and trackingHash gates writes to the order start point.
 */
package com.didi.sdk.map.common.syncdeparture;

import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.Event;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonCityModel;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.StoreUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StartInfoParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SyncDepartureLocationStore extends BaseStore {
    private final String TAG = SyncDepartureLocationStore.class.getSimpleName();



    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile SyncDepartureLocationStore mInstance;

    /**
     * Departure coordinate; both notify overloads write it and clear() nulls it.
     */
    private LatLng DepartureLatLng;

    /**
     * Current address result; each notify overload moves it into mPreCommonAddressResult before
     * building a new one.
     */
    private CommonAddressResult mCommonAddressResult;
    private CommonAddressResult mPreCommonAddressResult;

    /**
     * Only touched by its getter and setter; clear() leaves it as is.
     */
    private CommonCityModel mPreCommonCityModel;

    /**
     * Last stations result; it supplies the language, searchId and the extra fields copied into
     * address results.
     */
    private ReverseStationsInfo reverseStationsInfo;

    /**
     * 当前电子围栏信息，缓存在此处。
     */
    private FenceInfo mCurrentFenceInfo = null;

    /**
     * Working list of recommended start points, refilled in place by setReverseResult and
     * setCurrentRecommendPoi and emptied by clear().
     */
    private   List<RpcPoi> mCurrentRecommendPoi = new ArrayList<>();

    /**
     * Request source type; "scan_QR_poi" makes the fetch send targetStartPoint, and
     * "rec_poi"/"sug_poi" are what isSugOrRecOperation checks for.
     */
    private String mOperation = "default";

    /**
     * 地图拖动次数
     */
    private int mapDragTimes = 0;

    /**
     * Sent as orderStartPoint on every fetch; replaced by a response's drag-border center or by
     * setOrderStartPoint with a matching hash.
     */
    private RpcPoi orderStartPoint = null;

    /**
     * Token for setOrderStartPoint: only writes carrying this exact value are kept.
     */
    private int trackingHash = 0;

    /**
     * Read by the fetch only while mOperation is "scan_QR_poi".
     */
    private RpcPoi targetStartPoint = null;

    /**
     * 是否命中了强制到围栏
     */
    private boolean isHitForceTransferFence;

    public static final String ACTION_MODIFY_DEPARTURE_ADDRESS = "com.didi.passenger.ACTION_MODIFY_DEPARTURE_ADDRESS";
    /**
     * filterRec value sent with every start-info request.
     */
    public static final int FILTER_REC_START = 2;
    public static final String REQUEST_SCENE = "fix_order_start";
    private SyncDepartureLocationStore() {
        super("framework-DepartureLocationStore");
    }

    /**
     * The business id is appended only when the instance is first created, inside the lock.
     */
    public static SyncDepartureLocationStore getInstance() {
        if (mInstance == null) {
            synchronized (SyncDepartureLocationStore.class) {
                if (mInstance == null) {
                    StoreUtil.appendBaseStoreBusinessId("framework");
                    mInstance = new SyncDepartureLocationStore();
                }
            }
        }
        return mInstance;
    }

    /**
     * 为站点、start50 poi 及推荐终点添加当前时间。
     *
     * @param reverseStationsInfo
     */
    public void appendAddressTime(ReverseStationsInfo reverseStationsInfo) {
        if (reverseStationsInfo == null) {
            return;
        }
        // The time is read once, so every POI in all three lists gets the same request timestamp;
        // a null list is skipped.
        long reqTimeMs = System.currentTimeMillis();
        if (reverseStationsInfo.getRecommendPoiList() != null) {

            for (RpcPoi data : reverseStationsInfo.getRecommendPoiList()) {
                data.curTimeMills = reqTimeMs;
            }

        }

        if (reverseStationsInfo.getStartPoiList() != null) {

            for (RpcPoi data : reverseStationsInfo.getStartPoiList()) {
                data.curTimeMills = reqTimeMs;
            }
        }

        if (reverseStationsInfo.recDestination != null) {
            for (RpcPoi data : reverseStationsInfo.recDestination) {
                data.curTimeMills = reqTimeMs;
            }
        }


    }


    /**
     * 重置缓存的反查结果、地址与围栏信息
     */
    public void clear() {
        reverseStationsInfo = null;
        mCommonAddressResult = null;
        DepartureLatLng = null;
        mPreCommonAddressResult = null;
        mCurrentRecommendPoi.clear();
        mCurrentFenceInfo = null;
        isHitForceTransferFence = false;
    }


    /**
     * 清空围栏/站点推荐点
     */
    public void clearRecommendPoiList() {
        if (mCurrentRecommendPoi != null) {
            mCurrentRecommendPoi.clear();
        }
    }

    @Override
    public void dispatchEvent(Event event) {
        super.dispatchEvent(event);
    }


    /**
     * Returns without calling the callback when the config or its context is null.
     * commonLatLngInfo and its latLng must be non-null. The callback gets onFail(-1) on an IO
     * error, a null result, or errno 0 with both start and recommend lists empty; it gets
     * onFail(errno) for a non-zero errno, and onSuccess otherwise.
     */
    public void fetchDeparturePoiInfo(CommonSelectorParamConfig commonSelectorParamConfig, CommonLocation commonLocation,
                                      CommonLatLngInfo commonLatLngInfo, final FetchCallback<ReverseStationsInfo> fetchCallback) {


        if (commonSelectorParamConfig == null || commonSelectorParamConfig.getContext() == null) {
            return;
        }

        StartInfoParam startInfoParam = new StartInfoParam();
        startInfoParam.productid = commonSelectorParamConfig.getBizId();
        startInfoParam.acckey = commonSelectorParamConfig.getAccKey();
        startInfoParam.accessKeyId = commonSelectorParamConfig.getAccessKeyId();

        startInfoParam.reverseLng = commonLatLngInfo.latLng.longitude;
        startInfoParam.reverseLat = commonLatLngInfo.latLng.latitude;

        if (commonLocation != null) {
            startInfoParam.accuracy = commonLocation.accuracy;
            startInfoParam.provider = commonLocation.provider;
            startInfoParam.userLng = commonLocation.longtitude;
            startInfoParam.userLat = commonLocation.latitude;
        }
        if (!TextUtils.isEmpty(commonSelectorParamConfig.getCallerId())) {
            startInfoParam.callerId = commonSelectorParamConfig.getCallerId();
        }

        // 是否是乘客端
        startInfoParam.isPassenger = true;

        // A missing coordinate type is written back into commonLatLngInfo: wgs84 when the outside
        // map is enabled or the vendor is Google, gcj02 otherwise. When there is no map, the
        // request's coordinateType is left unset.
        if (TextUtils.isEmpty(commonLatLngInfo.coordinateType)) {
            Map map = commonSelectorParamConfig.getMap();
            if (map != null) {
                MapVendor mapVendor = map.getMapVendor();
                if (map.getOutsideMapEnable()) {
                    commonLatLngInfo.coordinateType = "wgs84";
                } else if (mapVendor == MapVendor.GOOGLE) {
                    commonLatLngInfo.coordinateType = "wgs84";
                } else {
                    commonLatLngInfo.coordinateType = "gcj02";
                }
                startInfoParam.coordinateType = commonLatLngInfo.coordinateType;

            }


        } else {
            startInfoParam.coordinateType = commonLatLngInfo.coordinateType;
        }

        startInfoParam.token=commonSelectorParamConfig.getToken();
        startInfoParam.callerId=commonSelectorParamConfig.getCallerId();
        startInfoParam.passengerId=commonSelectorParamConfig.getPassengerId();
        // Converted to whole seconds by integer division, e.g. 12,345,678 ms becomes 12,345.
        startInfoParam.departureTime = System.currentTimeMillis() / 1000;

        Map map = commonSelectorParamConfig.getMap();

        if (map != null) {
            startInfoParam.mapSdkType = CommonPoiSelectUtil.convert2MapType(map.getMapVendor());
        }

        startInfoParam.filterRec = FILTER_REC_START;
        startInfoParam.lang = LocaleCodeHolder.getInstance().getCurrentLang();
        startInfoParam.requsterType = commonSelectorParamConfig.getRequesterType();
        startInfoParam.wifiInfor = CommonPoiSelectUtil.getLastScannedWifiInfoJson();

        //扫码输起点接口请求
        if (TextUtils.equals(mOperation, "scan_QR_poi")) {
            if (targetStartPoint != null) {
                startInfoParam.startPoint = targetStartPoint;
            }
        }

        // May be null when no center point or hashed order start has been stored yet.
        startInfoParam.orderStartPoint = getOrderStartPoint();

        // 设置订单终点作为查询参数
        RpcPoi orderDestPoi = commonSelectorParamConfig.getOrderDest();
        if (orderDestPoi != null) {
            startInfoParam.orderEndPoint = orderDestPoi.base_info;
        }

        RpcPoi destPoi = commonSelectorParamConfig.getDest();
        // The destination is sent only when its base info is valid; otherwise it is set explicitly
        // to null.
        if (destPoi != null && destPoi.isBaseInfoValid()) {
            startInfoParam.destPoint = destPoi.base_info;
        } else {
            startInfoParam.destPoint = null;
        }

        // An empty operation leaves requestSrcType unset on the request.
        if (!TextUtils.isEmpty(mOperation)) {
            startInfoParam.requestSrcType = mOperation;
        }

        startInfoParam.requestScene = REQUEST_SCENE;

        if(!TextUtils.isEmpty(commonSelectorParamConfig.getOrderId())){
            startInfoParam.orderId = commonSelectorParamConfig.getOrderId();
        }


        startInfoParam.driverId=commonSelectorParamConfig.getDriverId();

        LatLng driverPosition = commonSelectorParamConfig.getDriverPosition();
        if(driverPosition != null){
            startInfoParam.driverLng=driverPosition.longitude;
            startInfoParam.driverLat=driverPosition.latitude;
        }


        startInfoParam.extendParams = commonSelectorParamConfig.extraParam;


        // The request is asynchronous; the roaming flag chooses which API instance createWithFlag
        // returns.
        PoiBaseApiFactory.createWithFlag(commonSelectorParamConfig.getContext(), commonSelectorParamConfig.isRoaming()).fetchStartInfo(startInfoParam, new IHttpListener<ReverseStationsInfo>() {
            @Override
            public void onFail(IOException e) {
                fetchCallback.onFail(-1);
            }

            @Override
            public void onSuccess(ReverseStationsInfo reverseStationsResult) {
                // Timestamps are stamped before the errno check, so error responses with lists are
                // stamped too.
                appendAddressTime(reverseStationsResult);
                if (reverseStationsResult != null) {
                    if (reverseStationsResult.errno == 0) {
                        if (CollectionUtil.isEmpty(reverseStationsResult.getStartPoiList()) && CollectionUtil.isEmpty(reverseStationsResult.getRecommendPoiList())) {
                            fetchCallback.onFail(-1);
                        } else {
                            fetchCallback.onSuccess(reverseStationsResult);
                        }


                    } else {
                        fetchCallback.onFail(reverseStationsResult.errno);

                    }
                } else {
                    fetchCallback.onFail(-1);
                }
            }
        });

        // Reset as soon as the request is sent, not when it returns, so an operation set
        // beforehand applies to this one fetch only.
        setOperation("default");

    }


    /*****************************   Set/Get  *********************************************************/

    /**
     * 获取当前Flier的电子围栏信息
     *
     * @return
     */
    public FenceInfo getCurrentFenceInfo() {
        return mCurrentFenceInfo;
    }

    /**
     * 当前反查结果的语言
     *
     * @return
     */
    public String getCurrentStoreLang() {
        // Null both when no result is cached and when the cached result has no language.
        if (reverseStationsInfo != null) {
            return reverseStationsInfo.language;
        }
        return null;
    }


    /**
     * 从DepartureLocationStore中同步获取到反地理数据
     *
     * @return
     */
    public CommonAddressResult getDepartureAddress() {
        return mCommonAddressResult;
    }


    public LatLng getDepartureLatLng() {
        return DepartureLatLng;
    }

    public int getMapDragTimes() {
        return mapDragTimes;
    }

    public String getOperation() {
        // The field starts as "default", so "unknown" comes back only after setOperation was given
        // null or an empty string.
        if (TextUtils.isEmpty(mOperation)) {
            return "unknown";
        }
        return mOperation;
    }


    public RpcPoi getOrderStartPoint() {
        return orderStartPoint;
    }

    /**
     * 上一次显示地址的结果
     *
     * @return
     */
    public CommonAddressResult getPreDepartureAddress() {
        return mPreCommonAddressResult;
    }

    public CommonCityModel getPreDepartureCityModel() {
        return mPreCommonCityModel;
    }

    /**
     * 返回的poi信息需要设置searchId
     *
     * @return
     */
    public List<RpcPoi> getRecommendDepartureAddressList() {
        // Returns null when no stations result is cached, which callers can tell apart from an
        // empty list. Each cached POI's searchId is overwritten with the current result's, and a
        // new list holding those same POI objects is returned.
        if (reverseStationsInfo == null) {
            return null;
        }
        List<RpcPoi> departureAddressList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(mCurrentRecommendPoi)) {
            for (RpcPoi poi : mCurrentRecommendPoi) {
                poi.searchId = reverseStationsInfo.searchId;
            }
            departureAddressList.addAll(mCurrentRecommendPoi);
        }

        return departureAddressList;
    }

    public int getTrackingHash() {
        return trackingHash;
    }

    public boolean isHitForceTransferFence() {
        return isHitForceTransferFence;
    }

    public boolean isSugOrRecOperation() {
        // The literal comes first in equals, so a null mOperation yields false instead of
        // throwing.
        return "rec_poi".equals(mOperation) || "sug_poi".equals(mOperation);
    }

    /**
     * poi and its base_info must be non-null. The cityId argument becomes the result's language
     * and extentions its operation. Stations fields are copied only while a result is cached, but
     * the fence and orderStartPoint are always attached, and the event uses the success-from-drag
     * code.
     */
    public void notifyDepartureAddressChanged(RpcPoi poi, boolean absorb, LatLng latng, String cityId, String extentions,
                                              String bubbleId) {
        mPreCommonAddressResult = mCommonAddressResult;

        mCommonAddressResult = new CommonAddressResult(poi, absorb, poi.base_info.displayname);
        mCommonAddressResult.setLanguage(cityId);
        mCommonAddressResult.setOperation(extentions);
        DepartureLatLng = latng;
        if (reverseStationsInfo != null) {
            mCommonAddressResult.setGeofenceTags(reverseStationsInfo.geofenceTags);
            mCommonAddressResult.setRecStartPoints(reverseStationsInfo.recStartPoints);
            //设置底部城市运营banner样式
            mCommonAddressResult.setStartBottomCardImage(reverseStationsInfo.startBottomCardImage);
            mCommonAddressResult.setStationV3Info(reverseStationsInfo.stationInfoV3);
        }
        mCommonAddressResult.setFenceInfo(mCurrentFenceInfo);
        mCommonAddressResult.setAbsorb(bubbleId);
        mCommonAddressResult.setCenterPos(orderStartPoint);
        dispatchEvent(new DefaultEvent(ACTION_MODIFY_DEPARTURE_ADDRESS, SyncDepartureController.WHAT_RESPONSE_SUCCESS_FROM_DRAG, mCommonAddressResult));
    }

    public void setCurrentFenceInfo(FenceInfo currentFenceInfo) {
        this.mCurrentFenceInfo = currentFenceInfo;
    }

    /**
     * Copies the elements into the store's own list, so later changes to the caller's list do not
     * show here; null or empty input leaves it empty.
     */
    public void setCurrentRecommendPoi(List<RpcPoi> departureAddressList) {
        mCurrentRecommendPoi.clear();
        if (CollectionUtil.isEmpty(departureAddressList)) {
            return;
        }
        mCurrentRecommendPoi.addAll(departureAddressList);
    }

    public void setHitForceTransferFence(boolean rerPickupTransfer) {
        isHitForceTransferFence = rerPickupTransfer;
    }

    public void setMapDragTimes(int mapDragTimes) {
        CommonPoiSelectUtil.log(TAG, "setMapDragTimes--mapDragTimes=" + mapDragTimes);
        this.mapDragTimes = mapDragTimes;
    }

    public void setOperation(String mOperation) {
        this.mOperation = mOperation;
    }

    public void setOrderStartPoint(int trackingHash, RpcPoi poi) {
        // Stale-write guard: after setTrackingHash(7), setOrderStartPoint(6, p) is ignored while
        // setOrderStartPoint(7, p) stores p.
        if (getTrackingHash() == trackingHash) {
            this.orderStartPoint = poi;
        }
    }

    public void setPreDepartureCityModel(CommonCityModel model) {
        this.mPreCommonCityModel = model;
    }

    /**
     * Passing null only drops the cached result and keeps the fence and recommendation list. A
     * non-null result must have a non-null recStartPoints list for addAll.
     */
    public void setReverseResult(ReverseStationsInfo tmp) {
        reverseStationsInfo = tmp;
        if (reverseStationsInfo != null) {
            // The fence is cached only when it has a non-empty fenceId; otherwise any earlier
            // fence is dropped.
            if (reverseStationsInfo.startFenceInfo != null && !TextUtils.isEmpty(reverseStationsInfo.startFenceInfo.fenceId)) {
                mCurrentFenceInfo = reverseStationsInfo.startFenceInfo;
            } else {
                mCurrentFenceInfo = null;
            }
            // Without a drag-border center, the earlier orderStartPoint is kept.
            if(reverseStationsInfo.dragBorderInfo != null && reverseStationsInfo.dragBorderInfo.centerPos != null){
                orderStartPoint = reverseStationsInfo.dragBorderInfo.centerPos;
            }
            mCurrentRecommendPoi.clear();
            mCurrentRecommendPoi.addAll(reverseStationsInfo.recStartPoints);
        }
    }

    public void setTargetStartPoint(RpcPoi targetStartPoint) {
        this.targetStartPoint = targetStartPoint;
    }

    public void setTrackingHash(int trackingHash) {
        this.trackingHash = trackingHash;
    }
    /**
     * With needFilterFlag set, a POI is kept only if it has extend_info and isOriginStartPoint is
     * not 1. E.g. flags 1, 0 and a null extend_info yield just the 0 entry. searchId is still
     * stamped on every cached POI, including the dropped ones.
     */
    public List<RpcPoi> getRecommendDepartureAddressList(boolean needFilterFlag) {
        if (reverseStationsInfo == null) {
            return null;
        }
        List<RpcPoi> departureAddressList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(mCurrentRecommendPoi)) {
            for (RpcPoi poi : mCurrentRecommendPoi) {
                poi.searchId = reverseStationsInfo.searchId;
                if (needFilterFlag) {
                    if (poi.extend_info != null && poi.extend_info.isOriginStartPoint != 1) {
                        departureAddressList.add(poi);
                    }
                } else {
                    departureAddressList.add(poi);
                }

            }
        }

        return departureAddressList;
    }

    /**
     * Replaces the cached stations result but not the fence, recommendation list or
     * orderStartPoint, so the fence attached later is whatever was cached before.
     * reverseStationsInfo must be non-null. A non-null poi counts as chosen by the user; otherwise
     * the result's default start POI is used.
     */
    public void notifyDepartureAddressChanged(ReverseStationsInfo reverseStationsInfo, LatLng latLng, RpcPoi poi, String bizType, String bubbleId) {
        SyncDepartureLocationStore.this.reverseStationsInfo = reverseStationsInfo;
        boolean fromSug = true;
        if (poi != null) {
            fromSug = true;
        } else {
            fromSug = false;
            poi = reverseStationsInfo.getDefaultStartPoi();
        }

        if (poi == null) {
            // With no usable POI, an error event carrying the coordinate is sent and the previous
            // and current address results stay unchanged.
            dispatchEvent(new DefaultEvent(ACTION_MODIFY_DEPARTURE_ADDRESS, SyncDepartureController.WHAT_RESPONSE_ERROR_FROM_DRAG, latLng));
            return;
        }

        mPreCommonAddressResult = mCommonAddressResult;
        // A cityId of -1 is only logged; the address result is still built.
        if (reverseStationsInfo.cityId == -1) {
            Logger.t("DepartureLocationStore").d("getcityid is null");
        }
        mCommonAddressResult = new CommonAddressResult(poi, fromSug, poi.base_info.displayname);
        mCommonAddressResult.setLanguage(reverseStationsInfo.language);
        //添加地址tag
        mCommonAddressResult.setGeofenceTags(reverseStationsInfo.geofenceTags);
        mCommonAddressResult.setRecStartPoints(reverseStationsInfo.recStartPoints);
        mCommonAddressResult.setFenceInfo(mCurrentFenceInfo);


        mCommonAddressResult.setOperation(bizType);
        mCommonAddressResult.setAbsorb(bubbleId);
        mCommonAddressResult.setIsShowPassengerGuide(reverseStationsInfo.isShowPassengerGuide);

        //有拖拽边界返回时，设置中心点
        if(reverseStationsInfo.dragBorderInfo != null) {

            // The center point gets the current searchId and is attached even when it is null,
            // whenever a drag border is present.
            RpcPoi centerPos = reverseStationsInfo.dragBorderInfo.centerPos;
            if (centerPos != null) {
                centerPos.searchId = reverseStationsInfo.searchId;
            }
            mCommonAddressResult.setCenterPos(centerPos);
        }

        //添加底部城市运营banner图
        mCommonAddressResult.setStartBottomCardImage(reverseStationsInfo.startBottomCardImage);
        mCommonAddressResult.setStationV3Info(reverseStationsInfo.stationInfoV3);

        // Set just before dispatch, so listeners reading getDepartureLatLng see the new
        // coordinate.
        DepartureLatLng = latLng;
        dispatchEvent(new DefaultEvent(ACTION_MODIFY_DEPARTURE_ADDRESS, SyncDepartureController.WHAT_RESPONSE_SUCCESS_FROM_DRAG, mCommonAddressResult));
    }

}
