/*
 * fetchDestinationPoiInfor builds a request from the selector config, the pin, the user location
 * and this store's operation, mode and drag-guide poi. It checks the answer and hands it to the
 * caller without storing it. Callers then store an answer through setReverseResult,
 * setReverseGuideResult or the answer-taking notify overload. Both notify overloads build their
 * result with buildResult, which copies station, card, fence and recommendation data from
 * whichever answer is stored at that moment. An answer therefore has to be stored before the
 * poi-taking overload runs if its extras are to be attached.
 */
package com.didi.sdk.map.common.minibus;

import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.Event;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonCityModel;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;

import java.io.IOException;

/**
 * The minibus destination under the map pin: fetches the drop-off point for the pin position
 * (the end-info api), keeps the last answer and the address picked from it, and tells the
 * registered destination controller with a modify-destination event (code 1 with the address
 * result, code 2 with the bare position when there is none).
 */
public class MiniBusDestinationLocationStore extends BaseStore {

    /**
     * Action name on every event this store dispatches.
     */
    public static final String ACTION_MODIFY_DESTINATION_ADDRESS = "com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS";

    /**
     * volatile, so double-checked locking in getInstance cannot hand out a partly built instance.
     */
    private static volatile MiniBusDestinationLocationStore mInstance;

    private DestinationPointInfo destinationPointInfo;
    private CommonAddressResult mCommonAddressResult;
    private LatLng destinationLatLng;
    private CommonCityModel mPreCommonCityModel;
    /**
     * Source tag for the next request. fetchDestinationPoiInfor resets it to "default" after each
     * request.
     */
    private String mOperation = "default";
    /**
     * In keyN mode, a valid drag-guide poi is sent as the preselected destination.
     */
    private String mMode = DestinationPointParam.keyO;
    private RpcPoi sugRecPoi;
    private RpcPoi dragGuidePoi;
    private int mapDragTimes = 0;

    private MiniBusDestinationLocationStore() {
        super("framework-MiniBusDestinationLocationStore");
    }

    public static MiniBusDestinationLocationStore getInstance() {
        if (mInstance == null) {
            synchronized (MiniBusDestinationLocationStore.class) {
                if (mInstance == null) {
                    mInstance = new MiniBusDestinationLocationStore();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops the answer, the address and its position; operation, mode and the picked pois stay.
     */
    public void clear() {
        destinationPointInfo = null;
        mCommonAddressResult = null;
        destinationLatLng = null;
    }

    @Override
    public void dispatchEvent(Event event) {
        super.dispatchEvent(event);
    }

    /**
     * Asks the end-info api for the drop-off points at the pin. An answer with errno 0 and at
     * least one result or recommended point is a success; anything else fails with the errno, or
     * -1. The operation tags this one request and is then reset to "default".
     */
    public void fetchDestinationPoiInfor(CommonSelectorParamConfig config, CommonLocation commonLocation,
                                         CommonLatLngInfo commonLatLngInfo, final FetchCallback<DestinationPointInfo> fetchCallback) {
        // Returns without calling fetchCallback when the config, its context or the pin position
        // is missing, so the caller gets no answer at all.
        if (config == null || config.getContext() == null || commonLatLngInfo == null || commonLatLngInfo.latLng == null) {
            return;
        }
        DestinationPointParam param = new DestinationPointParam();
        param.productid = config.getBizId();
        param.accKey = config.getAccKey();
        param.accessKeyId = config.getAccessKeyId();
        param.callerId = config.getCallerId();
        param.passengerId = config.getPassengerId();
        param.token = config.getToken();
        param.requesterType = config.getRequesterType();
        param.lang = LocaleCodeHolder.getInstance().getCurrentLang();

        RpcPoiBaseInfo target = new RpcPoiBaseInfo();
        target.lat = commonLatLngInfo.latLng.latitude;
        target.lng = commonLatLngInfo.latLng.longitude;
        param.searchTargetAddress = target;
        // A missing coordinate type is derived from the map and written back into the caller's
        // commonLatLngInfo. When the map has outside-map enabled or its vendor is Google, the type
        // is "wgs84"; otherwise it is "gcj02". Without a map, it stays empty.
        if (TextUtils.isEmpty(commonLatLngInfo.coordinateType)) {
            Map map = config.getMap();
            if (map != null) {
                commonLatLngInfo.coordinateType = map.getOutsideMapEnable() || map.getMapVendor() == MapVendor.GOOGLE
                        ? "wgs84" : "gcj02";
            }
        }
        param.coordinateType = commonLatLngInfo.coordinateType;
        if (config.getMap() != null) {
            param.mapType = CommonPoiSelectUtil.convert2MapType(config.getMap().getMapVendor());
        }

        if (commonLocation != null) {
            RpcPoiBaseInfo current = new RpcPoiBaseInfo();
            current.lat = commonLocation.latitude;
            current.lng = commonLocation.longtitude;
            param.currentAddress = current;
            param.userLocAccuracy = commonLocation.accuracy;
            param.userLocProvider = commonLocation.provider;
        }
        // A null or empty operation leaves requestSourceType unset.
        if (!TextUtils.isEmpty(mOperation)) {
            param.requestSourceType = mOperation;
        }
        param.mode = mMode;
        RpcPoi start = config.getStart();
        if (start != null && start.isBaseInfoValid()) {
            param.preChooseStartPoi = start.base_info;
        }
        if (DestinationPointParam.keyN.equals(mMode) && dragGuidePoi != null && dragGuidePoi.isBaseInfoValid()) {
            param.preChooseDestationPoi = dragGuidePoi.base_info;
        }

        // fetchCallback must be non-null, because both listener methods call it without a check.
        PoiBaseApiFactory.createWithFlag(config.getContext(), config.isRoaming()).fetchDestinationPoint(param,
                new IHttpListener<DestinationPointInfo>() {
                    @Override
                    public void onSuccess(DestinationPointInfo info) {
                        // For example, errno 0 with an empty result and no recommended points
                        // fails with -1, while errno 5 fails with 5.
                        if (info == null) {
                            fetchCallback.onFail(-1);
                        } else if (info.errno != 0) {
                            fetchCallback.onFail(info.errno);
                        } else if (CollectionUtil.isEmpty(info.getResult()) && CollectionUtil.isEmpty(info.getRecEndPoints())) {
                            fetchCallback.onFail(-1);
                        } else {
                            fetchCallback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        fetchCallback.onFail(-1);
                    }
                });
        // The reset runs once the request has been handed to the api, so any later getOperation
        // reads "default" until a new value is set.
        setOperation("default");
    }

    /** Language of the last answer. */
    public String getCurrentStoreLang() {
        return destinationPointInfo != null ? destinationPointInfo.language : null;
    }

    public CommonAddressResult getDestinationAddress() {
        return mCommonAddressResult;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    /** Null and empty read as "unknown". */
    public String getOperation() {
        return TextUtils.isEmpty(mOperation) ? "unknown" : mOperation;
    }

    public void setOperation(String operation) {
        mOperation = operation;
    }

    public boolean isSugOrRecOperation() {
        // True only for exactly these two tags; getOperation's "unknown" fallback does not apply
        // here.
        return "rec_poi".equals(mOperation) || "sug_poi".equals(mOperation);
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public RpcPoi getSugRpcPoi() {
        return sugRecPoi;
    }

    public void setSugRecPoi(RpcPoi rpcPoi) {
        sugRecPoi = rpcPoi;
    }

    public void setDragGuidePoi(RpcPoi rpcPoi) {
        dragGuidePoi = rpcPoi;
    }

    public void setMapDragTimes(int mapDragTimes) {
        this.mapDragTimes = mapDragTimes;
    }

    public CommonCityModel getPreDestinationCityModel() {
        return mPreCommonCityModel;
    }

    public void setPreDestinationCityModel(CommonCityModel model) {
        mPreCommonCityModel = model;
    }

    /**
     * This setter and setReverseGuideResult replace the same answer field, which
     * getCurrentStoreLang and buildResult then read.
     */
    public void setReverseResult(DestinationPointInfo info) {
        destinationPointInfo = info;
    }

    public void setReverseGuideResult(DestinationPointInfo info) {
        destinationPointInfo = info;
    }

    /**
     * Publishes a known poi as the destination at latLng, with the station and card info of the
     * last answer.
     */
    public void notifyDestinationAddressChanged(RpcPoi poi, boolean isRecommendPoi, LatLng latLng, int bizId,
                                                boolean isSugRpcPoi, String language, String operation, String absorb) {
        // With no poi or no base info, an error event carries only latLng. The stored address and
        // position are left unchanged.
        if (poi == null || poi.base_info == null) {
            dispatchEvent(new DefaultEvent(ACTION_MODIFY_DESTINATION_ADDRESS, MiniBusDestinationController.WHAT_RESPONSE_ERROR_FROM_DRAG, latLng));
            return;
        }
        // Language comes from the argument, but the station and card extras come from the answer
        // already stored.
        mCommonAddressResult = buildResult(poi, isRecommendPoi, language, operation, absorb);
        destinationLatLng = latLng;
        dispatchEvent(new DefaultEvent(ACTION_MODIFY_DESTINATION_ADDRESS, MiniBusDestinationController.WHAT_RESPONSE_SUCCESS_FROM_DRAG, mCommonAddressResult));
    }

    /**
     * Publishes an answer: the given poi (a recommended drop-off point) wins, else the answer's
     * recommended point. Without either, code 2 carries only the position.
     */
    public void notifyDestinationAddressChanged(DestinationPointInfo info, LatLng latLng, RpcPoi poi, int bizId,
                                                boolean needNotify, String operation, String absorb) {
        // Stored before the null checks, so even the error path replaces the answer; a null info
        // clears it. Because it is stored before buildResult, the extras come from this answer.
        destinationPointInfo = info;
        // True only when the caller passes a poi. Falling back to the answer's recommended point
        // gives false.
        boolean isRecommendPoi = poi != null;
        RpcPoi address = poi != null ? poi : (info != null ? info.getRecommendedPoint() : null);
        // On this error path, the previous address and position are kept.
        if (address == null || address.base_info == null) {
            dispatchEvent(new DefaultEvent(ACTION_MODIFY_DESTINATION_ADDRESS, MiniBusDestinationController.WHAT_RESPONSE_ERROR_FROM_DRAG, latLng));
            return;
        }
        mCommonAddressResult = buildResult(address, isRecommendPoi, info != null ? info.language : null, operation, absorb);
        destinationLatLng = latLng;
        dispatchEvent(new DefaultEvent(ACTION_MODIFY_DESTINATION_ADDRESS, MiniBusDestinationController.WHAT_RESPONSE_SUCCESS_FROM_DRAG, mCommonAddressResult));
    }

    private CommonAddressResult buildResult(RpcPoi poi, boolean isRecommendPoi, String language, String operation, String absorb) {
        // The display name of base_info becomes the result's name; both callers check that
        // base_info is non-null first.
        CommonAddressResult result = new CommonAddressResult(poi, isRecommendPoi, poi.base_info.displayname);
        result.setLanguage(language);
        result.setOperation(operation);
        result.setAbsorb(absorb);
        // Without a stored answer, the result carries only the poi, the flag, language, operation
        // and absorb.
        if (destinationPointInfo != null) {
            result.setMiniBusStationInfo(destinationPointInfo.miniBusStationInfo);
            result.setMiniBusCardInfo(destinationPointInfo.miniBusCardInfo);
            result.setGeofenceTags(destinationPointInfo.geofenceTags);
            result.setRecommendDestinations(destinationPointInfo.recEndPoints);
            result.setEndBottomCardImage(destinationPointInfo.endBottomCardImage);
            result.setFenceInfo(destinationPointInfo.dropOffFenceInfoArray);
        }
        return result;
    }
}
