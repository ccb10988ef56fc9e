/*
 * Singleton store for the departure (pickup) point: it asks a POI service for start-point data
 * around a map position, keeps the latest reverse result and the chosen departure address, and
 * sends events when they change. A fetch method builds a request from the data model, the last
 * known device location and one-shot state (mOperation, mSugRecPoi, mTargetPreStartPoi). It sends
 * the request, sorts the reply into a success or a numeric failure code for the callback and for
 * tracking, and then resets that one-shot state. setReverseResult takes a reply and refreshes the
 * fence and recommend-point state. notifyDepartureAddressChanged builds a DepartureAddress from
 * it, reports geofence id changes and dispatches an event whose type follows the departure type.
 * saveDepartureLocationShareData and restoreDepartureLocationShareData copy the main fields into
 * and out of one snapshot.
 */
package com.didi.sdk.map.mappoiselect;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.Event;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.util.StoreUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.listener.IDepartureReverseCallBack;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureCityModel;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.DepartureMatcher;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.ColdHomePageTrack;
import com.didi.sdk.map.mappoiselect.track.DepartureColdStartTrack;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didiglobal.teemo.WeakNet;
import com.sdk.poibase.L;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.GeoFence;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StartInfoParam;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built only through getInstance. Events from dispatchEvent go through BaseStore under the
 * business id registered at construction.
 */
public class DepartureLocationStore extends BaseStore {
    /**
     * The two geofence actions are event types chosen by dispatchGeoFenceChangeMsg: the confirm
     * variant is for DEPARTURE_CONFIRM, and the plain one covers every other departure type.
     */
    public static final String ACTION_GEO_FENCE_CHANGED = "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED";
    public static final String ACTION_GEO_FETCH_CHANGED_DEPARTURE_CONFIRM = "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED_DEPARTURE_CONFIRM";

    /**
     * The three address actions are the event types returned by getEventType for address-changed
     * and address-error events.
     */
    public static final String ACTION_MODIFY_ABOARD_ADDRESS      = "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS";
    public static final String ACTION_DEPARTURE_CONFIRM_ADDRESS = "com.didi.passenger.ACTION_DEPARTURE_CONFIRM_ADDRESS";

    public static final String ACTION_DEPARTURE_MINI_BUS = "com.didi.passenger.ACTION_DEPARTURE_MINI_BUS";

    private final String TAG = DepartureLocationStore.class.getSimpleName();

    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
     */
    private static volatile DepartureLocationStore mInstance = null;
    /**
     * Compared with the reply's countryId on roaming requests to decide whether result POIs get
     * the reply's city id and name.
     */
    private static int CHINA_COUNTRY_CODE = 86;

    /**
     * Sent as isFirstLaunch only by fetchDepartureLocation. Both fetch methods clear it after
     * sending, so only the first request after start carries true.
     */
    private boolean mIsFirstLaunch = true;
    /**
     * Set by setReverseResult, from startFenceInfo only when its fenceId is non-empty. It is
     * copied into each new DepartureAddress and sent as fence_id in the POI JSON.
     */
    private FenceInfo mCurrentFenceInfo = null;
    /**
     * Final and never reassigned; setters and setReverseResult replace its contents. The getter
     * hands out this live list.
     */
    private final List<FenceInfo> mAdditionalFenceList = new ArrayList<>();
    /**
     * Base list for getRecommendDepartureAddressList, filled from recStartPoints in
     * setReverseResult or from setCurrentRecommendPoi.
     */
    private final List<RpcPoi> mCurrentRecommendPoi = new ArrayList<>();
    private DepartureAddress mDepartureAddress;
    /**
     * Holds the address that was current just before the last successful
     * notifyDepartureAddressChanged.
     */
    private DepartureAddress mPreDepartureAddress;
    private ReverseStationsInfo mReverseStationsInfo;
    private DepartureCityModel mPreDepartureCityModel;
    private LatLng departureLatLng;
    /**
     * Replaced on every fetch by the location manager's last known location, which may be null.
     */
    private DIDILocation mLastReverseLocation;
    /**
     * Time of the last reply that had errno 0 and at least one start or recommend POI. It is set
     * before the callback runs.
     */
    private long mReverseSuccessTime;
    /**
     * Rebuilt on every successful notify; getDepartureLatLng(int) uses it to adjust
     * departureLatLng.
     */
    private DepartureMatcher mDepartureMatcher;
    /**
     * One-shot operation tag. A fetch reads it (or, in the 60 variant, reads it through
     * isSugOrRecOperation) and then sets it back to "default".
     */
    private String mOperation;

    /**
     * mLastOperation is the tag as filtered by DepartureUtil.filterLastOperation;
     * mLastOriginalOperation is the raw scheduler tag. Both start as "follow_location".
     */
    private String mLastOperation = "follow_location";
    private String mLastOriginalOperation = "follow_location";

    /**
     * Copies kept so that DepartureUtil.updateRgeoPoi can decide whether a new reply's rgeo POI
     * should replace mLastRgeoPoi.
     */
    private RpcPoi mLastRgeoPoi;
    private RpcPoi mLastSugRecPoi;
    /**
     * Start point for the next fetch when the operation is sug/rec or scan-QR. Cleared after every
     * fetch.
     */
    private RpcPoi mSugRecPoi;
    private long saveTimes;

    /**
     * Fallback start point for fetchDepartureLocation60, used when no sug/rec POI applies. Cleared
     * after that fetch.
     */
    private RpcPoi mTargetPreStartPoi;

    public void setmTargetPreStartPoi(RpcPoi mTargetPreStartPoi) {
        this.mTargetPreStartPoi = mTargetPreStartPoi;
    }

    /**
     * Copy of the last geofence ids seen. It stays null until a reply carries a non-null id array.
     */
    private GeoFence lastGeoFence = null;

    public RpcPoi getFirstDepartureAddress() {
        return mFirstDepartureAddress;
    }

    /**
     * The first address ever passed through notifyDepartureAddressChanged. Set once and not
     * cleared by clear().
     */
    private RpcPoi mFirstDepartureAddress;

    /**
     * One-shot permission for the "default" operation to replace the reverse point with the user
     * location. fetchDepartureLocation60 resets it after each request.
     */
    private boolean isNeedReplaceWithLocation = false;

    public void setIsNeedReplaceWithLocation(boolean replace) {
        isNeedReplaceWithLocation = replace;
    }

    /**
     * Moves the reverse point onto the user's location when the operation follows the location.
     * The operation must be back_to_loc or follow_location (case-insensitive), or "default" while
     * isNeedReplaceWithLocation is set. The distance must also be over 2 in LatLngUtil.getDistance
     * units, and the user longitude positive. For example, operation "drag_map" never replaces,
     * while "follow_location" with distance 5 and userLng 116.3 does. The outcome (1 or 0) is
     * tracked either way.
     */
    private void checkNeedReplaceWithLocation(StartInfoParam param, String operation) {
        double dis = LatLngUtil.getDistance(param.userLng, param.userLat, param.reverseLng, param.reverseLat);
        boolean isReplaced = false;

        if (("back_to_loc".equalsIgnoreCase(operation) || "follow_location".equalsIgnoreCase(operation)
                || ("default".equalsIgnoreCase(operation) && isNeedReplaceWithLocation)) && dis > 2 && param.userLng > 0) {
            L.print("departurestore", "Replace reverseLatLng With Location, userLat:%s ,userLng:%s", param.userLat, param.userLng);
            param.reverseLat = param.userLat;
            param.reverseLng = param.userLng;
            isReplaced = true;
        }
        DepartureTrack.trackDepartureReplace(isReplaced ? 1 : 0, operation, dis);
    }

    private IDepartureReverseCallBack mDepartureReverseCallBack;
    private DepartureLocationShareData mDepartureLocationShareData = null;

    public void setmLastOperation(String mLastOperation) {
        PoiBaseLog.info("departurestore", "setmLastOperation "+mLastOperation);
        this.mLastOperation = mLastOperation;
    }

    public void restoreDepartureLocationShareData() {
        if (mDepartureLocationShareData == null) return;

        getInstance().setDepartureAddress(mDepartureLocationShareData.getDepartureAddress());
        getInstance().setDepartureLatLng(mDepartureLocationShareData.getDepartureLatLng());
        getInstance().setOperation(mDepartureLocationShareData.getOperation());
        getInstance().setSugRecPoi(mDepartureLocationShareData.getSugRecPoi());
        getInstance().setReverseResult(mDepartureLocationShareData.getReverseStationsInfo());
        getInstance().setCurrentFenceInfo(mDepartureLocationShareData.getCurrentFenceInfo());
        getInstance().setCurrentRecommendPoi(mDepartureLocationShareData.getCurrentRecommendPoi());
        getInstance().setSaveTimes(mDepartureLocationShareData.getSaveTime());

    }

    public void saveDepartureLocationShareData() {
        if (mDepartureLocationShareData == null) {
            mDepartureLocationShareData = new DepartureLocationShareData();
        }
        mDepartureLocationShareData.setDepartureAddress(getInstance().getDepartureAddress());
        mDepartureLocationShareData.setCurrentFenceInfo(getInstance().getCurrentFenceInfo());
        mDepartureLocationShareData.setCurrentRecommendPoi(getInstance().getRecommendDepartureAddressList());
        mDepartureLocationShareData.setDepartureLatLng(getInstance().getDepartureLatLng());
        mDepartureLocationShareData.setOperation(getInstance().getOperation());
        mDepartureLocationShareData.setSugRecPoi(getInstance().getSugRpcPoi());
        mDepartureLocationShareData.setReverseStationsInfo(getInstance().getReverseStationsInfo());
        mDepartureLocationShareData.setSaveTime(System.currentTimeMillis());
    }


    private DepartureLocationStore() {
        super("framework-DepartureLocationStore");
    }

    public static DepartureLocationStore getInstance() {
        if (mInstance == null) {
            synchronized (DepartureLocationStore.class) {
                if (mInstance == null) {
                    StoreUtil.appendBaseStoreBusinessId("framework");
                    mInstance = new DepartureLocationStore();
                }
            }
        }
        return mInstance;
    }

    public void appendAddressTime(ReverseStationsInfo info) {
        if (info == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();

        if (info.getRecommendPoiList() != null) {
            for (RpcPoi poi : info.getRecommendPoiList()) {
                poi.curTimeMills = currentTime;
            }
        }

        if (info.getStartPoiList() != null) {
            for (RpcPoi poi : info.getStartPoiList()) {
                poi.curTimeMills = currentTime;
            }
        }

        if (info.recDestination != null) {
            for (RpcPoi poi : info.recDestination) {
                poi.curTimeMills = currentTime;
            }
        }
    }

    /**
     * Fetches start info for a map point and reports the result to callback and to
     * mDepartureReverseCallBack. It returns without any callback when dataModel or its context is
     * null. After sending it clears the first-launch flag, the sug/rec POI, the target pre-start
     * POI and the replace flag, and sets the operation to "default". These resets run as soon as
     * fetchStartInfo returns, whatever the response, so they only affect the next request.
     */
    public void fetchDepartureLocation60(final String schedulerTag, IDepartureParamModel dataModel, DepartureLatLngInfo departureLatLngInfo, Location location, String callerId, String extParams, final FetchCallback<ReverseStationsInfo> callback) {
        if (dataModel == null) {
            return;
        }

        final Context context = dataModel.getContext();
        if (context == null) {
            return;
        }

        if (departureLatLngInfo != null) {
            Logger.t(TAG).d("fetch location:" + departureLatLngInfo.latLng.latitude + "," + departureLatLngInfo.latLng.longitude);
        }

        final StartInfoParam param = new StartInfoParam();
        param.productid = dataModel.getBizId();
        param.acckey = dataModel.getAcckey();
        param.accessKeyId = dataModel.getAccessKeyId();


        // When no location is known, the user* fields of the request keep their defaults, and the
        // location-replacement check then sees no positive longitude.
        mLastReverseLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (mLastReverseLocation != null) {
            param.userLng = mLastReverseLocation.getLongitude();
            param.userLat = mLastReverseLocation.getLatitude();
            param.accuracy = mLastReverseLocation.getAccuracy();
            param.provider = mLastReverseLocation.getProvider();
            param.userLocalTimestamp = mLastReverseLocation.getLocalTime();
        }

        if (!TextUtils.isEmpty(callerId)) {
            param.callerId = callerId;
        }

        if (!TextUtils.isEmpty(extParams)) {
            param.extendParams = extParams;
        }

        param.isPassenger = dataModel.isPassengerApp();
        // Falls back to "gcj02" when the caller gives no coordinate type. A sug/rec start point
        // with its own coordinate_type overrides this below.
        param.coordinateType = departureLatLngInfo == null || TextUtils.isEmpty(departureLatLngInfo.coordinateType) ? "gcj02" : departureLatLngInfo.coordinateType;
        param.token = dataModel.getToken();
        param.passengerId = dataModel.getPassengerId();
        param.departureTime = dataModel.getDepartureTime();
        param.mapSdkType = dataModel.getMapSdkType();
        param.filterRec = dataModel.getFilterRec();
        param.lang = LocaleCodeHolder.getInstance().getCurrentLang();
        param.requsterType = DepartureUtil.getRequesterType(dataModel.getContext());

        // Start-point priority: the sug/rec POI, for sug_poi, rec_poi or scan_QR_poi operations;
        // then mTargetPreStartPoi; then the data model's start POI. The chosen sug/rec POI's base
        // info is cloned into mLastSugRecPoi for the later rgeo decision.
        if ((isSugOrRecOperation() || isScanQRPoiOperation()) && mSugRecPoi != null) {
            param.startPoint = mSugRecPoi;
            setmLastSugRecPoi(new RpcPoi(mSugRecPoi.base_info.clone()));
            if (!(param.startPoint == null || param.startPoint.base_info == null) && !TextUtils.isEmpty(param.startPoint.base_info.coordinate_type)) {
                param.coordinateType = param.startPoint.base_info.coordinate_type;
            }
        } else if (mTargetPreStartPoi != null) {
            param.startPoint = mTargetPreStartPoi;
        } else {
            param.startPoint = dataModel.getStartPoi();
        }

        // The destination is sent only when its base info is valid; otherwise it is set to null
        // explicitly.
        RpcPoi rpcpoi = dataModel.getDestPoi();
        if (rpcpoi != null && rpcpoi.isBaseInfoValid()) {
            param.destPoint = rpcpoi.base_info;
        } else {
            param.destPoint = null;
        }

        param.reverseLng = departureLatLngInfo.latLng.longitude;
        param.reverseLat = departureLatLngInfo.latLng.latitude;

        // The location replacement runs only when the Apollo pick-up-session switch is on. It uses
        // the scheduler tag, not mOperation, as the operation.
        if (PoiBaseLibApolloUtil.isPickUpSessionFront()) {
            checkNeedReplaceWithLocation(param, schedulerTag);
        }

        // With a non-empty tag, the tag becomes requestSrcType, listeners get onReverseStart, and
        // both last-operation fields are updated before the request goes out.
        if (!TextUtils.isEmpty(schedulerTag)) {
            param.requestSrcType = schedulerTag;
            if (mDepartureReverseCallBack != null) {
                mDepartureReverseCallBack.onReverseStart(schedulerTag);
            }

            setmLastOperation(DepartureUtil.filterLastOperation(mLastOperation, schedulerTag));
            setLastOriginalOperation(schedulerTag);

            // A sug POI taken from the address book (isFromCommon == 1) overrides requestSrcType
            // to "address_book". It is read before the post-request reset clears it.
            if (getSugRpcPoi() != null && getSugRpcPoi().base_info != null && getSugRpcPoi().base_info.isFromCommon == 1) {
                param.requestSrcType = "address_book";
            }
        }
        param.wifiInfor = DepartureUtil.getLastScannedWifiInfoJson();
        param.transnationalType = dataModel.getTransnationalType();
        param.is_transnational = dataModel.isTransnational();
        param.jwReqType = dataModel.getJwReqType();

        param.globalUserId = dataModel.getGlobalUid();
        param.globalToken = dataModel.getGlobalToken();

        // Built after the possible replacement, so every tracked failure or success reports the
        // point actually sent.
        LatLng latLng = new LatLng(param.reverseLat, param.reverseLng);
        L.print("departurestore", "poiInfo request, index:%s param:%s", Integer.toHexString(param.hashCode()), param.toString());

        // Cold-start tracking: the request start time, the network speed state and stage 1 here;
        // the success path moves to stage 2 and records the end time.
        DepartureColdStartTrack.Companion.getINSTANCE().setRequestStartTime(System.currentTimeMillis());
        DepartureColdStartTrack.Companion.getINSTANCE().setNetSpeedState(WeakNet.INSTANCE.getCurrentState().getSpeedState());
        ColdHomePageTrack.Companion.getINSTANCE().setStartInfoStage(1);
        // The API instance is chosen by the roaming flag, so roaming requests may go to a
        // different endpoint set.
        PoiBaseApiFactory.createWithFlag(dataModel.getContext(), dataModel.isRoaming()).fetchStartInfo(param, new IHttpListener<ReverseStationsInfo>() {

            @Override
            public void onSuccess(ReverseStationsInfo reverseStationsInfo) {
                ColdHomePageTrack.Companion.getINSTANCE().setStartInfoStage(2);
                DepartureColdStartTrack.Companion.getINSTANCE().setRequestEndTime(System.currentTimeMillis());

                // Runs before the null check; appendAddressTime returns at once on null.
                appendAddressTime(reverseStationsInfo);

                Logger.t(TAG).d("DapartureAddressesModel:" + reverseStationsInfo);
                L.print("departurestore", "poiInfo response, index:%s param:%s", Integer.toHexString(param.hashCode()), reverseStationsInfo == null ? "no_result" : reverseStationsInfo.toString());
                // All result handling sits inside this check. With a null callback, a reply
                // updates neither tracking nor mDepartureReverseCallBack.
                if (callback != null) {
                    // A null body is tracked as "-3" and reported as onFail(-1).
                    if (reverseStationsInfo == null) {
                        DepartureTrack.trackDepartureFailReason("-3", latLng, param.phoneNum, param.requestSrcType);
                        callback.onFail(-1);
                        if (mDepartureReverseCallBack != null) {
                            mDepartureReverseCallBack.onReverseFail(schedulerTag);
                        }
                        DepartureTrack.map_wyc_pickup_fill_fill_failed_sw(2);
                    } else if (reverseStationsInfo.errno == 0) {

                        // Recommended destinations are tracked (first entry only) only when the
                        // data model supplies a page id.
                        if (reverseStationsInfo != null && reverseStationsInfo.recDestination != null && !reverseStationsInfo.recDestination.isEmpty()
                                && dataModel != null && !TextUtils.isEmpty(dataModel.getRecDestinationPageId())) {
                            DepartureTrack.trackMapWycPoiRecBt(reverseStationsInfo.recDestination.get(0), dataModel.getRecDestinationPageId(), reverseStationsInfo.searchId, "startinfo", "rec-services");
                        }

                        // The rgeo POI is stored as a base-info clone, only when
                        // DepartureUtil.updateRgeoPoi allows it for this source type and the reply
                        // has one.
                        if (DepartureUtil.updateRgeoPoi(param.requestSrcType, mLastSugRecPoi, mLastRgeoPoi) && reverseStationsInfo.getRgeoPoi() != null && reverseStationsInfo.getRgeoPoi().base_info != null) {
                            setmLastRgeoPoi(new RpcPoi(reverseStationsInfo.getRgeoPoi().base_info.clone()));
                        }

                        // errno 0 with both start and recommend lists empty still counts as
                        // failure: tracked as "-2", reported as onFail(-1).
                        if (CollectionUtil.isEmpty(reverseStationsInfo.getStartPoiList()) && CollectionUtil.isEmpty(reverseStationsInfo.getRecommendPoiList())) {
                            DepartureTrack.trackDepartureFailReason("-2", latLng, param.phoneNum, param.requestSrcType);
                            callback.onFail(-1);
                            if (mDepartureReverseCallBack != null) {
                                mDepartureReverseCallBack.onReverseFail(schedulerTag);
                            }
                            DepartureTrack.map_wyc_pickup_fill_fill_failed_sw(2);
                        } else {
                            // For roaming replies in country 86, each result POI that has base
                            // info takes the reply-level city id and name.
                            if (dataModel.isRoaming() && reverseStationsInfo.countryId == CHINA_COUNTRY_CODE && !CollectionUtil.isEmpty(reverseStationsInfo.result)) {
                                for (RpcPoi curPoi : reverseStationsInfo.result) {
                                    if (curPoi.base_info != null) {
                                        curPoi.base_info.city_id = reverseStationsInfo.cityId;
                                        curPoi.base_info.city_name = reverseStationsInfo.city;
                                    }
                                }
                            }
                            mReverseSuccessTime = System.currentTimeMillis();
                            DepartureTrack.trackDepartureFailReason("0", latLng, param.phoneNum, param.requestSrcType);
                            callback.onSuccess(reverseStationsInfo);
                            if (mDepartureReverseCallBack != null) {
                                mDepartureReverseCallBack.onReverseSuccess(schedulerTag);
                            }
                        }
                    } else {
                        // Any non-zero server errno is tracked as text and passed to onFail
                        // unchanged, for example errno 1003 gives onFail(1003).
                        DepartureTrack.trackDepartureFailReason(reverseStationsInfo.errno + "", latLng, param.phoneNum, param.requestSrcType);
                        callback.onFail(reverseStationsInfo.errno);
                        if (mDepartureReverseCallBack != null) {
                            mDepartureReverseCallBack.onReverseFail(schedulerTag);
                        }
                        DepartureTrack.map_wyc_pickup_fill_fill_failed_sw(2);
                    }
                }

            }

            @Override
            public void onFail(IOException e) {
                DepartureColdStartTrack.Companion.getINSTANCE().setRequestEndTime(System.currentTimeMillis());
                // A cancelled call records only the end time and returns: no tracking, no
                // callback, no listener notification.
                if (e != null && "Canceled".equals(e.getMessage())) {
                    Logger.t(TAG).d("取消了请求");
                    return;
                }
                // Only the cause's toString is matched, in this order, and the first hit wins. For
                // example, a cause "java.net.SocketTimeoutException: timeout" gives "-5". With no
                // cause, or no matching name, the code stays "-1".
                try {
                    String errMsg = "-1";
                    Throwable throwable = null;
                    if (e != null) {
                        throwable = e.getCause();
                        if (throwable != null) {
                            String str = throwable.toString();
                            if (!TextUtils.isEmpty(str)) {
                                if (str.contains("ConnectException")) {
                                    errMsg = "-4";
                                } else if (str.contains("SocketTimeoutException")) {
                                    errMsg = "-5";
                                } else if (str.contains("UnknownHostException")) {
                                    errMsg = "-6";
                                } else if (str.contains("UnknownServiceException")) {
                                    errMsg = "-7";
                                } else if (str.contains("NoRouteToHostException")) {
                                    errMsg = "-8";
                                } else if (str.contains("HttpRetryException")) {
                                    errMsg = "-9";
                                } else if (str.contains("PortUnreachableException")) {
                                    errMsg = "-10";
                                } else if (str.contains("SocketException")) {
                                    errMsg = "-11";
                                }
                            }
                        }
                    }
                    DepartureTrack.trackDepartureFailReason(errMsg, latLng, param.phoneNum, param.requestSrcType);
                } catch (Exception exception) {
                    // tracking errors are ignored
                }
                // The callback always gets -1 here; the finer network code goes only to tracking.
                if (callback != null) {
                    callback.onFail(-1);
                }
                DepartureTrack.map_wyc_pickup_fill_fill_failed_sw(2);
                if (mDepartureReverseCallBack != null) {
                    mDepartureReverseCallBack.onReverseFail(schedulerTag);
                }
            }
        });
        setIsFirstLaunch(false);
        setSugRecPoi(null);
        setOperation("default");
        mTargetPreStartPoi = null;
        setIsNeedReplaceWithLocation(false);
    }


    /**
     * Older reverse-stations fetch. It sends PoiInfoParam with isFence true, a fixed filterRec of
     * 4 and the first-launch flag, plus a JSON string describing the current POI. Unlike the 60
     * variant, it notifies no reverse listener, does no rgeo or destination tracking, and leaves
     * mTargetPreStartPoi and the replace flag alone. After sending it clears the first-launch flag
     * and the sug/rec POI and sets the operation to "default".
     */
    public void fetchDepartureLocation(IDepartureParamModel dataModel, DepartureLatLngInfo departureLatLngInfo, Location location, String callerId, String extParams, final FetchCallback<ReverseStationsInfo> callback) {
        if (dataModel == null) {
            return;
        }

        final Context context = dataModel.getContext();
        if (context == null) {
            return;
        }

        if (departureLatLngInfo != null) {
            Logger.t(TAG).d("fetch location:" + departureLatLngInfo.latLng.latitude + "," + departureLatLngInfo.latLng.longitude);
        }

        final PoiInfoParam param = new PoiInfoParam();
        param.productid = dataModel.getBizId();
        param.acckey = dataModel.getAcckey();

        param.reverseLng = departureLatLngInfo.latLng.longitude;
        param.reverseLat = departureLatLngInfo.latLng.latitude;

        mLastReverseLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (mLastReverseLocation != null) {
            param.userLng = mLastReverseLocation.getLongitude();
            param.userLat = mLastReverseLocation.getLatitude();
            param.accuracy = mLastReverseLocation.getAccuracy();
            param.provider = mLastReverseLocation.getProvider();
            param.userLocalTimestamp = mLastReverseLocation.getLocalTime();
        }

        if (!TextUtils.isEmpty(callerId)) {
            param.callerId = callerId;
        }

        if (!TextUtils.isEmpty(extParams)) {
            param.extendParams = extParams;
        }

        param.isPassenger = dataModel.isPassengerApp();
        param.isFirstLaunch = mIsFirstLaunch;
        param.isFence = true;
        param.isFilterRecom = false;
        // An empty coordinate type is filled from the map vendor (GOOGLE gives "wgs84", any other
        // gives "gcj02") and written back into the caller's departureLatLngInfo. With no map it
        // stays empty.
        if (TextUtils.isEmpty(departureLatLngInfo.coordinateType)) {
            Map map = dataModel.getMap();
            if (map != null) {
                if (map.getMapVendor() == MapVendor.GOOGLE) {
                    departureLatLngInfo.coordinateType = "wgs84";
                } else {
                    departureLatLngInfo.coordinateType = "gcj02";
                }
            }
        }
        param.coordinateType = departureLatLngInfo.coordinateType;
        param.token = dataModel.getToken();
        param.passengerId = dataModel.getPassengerId();
        param.departureTime = dataModel.getDepartureTime();
        param.mapSdkType = dataModel.getMapSdkType();
        param.filterRec = 4;
        param.lang = LocaleCodeHolder.getInstance().getCurrentLang();
        param.requsterType = DepartureUtil.getRequesterType(dataModel.getContext());

        // The POI JSON is built only when an operation is set; otherwise an empty string is sent.
        String mapData = "";
        if (!TextUtils.isEmpty(mOperation)) {
            param.requestSrcType = mOperation;
            mapData = generatePoiJson();
        }

        final LatLng latLng = new LatLng(param.reverseLat, param.reverseLng);
        L.print("departurestore", "poiInfo request, index:%s param:%s", Integer.toHexString(param.hashCode()), param.toString());
        PoiBaseApiFactory.createWithFlag(dataModel.getContext(), dataModel.isRoaming()).fetchReverseStations(param, mapData, new IHttpListener<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo reverseStationsInfo) {
                appendAddressTime(reverseStationsInfo);
                Logger.t(TAG).d("DapartureAddressesModel:" + reverseStationsInfo);
                L.print("departurestore", "poiInfo response, index:%s param:%s", Integer.toHexString(param.hashCode()), reverseStationsInfo == null ? "no_result" : reverseStationsInfo.toString());
                if (callback != null) {
                    // Failure codes match the 60 variant: null body "-3", empty lists "-2", server
                    // errno passed through, network errors -1.
                    if (reverseStationsInfo == null) {
                        DepartureTrack.trackDepartureFailReason("-3", latLng, param.phoneNum, param.requestSrcType);
                        callback.onFail(-1);
                    } else if (reverseStationsInfo.errno == 0) {
                        if (CollectionUtil.isEmpty(reverseStationsInfo.getStartPoiList()) && CollectionUtil.isEmpty(reverseStationsInfo.getRecommendPoiList())) {
                            DepartureTrack.trackDepartureFailReason("-2", latLng, param.phoneNum, param.requestSrcType);
                            callback.onFail(-1);
                        } else {
                            if (dataModel.isRoaming() && reverseStationsInfo.countryId == CHINA_COUNTRY_CODE && !CollectionUtil.isEmpty(reverseStationsInfo.result)) {
                                for (RpcPoi curPoi : reverseStationsInfo.result) {
                                    if (curPoi.base_info != null) {
                                        curPoi.base_info.city_id = reverseStationsInfo.cityId;
                                        curPoi.base_info.city_name = reverseStationsInfo.city;
                                    }
                                }
                            }
                            mReverseSuccessTime = System.currentTimeMillis();
                            DepartureTrack.trackDepartureFailReason("0", latLng, param.phoneNum, param.requestSrcType);
                            callback.onSuccess(reverseStationsInfo);
                        }
                    } else {
                        DepartureTrack.trackDepartureFailReason(reverseStationsInfo.errno + "", latLng, param.phoneNum, param.requestSrcType);
                        callback.onFail(reverseStationsInfo.errno);
                    }
                }

            }

            @Override
            public void onFail(IOException e) {
                if (e != null && "Canceled".equals(e.getMessage())) {
                    Logger.t(TAG).d("取消了请求");
                    return;
                }
                try {
                    String errMsg = "-1";
                    Throwable throwable = null;
                    if (e != null) {
                        throwable = e.getCause();
                        if (throwable != null) {
                            String str = throwable.toString();
                            if (!TextUtils.isEmpty(str)) {
                                if (str.contains("ConnectException")) {
                                    errMsg = "-4";
                                } else if (str.contains("SocketTimeoutException")) {
                                    errMsg = "-5";
                                } else if (str.contains("UnknownHostException")) {
                                    errMsg = "-6";
                                } else if (str.contains("UnknownServiceException")) {
                                    errMsg = "-7";
                                } else if (str.contains("NoRouteToHostException")) {
                                    errMsg = "-8";
                                } else if (str.contains("HttpRetryException")) {
                                    errMsg = "-9";
                                } else if (str.contains("PortUnreachableException")) {
                                    errMsg = "-10";
                                } else if (str.contains("SocketException")) {
                                    errMsg = "-11";
                                }
                            }
                        }
                    }
                    DepartureTrack.trackDepartureFailReason(errMsg, latLng, param.phoneNum, param.requestSrcType);
                } catch (Exception exception) {
                    // tracking errors are ignored
                }
                if (callback != null) {
                    callback.onFail(-1);
                }
            }
        });
        // The same one-shot resets as the 60 variant, except mTargetPreStartPoi and
        // isNeedReplaceWithLocation.
        setIsFirstLaunch(false);
        setSugRecPoi(null);
        setOperation("default");
    }

    /**
     * Renames the reply's rgeo POI in place. It does nothing for a null reply, a missing rgeo POI
     * or an empty name.
     */
    public void modifySuggestDepartureName(ReverseStationsInfo poiInfo, String suggestPoiNme) {
        if (poiInfo == null) {
            return;
        }

        if (poiInfo.getRgeoPoi() == null || TextUtils.isEmpty(suggestPoiNme)) {
            return;
        }

        poiInfo.getRgeoPoi().base_info.displayname = suggestPoiNme;
    }

    /**
     * Makes a caller-chosen POI the departure address and enriches it from the stored reverse
     * result if there is one. rpcPoi and its base_info are dereferenced, so both must be non-null.
     * It ends by dispatching a success event typed by storeInfo's departure type, or DEFAULT
     * without storeInfo.
     */
    public void notifyDepartureAddressChanged(RpcPoi rpcPoi, boolean needSetDestination, LatLng latLng, int insertRecommend, boolean isSugRpcPoi, String language, String operation, String absorb, DepartureStoreInfo storeInfo) {
        // Saved before any change, so getPreDepartureAddress returns the address from before this
        // call.
        mPreDepartureAddress = mDepartureAddress;
        if (mReverseStationsInfo != null) {
            GeoFence geoFence = mReverseStationsInfo.geoFence;
            if (geoFence != null) {
                rpcPoi.geofence = geoFence.id;
                // The POI takes the reply's geofence ids, and listeners hear about changed fence
                // ids before the new address event.
                sendBroadcastIfGeoFenceChanged(geoFence, storeInfo != null ? storeInfo.departureType : DepartureType.DEFAULT);
            } else {
                Logger.t(TAG).d("getGeofence is null");
            }
            rpcPoi.specialPoiList = mReverseStationsInfo.specialPoiList;
        }
        mDepartureAddress = new DepartureAddress(rpcPoi, needSetDestination, rpcPoi.base_info.displayname);
        mDepartureAddress.setLanguage(language);
        mDepartureAddress.setOperation(operation);
        // Without storeInfo, the controller type defaults to DEPARTURE_V6 and the hit-fence notice
        // to false.
        mDepartureAddress.setDepartureControllerType(storeInfo != null ? storeInfo.departureControllerType : DepartureControllerType.DEPARTURE_V6);
        mDepartureAddress.setHitFenceNotify(storeInfo != null && storeInfo.isHitFenceNotify);
        this.departureLatLng = latLng;
        mDepartureMatcher = new DepartureMatcher(insertRecommend, mDepartureAddress.getAddress());
        // Without a stored reverse result, the address carries only the POI, language, operation,
        // controller type, fence flag and matcher; station, card, fence and absorb data stay
        // unset.
        if (mReverseStationsInfo != null) {
            mDepartureAddress.setSpecialPoiGuidance(mReverseStationsInfo.specialPoiGuidance);
            mDepartureAddress.setGeofenceTags(mReverseStationsInfo.geofenceTags);
            mDepartureAddress.setRecommendDestinations(mReverseStationsInfo.recDestination);
            mDepartureAddress.setShowStationInfo(mReverseStationsInfo.showStationInfo);
            mDepartureAddress.setFenceInfo(mCurrentFenceInfo);
            mDepartureAddress.setStationInfo(mReverseStationsInfo.stationInfo);
            mDepartureAddress.setStationv2Info(mReverseStationsInfo.stationInfoV2);
            mDepartureAddress.setStationV3Info(mReverseStationsInfo.stationInfoV3);
            mDepartureAddress.setDepartureRecCardInfor(mReverseStationsInfo.depatureRecCardInfor);
            mDepartureAddress.setCarPoolExtraMsg(mReverseStationsInfo.carPoolExtraMsg);
            mDepartureAddress.setAdditionalFences(mReverseStationsInfo.fenceList);
            mDepartureAddress.setAbsorb(absorb);
            mDepartureAddress.setPickupGuidePicCard(mReverseStationsInfo.pickupGuidePicCard);
            mDepartureAddress.setRecStartPoints(mReverseStationsInfo.recStartPoints);
            mDepartureAddress.setStartBottomCardImage(mReverseStationsInfo.startBottomCardImage);
            mDepartureAddress.setRegoPoi(mReverseStationsInfo.getRgeoPoi());
            mDepartureAddress.setMiniBusCardInfo(mReverseStationsInfo.miniBusCardInfo);
            MiniBusStationInfo miniInfo = mReverseStationsInfo.miniBusStationInfo;
            if (null == miniInfo) {
                // fallback scene value used when the response carries no mini bus station info
                miniInfo = new MiniBusStationInfo();
                miniInfo.stationScene = 1061109567;
                // The fallback has an empty immutable station list, so readers can iterate it
                // without a null check.
                miniInfo.stations = Collections.emptyList();
            }
            mDepartureAddress.setMiniBusStationInfo(miniInfo);
            mDepartureAddress.setPickupExtendInfo(mReverseStationsInfo.pickupExtendInfo);
        }
        // Only the first notified address is kept; later calls leave mFirstDepartureAddress alone.
        if (mFirstDepartureAddress == null) {
            mFirstDepartureAddress = mDepartureAddress.getAddress();
        }
        Event<DepartureAddress> event = new DefaultEvent<>(getEventType(storeInfo != null ? storeInfo.departureType : DepartureType.DEFAULT), DepartureController.WHAT_RESPONSE_SUCCESS_FROM_DRAG, mDepartureAddress);
        dispatchEvent(event);
    }

    /**
     * Delegates with no explicit POI, so the rgeo POI from the reply becomes the address.
     */
    public void notifyDepartureAddressChanged(ReverseStationsInfo reverseStationsInfo, LatLng latLng, String specialPoiList, int insertRecommend, boolean isSugRpcPoi, String operation, String absorb, DepartureType departureType, DepartureControllerType departureControllerType) {
        notifyDepartureAddressChanged(reverseStationsInfo, latLng, null, specialPoiList, insertRecommend, isSugRpcPoi, operation, absorb, departureType, departureControllerType);
    }

    /**
     * Same as the overload above, but with DepartureType.DEFAULT and controller type DEPARTURE_V5.
     */
    public void notifyDepartureAddressChanged(ReverseStationsInfo reverseStationsInfo, LatLng latLng, String specialPoiList, int insertRecommend, boolean isSugRpcPoi, String operation, String absorb) {
        notifyDepartureAddressChanged(reverseStationsInfo, latLng, null, specialPoiList, insertRecommend, isSugRpcPoi, operation, absorb, DepartureType.DEFAULT, DepartureControllerType.DEPARTURE_V5);
    }

    /**
     * Builds the departure address from a reply. An explicit rpcPoi wins and sets
     * needSetDestination to true; otherwise the reply's rgeo POI is used with false.
     * reverseStationsInfo is dereferenced and must be non-null. The reply is stored without going
     * through setReverseResult, so mCurrentFenceInfo and the recommend list keep whatever
     * setReverseResult last set.
     */
    public void notifyDepartureAddressChanged(ReverseStationsInfo reverseStationsInfo,LatLng latLng,RpcPoi rpcPoi,String specialPoiList,int insertRecommend,boolean isSugRpcPoi,String operation,String absorb,DepartureType departureType, DepartureControllerType departureControllerType) {
        mReverseStationsInfo = reverseStationsInfo;

        RpcPoi departureAddress;
        boolean needSetDestination = false;
        if (rpcPoi != null) {
            // specialPoiList overwrites the POI's own value only when it is non-empty.
            if (!TextUtils.isEmpty(specialPoiList)) {
                rpcPoi.specialPoiList = specialPoiList;
            }
            needSetDestination = true;
            departureAddress = rpcPoi;
        } else {
            departureAddress = reverseStationsInfo.getRgeoPoi();
            if (departureAddress != null && !TextUtils.isEmpty(specialPoiList)) {
                departureAddress.specialPoiList = specialPoiList;
            }
            needSetDestination = false;
        }

        // With no usable POI, an error event carrying latLng is sent. mReverseStationsInfo has
        // already been replaced, but the address, the previous address and the lat/lng stay as
        // they were.
        if (departureAddress == null) {//处理没有上车点的情况
            Event<LatLng> event = new DefaultEvent<>(getEventType(departureType), DepartureController.WHAT_RESPONSE_ERROR_FROM_DRAG, latLng);
            dispatchEvent(event);
            return;
        }

        mPreDepartureAddress = mDepartureAddress;
        GeoFence geoFence = reverseStationsInfo.geoFence;
        if (geoFence != null) {
            departureAddress.geofence = geoFence.id;
            sendBroadcastIfGeoFenceChanged(geoFence, departureType);
        } else {
            Logger.t(TAG).d("getGeofence is null");
        }
        // A cityId of -1 is only logged; the address is still built.
        if (reverseStationsInfo.cityId == -1) {
            Logger.t(TAG).d("getcityid is null");
        }
        mDepartureAddress = new DepartureAddress(departureAddress, needSetDestination, departureAddress.base_info.displayname);
        mDepartureAddress.setColdStartAddress(reverseStationsInfo.isColdStartAddress);
        mDepartureAddress.setRegoPoi(reverseStationsInfo.getRgeoPoi());
        mDepartureAddress.setLanguage(reverseStationsInfo.language);
        mDepartureAddress.setSpecialPoiGuidance(reverseStationsInfo.specialPoiGuidance);
        mDepartureAddress.setGeofenceTags(reverseStationsInfo.geofenceTags);
        mDepartureAddress.setRecommendDestinations(reverseStationsInfo.recDestination);
        mDepartureAddress.setShowStationInfo(reverseStationsInfo.showStationInfo);
        mDepartureAddress.setFenceInfo(mCurrentFenceInfo);
        mDepartureAddress.setStationInfo(reverseStationsInfo.stationInfo);
        mDepartureAddress.setStationv2Info(reverseStationsInfo.stationInfoV2);
        mDepartureAddress.setStationV3Info(reverseStationsInfo.stationInfoV3);
        mDepartureAddress.setDepartureRecCardInfor(mReverseStationsInfo.depatureRecCardInfor);

        mDepartureAddress.setOperation(operation);
        mDepartureAddress.setCarPoolExtraMsg(mReverseStationsInfo.carPoolExtraMsg);
        mDepartureAddress.setAdditionalFences(mReverseStationsInfo.fenceList);
        mDepartureAddress.setAbsorb(absorb);
        mDepartureAddress.setResetButtonText(reverseStationsInfo.resetButtonText);
        mDepartureAddress.setStartBottomCardImage(reverseStationsInfo.startBottomCardImage);
        mDepartureAddress.setDepartureControllerType(departureControllerType);
        mDepartureAddress.setPickupGuidePicCard(reverseStationsInfo.pickupGuidePicCard);
        mDepartureAddress.setRecStartPoints(reverseStationsInfo.recStartPoints);
        mDepartureAddress.setMiniBusCardInfo(reverseStationsInfo.miniBusCardInfo);
        MiniBusStationInfo miniInfo = mReverseStationsInfo.miniBusStationInfo;
        if (null == miniInfo) {
            // fallback scene value used when the response carries no mini bus station info
            miniInfo = new MiniBusStationInfo();
            miniInfo.stationScene = 1061109567;
            miniInfo.stations = Collections.emptyList();
        }
        mDepartureAddress.setMiniBusStationInfo(miniInfo);
        mDepartureAddress.setPickupExtendInfo(mReverseStationsInfo.pickupExtendInfo);
        this.departureLatLng = latLng;
        // The matcher is rebuilt from the new address, which changes what getDepartureLatLng(int)
        // returns.
        mDepartureMatcher = new DepartureMatcher(insertRecommend, mDepartureAddress.getAddress());
        if (mFirstDepartureAddress == null) {
            mFirstDepartureAddress = mDepartureAddress.getAddress();
        }
        Event<DepartureAddress> event = new DefaultEvent<>(getEventType(departureType), DepartureController.WHAT_RESPONSE_SUCCESS_FROM_DRAG, mDepartureAddress);
        dispatchEvent(event);
    }


    public LatLng getDepartureLatLng() {
        return this.departureLatLng;
    }

    public DepartureAddress getDepartureAddress() {
        return mDepartureAddress;
    }

    /**
     * Misspelled alias kept for older callers; it returns the same object as getDepartureAddress.
     */
    @Deprecated
    public DepartureAddress getDepatureAddress() {
        return getDepartureAddress();
    }

    public DepartureCityModel getPreDepartureCityModel() {
        return mPreDepartureCityModel;
    }

    public void setPreDepartureCityModel(DepartureCityModel model) {
        mPreDepartureCityModel = model;
    }

    public DepartureAddress getPreDepartureAddress() {
        return mPreDepartureAddress;
    }

    public ReverseStationsInfo getReverseStationsInfo() {
        return mReverseStationsInfo;
    }

    public long getReverseSuccessTime() {
        return mReverseSuccessTime;
    }

    /**
     * Returns 0 when there is no reverse result (null list) or no recommended point.
     */
    public int getRecommendAddressSize() {
        List<RpcPoi> list = getRecommendDepartureAddressList();
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.size();
    }

    /**
     * Returns null with no reverse result, or else a new list. It starts from a copy of
     * mCurrentRecommendPoi. If that list has an adsorb point with a non-empty poi_id, the first
     * stationInfoV3 function area whose areaRecPoi contains that id replaces it. For example, with
     * recommend [A (adsorb, id "p1"), B] and areas X [C, D] and Y [p1, E], the result is Y's list.
     * Every returned POI has the reply's searchId written onto it in place.
     */
    public List<RpcPoi> getRecommendDepartureAddressList() {
        if (mReverseStationsInfo == null) {
            return null;
        }

        List<RpcPoi> destList = new ArrayList<>(mCurrentRecommendPoi);
        RpcPoi poi = DepartureLoadingTask.findRecommendAdsorbPoint(mCurrentRecommendPoi);
        RpcPoiBaseInfo poiBaseInfo = poi != null ? poi.base_info : null;
        String poiId = poiBaseInfo != null ? poiBaseInfo.poi_id : "";
        //吸附不为空时，直接找出吸附点或强收敛点对应的recomm_poi;若无对应子集合或吸附点为空，则直接处理子集合(空指针判断需在处理子集合合并去重完成后进行)
        if (!TextUtils.isEmpty(poiId)) {
            if (mReverseStationsInfo.stationInfoV3 != null && !CollectionUtil.isEmpty(mReverseStationsInfo.stationInfoV3.functionAreaList)) {
                List<StationV3FunctionArea> areaList = mReverseStationsInfo.stationInfoV3.functionAreaList;

                // A null area ends the scan; areas after it are not checked, and a null POI entry
                // likewise ends the scan of its area.
                for (int i = 0; i < areaList.size(); i++) {
                    if (areaList.get(i) == null) {
                        break;
                    }
                    StationV3FunctionArea tempArea = areaList.get(i);
                    boolean matched = false;
                    if (!CollectionUtil.isEmpty(tempArea.areaRecPoi)) {
                        for (int j = 0; j < tempArea.areaRecPoi.size(); j++) {
                            if (tempArea.areaRecPoi.get(j) == null) {
                                break;
                            }
                            RpcPoiBaseInfo baseInfo = tempArea.areaRecPoi.get(j).base_info;
                            if (baseInfo != null && TextUtils.equals(poiId, baseInfo.poi_id)) {
                                matched = true;
                                break;
                            }
                        }
                    }

                    if (matched) {
                        //有吸附点或强收敛点时进行recomm_poi复制处理
                        destList = tempArea.areaRecPoi;
                        break;
                    }
                }
            }
        }

        // The copy keeps callers who edit the returned list from changing mCurrentRecommendPoi or
        // an area list, though the POI objects are shared.
        List<RpcPoi> rpcPoingList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(destList)) {
            for (RpcPoi recPoi : destList) {
                recPoi.searchId = mReverseStationsInfo.searchId;
                if (recPoi.isBaseInfoValid()) {
                    recPoi.base_info.searchId = mReverseStationsInfo.searchId;
                }
            }
            rpcPoingList.addAll(destList);
        }
        return rpcPoingList;
    }

    /**
     * Returns null with no reverse result; otherwise a new list of the reply's gray start points,
     * each stamped with the reply's searchId.
     */
    public List<RpcPoi> getNonRecommendAddressList() {
        if (mReverseStationsInfo == null) {
            return null;
        }
        List<RpcPoi> baseList = new ArrayList<RpcPoi>();
        //增加灰点的处理
        List<RpcPoi> grayPoiList = mReverseStationsInfo.grayStartPoints;
        if (!CollectionUtil.isEmpty(grayPoiList)) {
            for (RpcPoi grayPoi : grayPoiList) {
                grayPoi.searchId = mReverseStationsInfo.searchId;
                if (grayPoi.isBaseInfoValid()) {
                    grayPoi.base_info.searchId = mReverseStationsInfo.searchId;
                }
            }
            baseList.addAll(grayPoiList);
        }
        return baseList;
    }

    public boolean isMultiPointCollisionScene() {
        return mDepartureAddress != null ? mDepartureAddress.multiPointCollisionScene() : false;
    }

    /**
     * True when some recommended POI is not an absorb point (is_recommend_absorb other than 1).
     * For example, flags [1, 0] give true, while [1, 1] or an empty list give false. Each POI's
     * base_info is read directly.
     */
    public boolean isBackupRecommendDepartureExisted() {
        List<RpcPoi> recPoiList = getRecommendDepartureAddressList();
        if (recPoiList != null && !recPoiList.isEmpty()) {
            Iterator<RpcPoi> poiIterator = recPoiList.iterator();
            while (poiIterator.hasNext()) {
                RpcPoi poi = poiIterator.next();
                if (1 != poi.base_info.is_recommend_absorb) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ripple circles are allowed only when the stored reply has recomRipple equal to 1.
     */
    public boolean isAllowShowCircles() {
        if (mReverseStationsInfo == null) {
            return false;
        }

        if (mReverseStationsInfo.recomRipple == 1) {
            return true;
        }

        return false;
    }

    /**
     * Shows "unknown" for a null or empty operation; the internal checks read mOperation itself.
     */
    public String getOperation() {
        if (TextUtils.isEmpty(mOperation)) {
            return "unknown";
        }
        return mOperation;
    }

    /**
     * Each change is also passed to the cold home-page tracker, including the "default" reset
     * after every fetch.
     */
    public void setOperation(String operation) {
        L.log("departurepin", "DepartureLocationStore setOperation = " + operation);
        mOperation = operation;
        ColdHomePageTrack.Companion.getINSTANCE().setOption(operation);
    }

    /**
     * Before any successful notify there is no matcher, and the raw departure lat/lng is returned.
     */
    public LatLng getDepartureLatLng(int filterRec) {
        if (mDepartureMatcher != null) {
            return mDepartureMatcher.matchDeparture(departureLatLng, filterRec);
        }
        return departureLatLng;
    }

    public String getSpecialPoiList() {
        if (mReverseStationsInfo != null && mReverseStationsInfo.specialPoiList != null) {
            return mReverseStationsInfo.specialPoiList;
        }
        return null;
    }

    public boolean isSugOrRecOperation() {
        return isSugOrRecOperation(mOperation);
    }

    /**
     * Exact, case-sensitive match against "rec_poi" and "sug_poi"; null gives false.
     */
    public boolean isSugOrRecOperation(String type) {
        String isFromRecommond = type;
        return "rec_poi".equals(isFromRecommond) || "sug_poi".equals(isFromRecommond);
    }

    /**
     * TextUtils.equals handles a null mOperation, giving false.
     */
    public boolean isDragMapOperation() {
        return TextUtils.equals("drag_map", mOperation);
    }

    public boolean isScanQRPoiOperation() {
        return TextUtils.equals("scan_QR_poi", mOperation);
    }

    public void setIsFirstLaunch(boolean isFirstLaunch) {
        mIsFirstLaunch = isFirstLaunch;
    }

    public void setmDepartureReverseCallBack(IDepartureReverseCallBack departureReverseCallBack) {
        mDepartureReverseCallBack = departureReverseCallBack;
    }

    public void setLastOriginalOperation(String lastOriginalOperation) {
        PoiBaseLog.info("departurestore", "setLastOriginalOperation "+lastOriginalOperation);
        mLastOriginalOperation = lastOriginalOperation;
    }

    public String getLastOriginalOperation() {
        return mLastOriginalOperation;
    }

    public DIDILocation getLastReverseLocation() {
        return mLastReverseLocation;
    }

    /**
     * Only stored and returned here; nothing else in the store reads it.
     */
    public void setMapDragTimes(int mapDragTimes) {
        this.mapDragTimes = mapDragTimes;
    }

    public int getMapDragtimes() {
        return mapDragTimes;
    }

    private int mapDragTimes = 0;

    public FenceInfo getCurrentFenceInfo() {
        return mCurrentFenceInfo;
    }

    public void setCurrentFenceInfo(FenceInfo fenceInfo) {
        this.mCurrentFenceInfo = fenceInfo;
    }

    public List<FenceInfo> getAdditionalFenceList() {
        return mAdditionalFenceList;
    }

    /**
     * A null or empty input leaves the list empty.
     */
    public void setAdditionalFenceList(List<FenceInfo> fences) {
        mAdditionalFenceList.clear();
        if (!CollectionUtil.isEmpty(fences)) {
            mAdditionalFenceList.addAll(fences);
        }
    }

    /**
     * The old and new id arrays go into a Bundle under fixed keys. The receiver gets whatever
     * arrays the caller passes, which sendBroadcastIfGeoFenceChanged sorts first.
     */
    private void dispatchGeoFenceChangeMsg(int[] oldList, int[] newList, DepartureType departureType) {
        String eventType;
        if (departureType == DepartureType.DEPARTURE_CONFIRM) {
            eventType = ACTION_GEO_FETCH_CHANGED_DEPARTURE_CONFIRM;
        } else {
            eventType = ACTION_GEO_FENCE_CHANGED;
        }
        Bundle bundle = new Bundle();
        bundle.putIntArray("OLD_GEO_FENCE_DATA_KEY", oldList);
        bundle.putIntArray("NEW_GEO_FENCE_DATA_KEY", newList);
        Event<Bundle> geoFenceEvent = new DefaultEvent<>(eventType, DepartureController.WHAT_GEO_FENCE_ALREADY_CHANGED, bundle);
        dispatchEvent(geoFenceEvent);
    }

    /**
     * A null or empty input clears the recommend list, so getRecommendDepartureAddressList then
     * returns an empty list.
     */
    public void setCurrentRecommendPoi(List<RpcPoi> poi) {
        mCurrentRecommendPoi.clear();
        if (!CollectionUtil.isEmpty(poi)) {
            mCurrentRecommendPoi.addAll(poi);
        }
    }

    /**
     * Compares the reply's geofence ids, ignoring order, with the last ones seen and dispatches
     * only on a difference. The first non-empty ids are reported against an empty old array. For
     * example, last {3,1} and current {1,3} sort to the same ids, so no event is sent; current
     * {1,4} sends old [1,3] and new [1,4]. A null fence or null ids leaves lastGeoFence unchanged
     * and sends nothing.
     */
    private void sendBroadcastIfGeoFenceChanged(GeoFence currentGeoFence, DepartureType departureType) {
        if (lastGeoFence == null) {
            if (currentGeoFence != null) {
                int[] oldIdArray = new int[0];
                int[] newIdArray = currentGeoFence.id;
                if (newIdArray != null) {
                    // The ids are copied before sorting so the reply's own array keeps its order.
                    newIdArray = Arrays.copyOf(newIdArray, newIdArray.length);
                    if (newIdArray.length != 0) {
                        Arrays.sort(newIdArray);
                        dispatchGeoFenceChangeMsg(oldIdArray, newIdArray, departureType);
                    }
                    // An empty first id array is still remembered, so a later non-empty one is
                    // reported as a change against it.
                    lastGeoFence = new GeoFence();
                    lastGeoFence.id = Arrays.copyOf(currentGeoFence.id, currentGeoFence.id.length);
                }
            }
        } else if (lastGeoFence.id != null) {
            int[] oldIdArray = Arrays.copyOf(lastGeoFence.id, lastGeoFence.id.length);
            int[] newIdArray;
            if (currentGeoFence != null && currentGeoFence.id != null) {
                newIdArray = Arrays.copyOf(currentGeoFence.id, currentGeoFence.id.length);
                Arrays.sort(oldIdArray);
                Arrays.sort(newIdArray);
                boolean toNotify = false;
                if (oldIdArray.length == newIdArray.length) {
                    for (int i = 0; i < oldIdArray.length; i++) {
                        if (oldIdArray[i] != newIdArray[i]) {
                            toNotify = true;
                            break;
                        }
                    }
                } else {
                    toNotify = true;
                }
                if (toNotify) {
                    dispatchGeoFenceChangeMsg(oldIdArray, newIdArray, departureType);
                }

                lastGeoFence = new GeoFence();
                lastGeoFence.id = Arrays.copyOf(currentGeoFence.id, currentGeoFence.id.length);
            }
        }
    }

    @Override
    public void dispatchEvent(Event event) {
        super.dispatchEvent(event);
    }

    /**
     * Builds the POI JSON sent with reverse-stations requests. The POI is the sug/rec POI for
     * sug_poi or rec_poi operations, and otherwise the current departure address. With no POI and
     * no fence the result is "{}", and a JSON error gives "".
     */
    @Nullable
    private String generatePoiJson() {
        JSONObject poiObject = new JSONObject();
        try {
            RpcPoi tmpPoi = null;
            if (isSugOrRecOperation()) {
                tmpPoi = mSugRecPoi;
            } else if (mDepartureAddress != null) {
                tmpPoi = mDepartureAddress.getAddress();
            }
            if (tmpPoi != null && tmpPoi.base_info != null) {
                poiObject.put("poi_id", tmpPoi.base_info.poi_id);
                poiObject.put("displayname", tmpPoi.base_info.displayname);
                poiObject.put("address", tmpPoi.base_info.address);
                poiObject.put("lat", tmpPoi.base_info.lat);
                poiObject.put("lng", tmpPoi.base_info.lng);
                poiObject.put("srctag", tmpPoi.base_info.srctag);
                poiObject.put("coordinate_type", tmpPoi.base_info.coordinate_type);
                poiObject.put("city_id", tmpPoi.base_info.city_id);
                poiObject.put("city_name", tmpPoi.base_info.city_name);
                // The request search id is added only for sug/rec POIs, which carry the searchId
                // of the list they were picked from.
                if (isSugOrRecOperation()) {
                    poiObject.put("req_search_id ", tmpPoi.searchId);
                    poiObject.put("req_search_id", tmpPoi.searchId);
                }
            }
            if (mCurrentFenceInfo != null && !TextUtils.isEmpty(mCurrentFenceInfo.fenceId)) {
                poiObject.put("fence_id", mCurrentFenceInfo.fenceId);
            }
        } catch (JSONException e) {
            return "";
        }
        return poiObject.toString();
    }

    /**
     * Stores the reply and rebuilds derived state from it. The current fence is startFenceInfo
     * only when its fenceId is non-empty, otherwise null. The additional fences and the recommend
     * list are replaced by the reply's lists. A null reply clears the stored result but leaves the
     * fence and recommend state untouched.
     */
    public void setReverseResult(ReverseStationsInfo poiInfo) {
        mReverseStationsInfo = poiInfo;
        if (mReverseStationsInfo != null) {
            if (mReverseStationsInfo.startFenceInfo != null && !TextUtils.isEmpty(mReverseStationsInfo.startFenceInfo.fenceId)) {
                mCurrentFenceInfo = mReverseStationsInfo.startFenceInfo;
            } else {
                mCurrentFenceInfo = null;
            }
            mAdditionalFenceList.clear();
            if (!CollectionUtil.isEmpty(mReverseStationsInfo.fenceList)) {
                mAdditionalFenceList.addAll(mReverseStationsInfo.fenceList);
            }
            mCurrentRecommendPoi.clear();
            if (mReverseStationsInfo.recStartPoints != null) {
                mCurrentRecommendPoi.addAll(mReverseStationsInfo.recStartPoints);
            }
        }
    }

    public String getCurrentStoreLang() {
        if (mReverseStationsInfo != null) {
            return mReverseStationsInfo.language;
        }
        return null;
    }

    public void setSugRecPoi(RpcPoi mSugRecPoi) {
        this.mSugRecPoi = mSugRecPoi;
    }

    public RpcPoi getSugRpcPoi() {
        return mSugRecPoi;
    }

    public void setDepartureLatLng(LatLng latLng) {
        this.departureLatLng = latLng;
    }

    public void setDepartureAddress(DepartureAddress address) {
        mDepartureAddress = address;
    }

    /**
     * Drops the reply, the addresses, the lat/lng, the fences and the recommend list. It keeps the
     * operation, the sug/rec POI, the last-operation fields, mFirstDepartureAddress and
     * lastGeoFence, so the next geofence compare still uses the old ids.
     */
    public void clear() {
        mReverseStationsInfo = null;
        mDepartureAddress = null;
        departureLatLng = null;
        mPreDepartureAddress = null;
        mCurrentRecommendPoi.clear();
        mCurrentFenceInfo = null;
        mAdditionalFenceList.clear();
    }

    /**
     * Changes the stored reply in place; anyone holding the same card object sees the card hidden.
     */
    public void disableDepartureRecCardShowState() {
        if (mReverseStationsInfo != null && mReverseStationsInfo.depatureRecCardInfor != null) {
            mReverseStationsInfo.depatureRecCardInfor.isShowDeparureCard = 0;
        }
    }

    /**
     * DEPARTURE_CONFIRM maps to the confirm action, and the three mini-bus types to the mini-bus
     * action. Every other type, including null, maps to the modify action.
     */
    public String getEventType(DepartureType departureType) {
        if (departureType == DepartureType.DEPARTURE_CONFIRM) {
            return ACTION_DEPARTURE_CONFIRM_ADDRESS;
        } else if (departureType == DepartureType.MINI_BUS || departureType == DepartureType.INTELLIGENT_MINI_BUS
                || departureType == DepartureType.INTELLIGENT_MINI_BUS_EXT) {
            return ACTION_DEPARTURE_MINI_BUS;
        }
        return ACTION_MODIFY_ABOARD_ADDRESS;
    }

    /**
     * Also set inside fetchDepartureLocation60 from the sug/rec POI chosen as the start point.
     */
    public void setmLastSugRecPoi(RpcPoi mLastSugRecPoi) {
        PoiBaseLog.info("departurestore", "mLastSugRecPoi " + mLastSugRecPoi);
        this.mLastSugRecPoi = mLastSugRecPoi;
    }

    public RpcPoi getmLastSugRecPoi() {
        return mLastSugRecPoi;
    }

    /**
     * Also set on fetch success when DepartureUtil.updateRgeoPoi allows it.
     */
    public void setmLastRgeoPoi(RpcPoi mLastRgeoPoi) {
        PoiBaseLog.info("departurestore", "setmLastRgeoPoi " +mLastRgeoPoi);
        this.mLastRgeoPoi = mLastRgeoPoi;
    }

    public RpcPoi getmLastRgeoPoi() {
        return mLastRgeoPoi;
    }

    public String getmLastOperation() {
        return mLastOperation;
    }

    /**
     * Holds the snapshot save time after a restore, and is zero before any restore.
     */
    public long getSaveTimes() {
        return saveTimes;
    }

    public void setSaveTimes(long saveTimes) {
        this.saveTimes = saveTimes;
    }
}
