/*
 * Keeps the departure pin at the map center in step with camera movement, address lookups,
 * recommended pickup points and fences, and reports each result to registered listeners. start()
 * registers the camera and gesture Listener, a connectivity receiver and this controller with
 * DepartureLocationStore. Gestures and onMapStable feed checkMapStopMove, and onMapStopMove then
 * snaps to a fence or sensed recommendation, re-announces the stored address, or starts a
 * DepartureLoadingTask under a freshly incremented task id. onReceive handles the address response
 * events and dispatches them to OnDepartureAddressChangedListener instances on the UI thread. The
 * address, operation, fence info and recommendation list shared by these paths live in the
 * DepartureLocationStore singleton, and stop() undoes what start() registered.
 */
package com.didi.sdk.map.mappoiselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubbleFactory;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.hpdeparturemarker.HpDepartureMarker;
import com.didi.sdk.map.mappoiselect.listener.DepartureAnimationCallback;
import com.didi.sdk.map.mappoiselect.listener.IMapOperationTriggerListener;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureCityModel;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.recommend.DefaultRDMarkClickListener;
import com.didi.sdk.map.mappoiselect.recommend.RecommendDepartureController;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didi.sdk.map.mappoiselect.util.DepartureApollo;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.mappoiselect.widget.DepartureMarkerView;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.L;
import com.sdk.poibase.MapInitStageReporter;
import com.sdk.poibase.TrackMainPageElementLaunch;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StationFencePoi;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IDepartureController, though several interface methods here have empty bodies and do
 * nothing. The state it works on is split between its own flags and the DepartureLocationStore
 * singleton, so another controller that uses the same store sees the same address, fence and
 * operation.
 */
public class DepartureController implements IDepartureController {

    public static final String TAG = "DepartureController";

    /**
     * Callbacks for the departure pin's lifecycle. Every call goes through one of the dispatch
     * methods below, which post it to the UI thread and call listeners in the order they were
     * added.
     */
    public interface OnDepartureAddressChangedListener {
        /**
         * 触发点停止移动，反查到了新的地址
         *
         * @param address 新的地址信息model
         */
        void onDepartureAddressChanged(DepartureAddress address);

        /**
         * 出发点地址反查失败
         */
        void onFetchAddressFailed(LatLng pinLocation);

        /**
         * 触发点开始移动
         */
        void onStartDragging();

        /**
         * 出发点城市改变
         *
         * @param address 新的地址信息model
         */
        void onDepartureCityChanged(DepartureAddress address);

        /**
         * 触发点停止移动，并且地址需要更新了，开始loading
         */
        void onDepartureLoading(LatLng pinLocation, String coType);


        /**
         * Has an empty default body, so implementers may leave it out.
         */
        default void beforeDrawMapElements(RpcPoi rpcPoi) {
        }

    }

    /**
     * Set by changeDepartureLocation and forcePerformTask and handed to the loading task started
     * in onMapStopMove. onReceive also reads it to decide whether to record the first location.
     * After every address event and on stop it returns to true, so a false value lasts for one
     * request only.
     */
    private boolean mMove2AdsorbPoint = true;

    /**
     * One-shot mute. While false, the next address-changed or fetch-failed dispatch is skipped and
     * the flag returns to true. dispatchOnDepartureLoading skips while it is false but leaves it
     * false, so the mute carries through to the result of the same request.
     */
    private boolean mNeedNotify = true;

    /**
     * Values of DefaultEvent.what that onReceive switches on. The first two come with the
     * modify-aboard-address action and carry a DepartureAddress or a LatLng as obj. The third
     * comes with the geo-fence-changed action and carries a Bundle.
     */
    public static final int WHAT_RESPONSE_SUCCESS_FROM_DRAG = 1;
    public static final int WHAT_RESPONSE_ERROR_FROM_DRAG = 2;
    public static final int WHAT_GEO_FENCE_ALREADY_CHANGED = 3;

    /**
     * Static and volatile, so it is shared by every controller instance in the process. The first
     * adsorption only sets it and plays no jump animation. Every later adsorption plays the jump
     * 500 ms after the camera move.
     */
    private static volatile boolean mNeedJumpAfterAsorb = false;

     /**
      * Last target passed to the LatLng form of changeDepartureLocation. stop clears it to null.
      */
     private LatLng mDepartureLocation;

    /**
     * Supplies the map, context, business id and departure type for nearly every method here. The
     * constructor reads it at once, so it must be non-null.
     */
    private IDepartureParamModel mDepartureParam;

    /**
     * Last device location given to updateCurrentLocation. It is used for the first-location trace
     * and for isNearBetweenDepartureAndUserLocation, and stays null until a location arrives.
     */
    private Location mCurrentLocation;

    private View.OnClickListener mBubbleClickListener;

    /**
     * List of listeners for the dispatch methods. Adding a listener that is already present, by
     * equals, does nothing.
     */
    private List<OnDepartureAddressChangedListener> departureAddressChangedLisnters =
            new ArrayList<>();

    /**
     * True from the first onScroll of a gesture until handleMapStable. That method reads it as
     * forceJumpMove and then clears it, so one drag leads to one forced jump.
     */
    private boolean isDraging = false;
    /**
     * 地图是否已经停止移动
     */
    private boolean isMapStable = false;
    /**
     * 是否手指已经离开
     */
    private boolean isTouchUp = true;
    /**
     * 判断地图缩放级别是否改变
     */
    private float lastZoom = -1;
    /**
     * A single instance serves both camera and gesture callbacks. Keeping it in a field lets
     * unRegisterListener remove the very object that registerListener added.
     */
    private Listener listener = new Listener();
    /**
     * Kept in a field for the same reason: Context.unregisterReceiver must be given the receiver
     * object that was registered.
     */
    private NetworkReceiver networkReceiver = new NetworkReceiver();
    /**
     * 避免多个异步任务同时发生竞态条件，每个新的任务要加一
     */
    private AtomicInteger lastLoadingTaskId = new AtomicInteger(-1);
    /**
     * 当前需要吸附的推荐上车点
     */
    private RpcPoi adsorptionAddr = null;

    /**
     * Set together with mBusinessExtendParams by setCallerIdAndExtendParams and only read back
     * through the getters.
     */
    private String mBusinessCallerId;
    private String mBusinessExtendParams;

    /**
     * Taken from the param model in the constructor. Used for the visitor-mode check and for the
     * local broadcast in onReceive.
     */
    private Context mContext;

    /**
     * Makes start idempotent and lets stop skip its teardown when nothing was started.
     * updateRecommendDepartureMarksAndAdsorbInternal also does nothing while this is false.
     */
    private boolean isControllerStart = false;
    /**
     * 地图停止时是否需要补发地址变化通知
     */
    private boolean needNotifyAddressByStartDrag = false;

    /**
     * Last known connectivity. NetworkReceiver compares new readings with it, so only a change
     * from disconnected to connected triggers a retry.
     */
    private boolean networkConnected = false;

    /**
     * Set by forcePerformTask while the operation is change_product. The next no-adsorption pass
     * of updateRecommendDepartureMarksAndAdsorbInternal reads it once and clears it, adjusting
     * zoom to the fence best level.
     */
    private boolean forceRequestByChangeProduct = false;

    /**
     * Set by any scroll. While set, onReceive does not record the first location for the response
     * that follows a drag. onReceive clears it after every address event.
     */
    private boolean isDraged4Track = false;

    /**
     * Marks a request that was started because the network came back, so onReceive does not count
     * it as the first location. Cleared by changeDepartureLocation and after every address event.
     */
    private boolean recoverNetworkRequest = false;
    /**
     * Passed to DepartureUtil.isDenyDisplayInVisitorMode in onMapStopMove and onScroll. Nothing in
     * this controller sets it.
     */
    public boolean isHasGetDeparture = false;

    /**
     * The pin, created lazily by addDepartureMarker. Null means no pin is shown, and methods that
     * touch the pin check for null first.
     */
    private HpDepartureMarker hpDepartureMarker;

    /**
     * Action of the local broadcast that onReceive sends when it gets a geo-fence change. The two
     * keys below are used both to read the incoming Bundle and to name the outgoing extras.
     */
    public static final String ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED = "com.didi.sdk.map.mappoiselect.ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED";
    public static final String OLD_GEO_FENCE_DATA_KEY = "OLD_GEO_FENCE_DATA_KEY";
    public static final String NEW_GEO_FENCE_DATA_KEY = "NEW_GEO_FENCE_DATA_KEY";

    /**
     * Padding from the last changeDepartureLocation or forcePerformTask call.
     * updateRecommendDepartureMarksAndAdsorbByLevel reuses it to compute the fence zoom level.
     */
    private Padding mPadding;

    /**
     * Draws the fence and the guide line, and answers containment and nearest-recommendation
     * questions. It is built once in the constructor from the same param model.
     */
    private FenceController fenceController;

    /**
     * Owns the recommended pickup markers. Many paths return early unless isShowMarker() is true.
     * It is built once in the constructor.
     */
    private RecommendDepartureController recommendDepartureController;

    /**
     * Static gate for onMapStable, shared by all instances. Stable events are dropped until a
     * camera change or forceMapStable sets it, and resetEnableMapStable turns it off again.
     */
    private static boolean enableMapStable;
    public static void resetEnableMapStable(){
        enableMapStable = false;
    }

    /**
     * Static flag that every onScroll sets. Only setHasDragged changes it after that, so it stays
     * true until outside code resets it.
     */
    private static boolean hasDragged;
    public static boolean isHasDragged(){
        return hasDragged;
    }
    public static void setHasDragged(boolean dragged){
        hasDragged = dragged;
    }

    /**
     * 重置地图拖动的次数
     */
    public static void resetMapDragTimes(){
        // The drag count lives in DepartureLocationStore, so resetting it here affects every user
        // of the store. onMapStopMove adds one each time a sensed recommendation is adopted after
        // a drag.
        DepartureLocationStore.getInstance().setMapDragTimes(0);
    }

    /**
     * Both sub-controllers get the same param model, so they work on the same map. The context is
     * read before anything else, which requires a non-null model.
     */
    public DepartureController(IDepartureParamModel departureParamModel) {
        mDepartureParam = departureParamModel;
        mContext = mDepartureParam.getContext();
        recommendDepartureController = new RecommendDepartureController(mDepartureParam, false);
        fenceController = new FenceController(departureParamModel);
    }

    @Override
    public void setConfigInfoProvider(IConfigInfoProvider configProvider) {

    }

    /**
     * 展示出发点大头针
     */
    @Override
    public void showDepatureMarker() {
        // Has no effect when a pin already exists or when the map cannot place one yet.
        addDepartureMarker();
    }

    private void addDepartureMarker() {
        // A pin is created only when none exists, the map view has a non-zero width (it has been
        // laid out) and a camera position is known. The pin is placed at the current camera target
        // with the normal type.
        if (hpDepartureMarker == null
                && mDepartureParam.getMap().getViewWidth() != 0
                && mDepartureParam.getMap().getCameraPosition() != null) {
            L.print("departure", "addDepartureMarker");
            Logger.t(TAG).d("addDepartureMarker "+mDepartureParam.getMap().getCameraPosition().target);
            hpDepartureMarker = HpDepartureMarker.addMarker(mDepartureParam,
                    mDepartureParam.getMap().getCameraPosition().target,
                    HpDepartureMarker.DepartureMarkerType.TYPE_NORMAL);
        }
    }

    @Override
    public <T extends DepartureBubble> T createDepartureBubble(Class<T> clazz) {
        // Returns null when the pin, its marker or its bubble layout is missing, so callers must
        // handle null before using the bubble.
        if (null == hpDepartureMarker
                || hpDepartureMarker.getMarker() == null
                || hpDepartureMarker.getMarker().getBubbleLayout() == null)
            return null;

        return DepartureBubbleFactory.createDepartureBubble(clazz,
                hpDepartureMarker.getMarker().getBubbleLayout());
    }

    @Override
    public void setBubbleClick(View.OnClickListener listener) {

    }


    /**
     * Applies a reverse-lookup result given by the caller instead of starting a loading task. It
     * takes one of four paths. If recommendation markers are hidden, it announces the start POI
     * and moves the camera. If an adsorb point is found, it snaps to it. If a recommendation
     * matches the start location, it snaps to that. Otherwise it announces the start POI, moves
     * the camera and redraws markers without snapping.
     */
    @Override
    public void changeDepartureLocation(ReverseStationsInfo locationAndPoiInfo, Padding padding, Float zoom) {
        L.print("departure", "changeDepartureLocation locationandpoiinfo");

        if (null == locationAndPoiInfo) {
            return;
        }

        // Starting here means listeners and the store receiver are in place before the camera
        // moves.
        if (!isStarted()) {
            start();
        }

        mPadding = padding;
        // The result and the first-launch flag are written to the store before any notification,
        // so listeners that read the store see the new data.
        DepartureLocationStore.getInstance().setReverseResult(locationAndPoiInfo);
        DepartureLocationStore.getInstance().setIsFirstLaunch(false);

        // Reads getStartPoi().base_info directly, so a result without a start POI cannot be used
        // with this method.
        LatLng locationLatlng = new LatLng(locationAndPoiInfo.getStartPoi().base_info.lat,
                locationAndPoiInfo.getStartPoi().base_info.lng);
        String specialPoiList = locationAndPoiInfo.specialPoiList;
        // With recommendation markers hidden, fences and recommendations are ignored and the start
        // POI is taken as the departure.
        if (!getRecommendDepartureController().isShowMarker()) {
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(locationAndPoiInfo,
                    locationLatlng,
                    specialPoiList,
                    mDepartureParam.getBizId(),
                    mNeedNotify,
                    "unknown",
                    "none",
                    mDepartureParam.getDepartureType(),
                    DepartureControllerType.DEPARTURE_V5);
            FenceInfo fencePoi = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            RpcPoi recPoi = locationAndPoiInfo.getStartPoi();
            DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                    DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_no_show_rec",
                    (fencePoi == null ? "location_and_poi_no_fence" : fencePoi.fenceId),
                    recPoi == null ? "" : recPoi.searchId,
                    recPoi == null ? null : recPoi.base_info);
            L.print("departure", "changeDepartureLocation location_and_poi_no_show_rec move to %s",
                    recPoi == null ? "" : recPoi.toString());
            // animate is false, so moveCamera jumps there at once.
            animateCamera(locationLatlng, padding, false, zoom);
        } else {
            FenceInfo fenceInfo = locationAndPoiInfo.startFenceInfo;
            List<RpcPoi> recommendPoiList = locationAndPoiInfo.getRecommendPoiList();
            List<FenceInfo> fenceList = locationAndPoiInfo.fenceList;
            // Draws or removes the fence for this result before a point is chosen, so the snap
            // happens over the right fence.
            fenceController.fenceDrawOrRemove(fenceInfo, fenceList);

            RpcPoi pendingPoi = DepartureLoadingTask.findRecommendAdsorbPoint(recommendPoiList);
            if (pendingPoi != null) {
                LatLng adsorbLatLng = new LatLng(pendingPoi.base_info.lat,
                        pendingPoi.base_info.lng);
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(locationAndPoiInfo,
                        adsorbLatLng,
                        pendingPoi,
                        specialPoiList,
                        mDepartureParam.getBizId(),
                        mNeedNotify,
                        "unknown",
                        "backend",
                        mDepartureParam.getDepartureType(),
                        DepartureControllerType.DEPARTURE_V5);

                FenceInfo fencePoi = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                        DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_absorb_rec",
                        (fencePoi == null ? "location_and_poi_no_fence" : fencePoi.fenceId),
                        pendingPoi.searchId, pendingPoi.base_info);
                L.print("departure", "changeDepartureLocation location_and_poi_absorb_rec move to %s",
                        pendingPoi.toString());
                LatLng pendingLatLng = new LatLng(pendingPoi.base_info.lat,
                        pendingPoi.base_info.lng);
                // A positive fence level overrides the caller's zoom. For example, a best level of
                // 17.5 replaces a requested 15. A result of 0 or less keeps the caller's zoom,
                // which may still be null.
                float bestLevel = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(),
                        pendingLatLng,
                        padding);
                if(bestLevel > 0){
                    zoom = bestLevel;
                }
                updateRecommendDepartureMarksAndAdsorb(pendingPoi, padding, false, zoom);
            } else {
                // No adsorb point was found, so this looks for a recommendation at the same place
                // as the start location. When one is found it is announced at the start location,
                // not at its own coordinates.
                pendingPoi = DepartureLoadingTask.findSameAddr(recommendPoiList, locationLatlng);
                if (pendingPoi != null) {
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(locationAndPoiInfo,
                            locationLatlng,
                            pendingPoi,
                            specialPoiList,
                            mDepartureParam.getBizId(),
                            mNeedNotify,
                            "unknown",
                            "backend",
                            mDepartureParam.getDepartureType(),
                            DepartureControllerType.DEPARTURE_V5);
                    FenceInfo fencePoi = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                    DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                            DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_same_addr",
                            (fencePoi == null ? "location_and_poi_no_fence" : fencePoi.fenceId),
                            pendingPoi.searchId, pendingPoi.base_info);
                    L.print("departure", "changeDepartureLocation location_and_poi_same_addr move to %s",
                            pendingPoi.toString());
                    LatLng pendingLatLng = new LatLng(pendingPoi.base_info.lat,
                            pendingPoi.base_info.lng);
                    float bestLevel = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(),
                            pendingLatLng,
                            padding);
                    if(bestLevel > 0){
                        zoom = bestLevel;
                    }
                    updateRecommendDepartureMarksAndAdsorb(pendingPoi, padding, false, zoom);
                } else {
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(locationAndPoiInfo,
                            locationLatlng,
                            specialPoiList,
                            mDepartureParam.getBizId(),
                            mNeedNotify,
                            "unknown",
                            "none",
                            mDepartureParam.getDepartureType(),
                            DepartureControllerType.DEPARTURE_V5);
                    //buried
                    FenceInfo fencePoi = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                    RpcPoi recPoi = locationAndPoiInfo.getStartPoi();
                    DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                            DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_no_rec",
                            (fencePoi == null ? "location_and_poi_no_fence" : fencePoi.fenceId),
                            recPoi == null ? "no_search_id" : recPoi.searchId,
                            recPoi == null ? null : recPoi.base_info);
                    L.print("departure", "changeDepartureLocation location_and_poi_no_rec move to %s",
                            recPoi == null ? "no_start" : recPoi.toString());
                    // The camera is moved first. The markers are then redrawn with a null
                    // adsorption target, which adds them and stops before any camera work.
                    animateCamera(locationLatlng, padding, false, zoom);
                    updateRecommendDepartureMarksAndAdsorb(null, padding, false, zoom);
                }
            }
        }


    }

    @Override
    public void changeDepartureLocation(LatLng latLng, String coType,
                                        boolean move2AdsorbPoint, boolean needNotify) {
        // Short form: no admin string, no padding, animated, and the current zoom is kept.
        changeDepartureLocation(latLng, coType, null, move2AdsorbPoint, needNotify, true, null);
    }

    /**
     * 重新设置业务定位
     *
     * @param needNotify       重新设置定位后是否需要更新地址
     * @param zoomLevel        注意，可能为 null
     */
    @Override
    public void changeDepartureLocation(LatLng latLng, String admin,
                                        Padding padding, boolean move2AdsorbPoint,
                                        boolean needNotify, boolean animate, Float zoomLevel) {
        L.print("departure", "changeDepartureLocation");

        if (null == latLng) {
            return;
        }

        // Starts the controller if needed, as the ReverseStationsInfo overload does.
        if (!isStarted()) {
            start();
        }

        mPadding = padding;

        // A target set explicitly here ends any pending network-recovery state, so onReceive may
        // again record the first location.
        recoverNetworkRequest = false;

        // The first-location trace runs only while no pin exists yet and the view has a width,
        // which is before the first pin appears. Device location and zoom are sent as null when
        // unknown.
        if (hpDepartureMarker == null && mDepartureParam.getMap().getViewWidth() != 0 ) {
            Double lng = null, lat = null;
            Long loctime = null;
            if (mCurrentLocation != null) {
                lat = mCurrentLocation.latitude;
                lng = mCurrentLocation.longtitude;
                loctime = mCurrentLocation.time;
            }

            Double zoom = null;
            if (mDepartureParam.getMap() != null && mDepartureParam.getMap().getCameraPosition() != null) {
                zoom = mDepartureParam.getMap().getCameraPosition().zoom;
            }
            DepartureTrack.traceFirstLocation4Departure(latLng.longitude, latLng.latitude, lng, lat, loctime, zoom, move2AdsorbPoint, mDepartureParam);
        }

        L.print("departure", "changeDepartureLocation move to %s", latLng);
        mMove2AdsorbPoint = move2AdsorbPoint;
        //标记获取地址反向地理编后是否需要更新地址
        mNeedNotify = needNotify;
        // Stored before the camera check, so stop or later calls see the newest target even when
        // the camera does not move.
        mDepartureLocation = latLng;
        if (mDepartureParam == null) {
            L.print("departure", "changeDepartureLocation mDepartureParam is null.");
            return;
        }

        // When the camera is already at the target with the same address, language and zoom, no
        // camera event will follow. The marker icons are refreshed and the stored address is sent
        // again at the current camera target with source frontend.
        if (!checkNeedMoveCamera(mDepartureLocation, zoomLevel)) {
            //没有移动相机时，主动发这个事件
            if (mNeedNotify) {
                if (recommendDepartureController != null) {
                    recommendDepartureController.updateRecommendMarkerIcon(
                            DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                }
                DepartureAddress address = DepartureLocationStore.getInstance()
                        .getDepartureAddress();
                if (address != null) {
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(address.getAddress(),
                            address.isRecommendPoi(),
                            mDepartureParam.getMap().getCameraPosition().target,
                            mDepartureParam.getBizId(), true,
                            address.getLanguage(),
                            DepartureLocationStore.getInstance().getOperation(),
                            "frontend",
                            DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                                    DepartureControllerType.DEPARTURE_V5,
                                    false));

                    //buried
                    FenceInfo fencePoi = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                    RpcPoi recPoi = address.getAddress();
                    DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                            DepartureLocationStore.getInstance().getOperation() + "_change_departure_no_move_camera",
                            (fencePoi == null ? "change_departure_no_fence" : fencePoi.fenceId),
                            recPoi == null ? "no_search_id" : recPoi.searchId,
                            recPoi == null ? null : recPoi.base_info);
                    L.print("departure", "changeDepartureLocation the same point move to %s",
                            recPoi == null ? "no_start" : recPoi.toString());
                }
            }

            return;
        }

        if (null != mDepartureLocation) {
            // Ensures the next onMapStopMove re-announces the stored address even if it decides no
            // new lookup is needed.
            needNotifyAddressByStartDrag = true;
            // Incrementing the id here means any loading task started earlier no longer holds the
            // latest id returned by getLastLoadingTaskId.
            if ("back_to_loc".equals(DepartureLocationStore.getInstance().getOperation())) {
                lastLoadingTaskId.incrementAndGet();
            }
            // For a product change, the stored address is re-announced when only the zoom differs;
            // see checkNeednotifyDepartureAddress.
            if ("change_product".equals(DepartureLocationStore.getInstance().getOperation())) {
                checkNeednotifyDepartureAddress(zoomLevel);
            }

            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            // Under must-absorb fencing, the fence best zoom is used when the target is inside the
            // current fence or equals the stored departure. A best level of 0 or less keeps the
            // caller's zoom.
            if(FenceController.isFenceMustAbsorb() && fenceController.isFenceEnable() &&
                    (fenceController.positionIsInFence(fenceInfo, mDepartureLocation) ||
                            LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(),
                                    mDepartureLocation))){
                float bestLevel = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(),
                        mDepartureLocation, padding);
                if(bestLevel > 0){
                    zoomLevel = bestLevel;
                }
            }
            animateCamera(new LatLng(mDepartureLocation.latitude, mDepartureLocation.longitude),
                    padding, animate, zoomLevel);
        }

    }

    /**
     * 判断是否需要移动相机：中心点与目标点不同，或地址、语言、缩放级别与当前不一致时需要移动
     */
    private boolean checkNeedMoveCamera(LatLng location, Float zoomLevel) {
        LatLng centerLatlng = getMapCenterLatlng();

        if (!LatLngUtil.isSameLatLng(centerLatlng, location)) {
            return true;
        }

        DepartureAddress lastAddressModel = DepartureLocationStore.getInstance().getDepartureAddress();
        //当前地址是否和中心点一致
        boolean sameAddress = lastAddressModel != null
                && lastAddressModel.getAddress() != null
                && DepartureLocationStore.getInstance().getDepartureLatLng() != null
                && LocaleCodeHolder.getInstance().getCurrentLang().equals(lastAddressModel.getLanguage())
                && LatLngUtil.isSameLatLng(centerLatlng, DepartureLocationStore.getInstance().getDepartureLatLng())
                && !DepartureLocationStore.getInstance().isSugOrRecOperation();
        if (sameAddress) {
            if (zoomLevel == null) {
                L.print("departure", "using last zoom level.");
                return false;
            } else {
                // The camera zoom is a double narrowed to float, and it falls back to 0 without a
                // camera position. Float.equals then compares the exact values.
                Float lastZoom = mDepartureParam.getMap().getCameraPosition() != null
                        ? (float) mDepartureParam.getMap().getCameraPosition().zoom : 0;
                if (zoomLevel.equals(lastZoom)) {
                    L.print("departure", "zoom level the same.");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 中心点未变但缩放级别变化时，重新通知当前出发点地址
     */
    private void checkNeednotifyDepartureAddress(Float zoomLevel) {
        // Re-announces the stored address only when a zoom is given, it differs from the camera
        // zoom, and the center equals the stored departure. For example, a request for 17 with the
        // camera at 15 over the stored point re-notifies. The source is frontend for a recommended
        // POI and none otherwise.
        Float lastZoom = mDepartureParam.getMap().getCameraPosition() != null
                ? (float) mDepartureParam.getMap().getCameraPosition().zoom : 0;
        LatLng center = getMapCenterLatlng();
        if (zoomLevel != null
                && !zoomLevel.equals(lastZoom)
                && LatLngUtil.isSameLatLng(center, DepartureLocationStore.getInstance().getDepartureLatLng())) {
            DepartureAddress lastAddress = DepartureLocationStore.getInstance().getDepartureAddress();
            if (lastAddress != null) {
                L.print("departure", "checkNeednotifyDepartureAddress");
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(lastAddress.getAddress(),
                        lastAddress.isRecommendPoi(),
                        mDepartureParam.getMap().getCameraPosition().target,
                        mDepartureParam.getBizId(), true,
                        lastAddress.getLanguage(),
                        DepartureLocationStore.getInstance().getOperation(),
                        lastAddress.isRecommendPoi() ? "frontend" : "none",
                        DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                                DepartureControllerType.DEPARTURE_V5,
                                false));
            }
        }

    }

    @Override
    public void doDepartureBestView() {

    }

    @Override
    public boolean isFenceEnable() {
        return fenceController.isFenceEnable();
    }

    @Override
    public void start() {
        L.print("departure", "departure start");
        // A second start is ignored, so the registration below never doubles up.
        if (isControllerStart) {
            L.print("departure", "departure has started, ignored!");
            return;
        }
        L.print("departure", "start:%s  dep obj:%s",getBusinessId(),this.toString());
        mNeedNotify = true;
        // Setting -1 makes the first stable event after start count as a zoom change, which
        // refreshes the recommendation markers.
        lastZoom = -1;

        // registerListener removes the listener before adding it again, so it is added only once.
        registerListener();

        DepartureLocationStore.getInstance().registerReceiver(this);

        // Connectivity is read before the receiver is registered, so the receiver acts only on
        // later transitions.
        networkConnected = checkNetworkConnected(mDepartureParam.getContext());
        registerNetworkReceiver();

        // The first map stop after start re-announces the address even when no lookup is needed.
        needNotifyAddressByStartDrag = true;
        isControllerStart = true;

    }

    @Override
    public synchronized void stop() {

        if(recommendDepartureController != null){
            recommendDepartureController.removeRecommendDepartureMarks();
        }

        if(fenceController != null){
            fenceController.removeLine();
            fenceController.removeFence();
        }

        if (!isControllerStart) {
            return;
        }

        L.print("departure", "stop");

        // Halts any running camera animation before the listeners are removed and the pin is
        // dropped.
        mDepartureParam.getMap().stopAnimation();
        isControllerStart = false;
        mDepartureLocation = null;
        mBubbleClickListener = null;

        unRegisterListener();
        unRegisterNetworkReceiver();

        DepartureLocationStore.getInstance().removeReceiver(this);

        removeDepartureMarker();

        // Incrementing the id means any loading task started before stop no longer holds the
        // latest id.
        lastLoadingTaskId.getAndIncrement();

        resetMapDragTimes();

        // Resets the per-request flags to their start-up values for the next start.
        mMove2AdsorbPoint = true;
        mNeedNotify = true;
        isTouchUp = true;

    }

    @Override
    public void setSugRecPoi(RpcPoi recoPoi) {
        // The recommendation POI is kept in the shared store, not in this controller.
        DepartureLocationStore.getInstance().setSugRecPoi(recoPoi);
    }

    @Override
    public void setIsFirstLaunch(boolean isFirstLaunch) {
        DepartureLocationStore.getInstance().setIsFirstLaunch(isFirstLaunch);
    }

    @Override
    public void setIsMin(boolean isMin) {

    }

    @Override
    public void setFenceEnable(boolean enable) {
        fenceController.setFenceEnable(enable);
    }

    @Override
    public void setCallerIdAndExtendParams(String id, String extendParams) {
        mBusinessCallerId = id;
        mBusinessExtendParams = extendParams;
    }

    @Override
    public void restoreDepartureLocationShareData() {

    }

    @Override
    public void saveDepartureLocationShareData() {

    }

    @Override
    public boolean isStarted() {
        return isControllerStart;
    }

    @Override
    public void setOperation(String operation){
        DepartureLocationStore.getInstance().setOperation(operation);
    }

    public String getBusinessCallerId() {
        return mBusinessCallerId;
    }

    public String getBusinessExtendParams() {
        return mBusinessExtendParams;
    }

    public String getBusinessId() {
        // Returns the text null when there is no param model. It is used in logging.
        return mDepartureParam == null ? "null" : (""+mDepartureParam.getBizId());
    }

    public int getBusinessIdInt() {
        return mDepartureParam == null ? 0 : mDepartureParam.getBizId();
    }

    /**
     * Returns 0 when there is no pin.
     */
    public int getDepartureMakeHeight() {
        if (hpDepartureMarker != null && mDepartureParam != null) {
            return hpDepartureMarker.getMakerHeight(mDepartureParam);
        } else {
            return 0;
        }
    }

    @Override
    public void changeDeparturePaddingForFoldAdapt(Padding padding) {

    }

    @Override
    public void startMapStyleAnimation(Padding padding) {

    }

    @Override
    public void updateCurrentLocation(Location location) {
        // A null location is ignored and the previous location is kept.
        if (location == null) {
            return;
        }
        mCurrentLocation = location;
    }

    @Override
    public boolean isShowDepartureMarker() {
        return hpDepartureMarker != null;
    }

    @Override
    public void setDepartureParkingCallBack(DepartureController60.DepartureParkingCallBack departureParkingCallBack) {

    }

    @Override
    public void setDisplayNameWithAdsorbPoint(boolean isDisplay) {

    }

    @Override
    public void setIsReplaceWithLocation(boolean isReplace) {

    }

    @Override
    public void setAllowDragTrigger(boolean allowTrigger) {

    }

    @Override
    public void setShowFence(boolean showFence) {
        // Only switches fence visibility through the fence controller and leaves the stored fence
        // info as it is.
        if(showFence){
            fenceController.showFence();
        }else{
            fenceController.removeFence();
        }
    }

    @Override
    public void startMapStyleAnimation(long delay, Padding padding, DepartureAnimationCallback callback, boolean isDoubleMove) {

    }

    @Override
    public void setShowRecommendDeparture(boolean isShow) {
        // Each time markers are shown, a new click listener is built with the pin as it is now,
        // which may be null.
        if(isShow){
            recommendDepartureController.showRecommendMarks(new DefaultRDMarkClickListener(mDepartureParam,
                    getHpDepartureMarker(), null, null,
                    DepartureControllerType.DEPARTURE_V5));
        }else{
            recommendDepartureController.hideRecommendMarks();
        }
    }

    /**
     * Draws the station fence and stores its fence info and recommendations. When the fence has an
     * id, it looks for an adsorb point. If infenceAbsorb is positive, it announces that point with
     * operation select_function and source station. The markers are then redrawn and the camera
     * jumps to the point at the fence best zoom, or at the caller's zoom when that level is 0 or
     * less.
     */
    @Override
    public void setStationFencePoi(final StationFencePoi stationFencePoi, Padding p, final float zoomLevel) {
        if(stationFencePoi == null){
            return;
        }
        fenceController.fenceDrawOrRemove(stationFencePoi.fenceInfo, null);
        DepartureLocationStore.getInstance().setCurrentFenceInfo(stationFencePoi.fenceInfo);
        DepartureLocationStore.getInstance().setCurrentRecommendPoi(stationFencePoi.areaRecPoi);
        if(stationFencePoi.fenceInfo != null && !TextUtils.isEmpty(stationFencePoi.fenceInfo.fenceId)){
            RpcPoi pendingPoi = DepartureLoadingTask.findRecommendAdsorbPoint(stationFencePoi.areaRecPoi);
            if(stationFencePoi.fenceInfo.infenceAbsorb > 0 && pendingPoi != null){
                LatLng adsorbLatLng = new LatLng(pendingPoi.base_info.lat,
                        pendingPoi.base_info.lng);
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(pendingPoi,
                        pendingPoi.base_info.is_recommend_absorb == 1,
                        adsorbLatLng,
                        mDepartureParam.getBizId(), true,
                        LocaleCodeHolder.getInstance().getCurrentLang(),
                        "select_function",
                        "station",
                        DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                                DepartureControllerType.DEPARTURE_V5,
                                false));
                // The address was just announced, so the map stop caused by the coming camera move
                // does not announce it a second time.
                needNotifyAddressByStartDrag = false;
                DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                        "set_station_fence", stationFencePoi.fenceInfo.fenceId,
                        pendingPoi.searchId, pendingPoi.base_info);
                L.print("departure", "setStationFencePoi set station fence, move to %s", pendingPoi.toString());
            }
            float zoomLevelUse = -1;
            if(pendingPoi != null){
                LatLng pendingLatLng = new LatLng(pendingPoi.base_info.lat,
                        pendingPoi.base_info.lng);
                zoomLevelUse = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(),
                        pendingLatLng, p);
            }
            // The camera moves to the adsorb point even when infenceAbsorb is 0; only the
            // announcement depends on it. With no adsorb point, zoomLevelUse stays -1, so the
            // caller's zoom is passed and only markers are drawn.
            updateRecommendDepartureMarksAndAdsorb(pendingPoi, p, false,
                    zoomLevelUse > 0 ? zoomLevelUse : zoomLevel);

        }
    }

    /**
     * Same flow as setStationFencePoi, except that no infenceAbsorb check is made and the camera
     * move is animated. When no adsorb point exists, the first recommendation of the area is used
     * as the camera target without any announcement.
     */
    @Override
    public void setStationFunctionAreaFence(final StationV2FunctionAreaList functionGroup, StationV2FunctionArea functionArea, Padding p, float zoomLevel) {
        if(functionGroup == null || functionArea == null){
            return;
        }
        fenceController.fenceDrawOrRemove(functionGroup.fenceInfo, null);
        DepartureLocationStore.getInstance().setCurrentFenceInfo(functionGroup.fenceInfo);
        DepartureLocationStore.getInstance().setCurrentRecommendPoi(functionArea.areaRecPoi);
        if(functionGroup.fenceInfo != null && !TextUtils.isEmpty(functionGroup.fenceInfo.fenceId)){
            RpcPoi pendingPoi = DepartureLoadingTask.findRecommendAdsorbPoint(functionArea.areaRecPoi);
            if(pendingPoi != null){
                LatLng adsorbLatLng = new LatLng(pendingPoi.base_info.lat,
                        pendingPoi.base_info.lng);
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(pendingPoi,
                        pendingPoi.base_info.is_recommend_absorb == 1,
                        adsorbLatLng,
                        mDepartureParam.getBizId(), true,
                        LocaleCodeHolder.getInstance().getCurrentLang(),
                        "select_function",
                        "station",
                        DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                                DepartureControllerType.DEPARTURE_V5,
                                false));
                needNotifyAddressByStartDrag = false;
                L.print("departure", "setStationFunctionAreaFence set station fence, move to %s", pendingPoi.toString());
            }else if (functionArea.areaRecPoi != null && !functionArea.areaRecPoi.isEmpty()) {
                // The fallback point is not announced, so the address still comes from the next
                // map stop, where needNotifyAddressByStartDrag is still set.
                pendingPoi = functionArea.areaRecPoi.get(0);
            }
            float zoomLevelUse = -1;

            if(pendingPoi != null){
                LatLng pendingLatLng = new LatLng(pendingPoi.base_info.lat,
                        pendingPoi.base_info.lng);
                zoomLevelUse = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(),
                        pendingLatLng, p);
            }

            updateRecommendDepartureMarksAndAdsorb(pendingPoi, p, true,
                    zoomLevelUse > 0 ? zoomLevelUse : zoomLevel);
        }
    }

    /**
     * The V3 form of setStationFunctionAreaFence. The fence and recommendations are stored even
     * when the fence has no id; in that case the method returns before any snap. When
     * isDefaultAbsorbFunctionAreaRecommendPoint is true, the current camera zoom is kept. For
     * example, a camera at 15 stays at 15 instead of moving to the fence best level.
     */
    @Override
    public void setStationFunctionAreaFence(StationV3FunctionArea functionArea,  Padding p, boolean isDefaultAbsorbFunctionAreaRecommendPoint, float zoomLevel) {
        if (functionArea == null) {
            return;
        }
        fenceController.fenceDrawOrRemove(functionArea.fenceInfo,null);
        DepartureLocationStore.getInstance().setCurrentFenceInfo(functionArea.fenceInfo);
        DepartureLocationStore.getInstance().setCurrentRecommendPoi(functionArea.areaRecPoi);

        if (functionArea.fenceInfo == null || TextUtils.isEmpty(functionArea.fenceInfo.fenceId)) {
            return;
        }

        RpcPoi pendingPoi = DepartureLoadingTask.findRecommendAdsorbPoint(functionArea.areaRecPoi);

        if(pendingPoi != null){
            LatLng adsorbLatLng = new LatLng(pendingPoi.base_info.lat,
                    pendingPoi.base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(pendingPoi,
                    pendingPoi.base_info.is_recommend_absorb == 1,
                    adsorbLatLng,
                    mDepartureParam.getBizId(), true,
                    LocaleCodeHolder.getInstance().getCurrentLang(),
                    "select_function",
                    "station",
                    DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                            DepartureControllerType.DEPARTURE_V5,
                            false));
            needNotifyAddressByStartDrag = false;
            L.print("departure", "setStationFunctionAreaFence set station fence, move to %s", pendingPoi.toString());
        }else if (functionArea.areaRecPoi != null && !functionArea.areaRecPoi.isEmpty()) {
            pendingPoi = functionArea.areaRecPoi.get(0);
        }

        float zoomLevelUse = -1;
        if (isDefaultAbsorbFunctionAreaRecommendPoint) {
            if (mDepartureParam.getMap() != null && mDepartureParam.getMap().getCameraPosition() != null) {
                zoomLevelUse = (float) mDepartureParam.getMap().getCameraPosition().zoom;
            }
        }

        // The fence level is computed only if the camera zoom was not taken. It is also computed
        // when no camera position was available.
        if (zoomLevelUse == -1 && pendingPoi != null){
            LatLng pendingLatLng = new LatLng(pendingPoi.base_info.lat,
                    pendingPoi.base_info.lng);
            zoomLevelUse = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(),
                    pendingLatLng, p);
        }

        updateRecommendDepartureMarksAndAdsorb(pendingPoi, p, true,
                zoomLevelUse > 0 ? zoomLevelUse : zoomLevel);
    }


    /**
     * Pairs the camera target, or null when unknown, with a coordinate system name. When a map
     * exists, its getOutsideMapEnable() alone decides between wgs84 and gcj02. The sdk-type check
     * only stands when there is no map.
     */
    public DepartureLatLngInfo getDepartureMarkerLatLng() {
         LatLng center = mDepartureParam != null && mDepartureParam.getMap() != null
                && mDepartureParam.getMap().getCameraPosition() != null
                ? mDepartureParam.getMap().getCameraPosition().target : null;
         String sdkType = mDepartureParam.getMapSdkType();
         boolean isOverSea = "gmap".equals(sdkType) ||
                 "imap".equals(sdkType);
         if(mDepartureParam != null && mDepartureParam.getMap() != null){
             isOverSea = mDepartureParam.getMap().getOutsideMapEnable();
         }
         String type = isOverSea ? "wgs84" : "gcj02";
         return new DepartureLatLngInfo(center, type);
    }

    @Override
    public boolean isShowDepartureBubble() {
        // Returns false when there is no pin or no marker.
        if (null != hpDepartureMarker) {
            if (hpDepartureMarker.getMarker() != null) {
                return hpDepartureMarker.getMarker().hasBubble();
            }
        }
        return false;
    }

    /**
     * Redraws the markers and snaps to p. The zoom is the fence best level for p, computed with
     * the stored padding. For drag_map, the current map zoom replaces it, so a user zoom of 16.2
     * is kept even if the fence level is 18. A zoom of 0 or less becomes null, which keeps the
     * zoom. Padding is passed as null, so the map padding does not change.
     */
    public void updateRecommendDepartureMarksAndAdsorbByLevel(RpcPoi p, String method) {
        float zoomLevelUse = -1;
        if(p != null){
            LatLng pendingLatLng = new LatLng(p.base_info.lat,
                    p.base_info.lng);
            zoomLevelUse = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(),
                    pendingLatLng, mPadding);
        }

        if(TextUtils.equals(method, "drag_map")){
            double curMapZoomLevel = getCurMapZoomLevel();
            if (curMapZoomLevel != -1.0) {
                zoomLevelUse = (float) curMapZoomLevel;
            }
        }
        if(zoomLevelUse > 0){
            updateRecommendDepartureMarksAndAdsorb(p, null, true, zoomLevelUse);
        }else{
            updateRecommendDepartureMarksAndAdsorb(p, null, true, null);
        }
    }

    public RecommendDepartureController getRecommendDepartureController() {
        return recommendDepartureController;
    }

    @Override
    public void switchMarkerToLoading() {
        if (hpDepartureMarker != null) {
            hpDepartureMarker.startLoadingAnimation();
        }
    }

    @Override
    public void switchMarkerToNormal() {
        if (hpDepartureMarker != null) {
            hpDepartureMarker.setNormal();
        }
    }

    /**
     * Runs on the UI thread after delay. When the jump animation ends, the transient circles are
     * shown only if the map center still equals the adsorbed point. If the user moved the map
     * meanwhile, they are skipped.
     */
    public void startAdsorbRecommendAnimation(final LatLng adsorptionLatlng, long delay) {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(hpDepartureMarker != null){
                    hpDepartureMarker.startJumpAnimation(new DepartureMarkerView.AnimationFinishListener() {
                        @Override
                        public void onFinish() {
                            if (adsorptionLatlng != null
                                    && getMapCenterLatlng() != null
                                    && getRecommendDepartureController() != null
                                    && LatLngUtil.isSameLatLng(adsorptionLatlng, getMapCenterLatlng())) {
                                getRecommendDepartureController().showTransientCirclesForMarker(adsorptionLatlng);
                            }
                        }
                    });
                }
            }
        }, delay);
    }

    @Override
    public boolean isNearBetweenDepartureAndUserLocation(int distance) {
        // Returns true only when both the camera target and the device location are known and
        // their distance, from LatLngUtil.getDistance, is at most the given value. The boundary is
        // inclusive.
        LatLng departure = mDepartureParam.getMap().getCameraPosition() !=null ? mDepartureParam.getMap().getCameraPosition().target : null;
        LatLng user = getCurrentLocation() != null ? new LatLng(getCurrentLocation().latitude,getCurrentLocation().longtitude) : null ;
        if(departure != null && user != null){
            double distanceToUser = LatLngUtil.getDistance(departure.latitude,departure.longitude,user.latitude,user.longitude);
            if(distanceToUser <= distance){
                return true;
            }
        }
        return false;
    }

    @Override
    public void addDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        L.print("departure", "add address change listener");

        // Duplicates are ignored, so a listener is called at most once per dispatch.
        if (!departureAddressChangedLisnters.contains(listener)) {
            departureAddressChangedLisnters.add(listener);
        }
    }

    @Override
    public void removeDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        L.print("departure", "remove address change listener");

        if (departureAddressChangedLisnters.contains(listener)) {
            departureAddressChangedLisnters.remove(listener);
        }
    }

    @Override
    public void addMapOperationTriggerListener(IMapOperationTriggerListener addressChangedListener) {

    }

    @Override
    public void removeMapOperationTriggerListener(IMapOperationTriggerListener addressChangedListener) {

    }

    @Override
    public void    removeDepartureMarker() {
        // The click listener is cleared before removal, and the field is set to null so
        // addDepartureMarker can create a new pin later. This relies on the marker existing
        // whenever the wrapper exists.
        if (hpDepartureMarker != null) {
            hpDepartureMarker.getMarker().setOnClickListener(null);
            HpDepartureMarker.removeMarker(mDepartureParam);
            hpDepartureMarker = null;
        }
    }

    @Override
    public void removeDepartureBubble(boolean animation) {
        if (null != hpDepartureMarker && hpDepartureMarker.getMarker() != null) {
            hpDepartureMarker.getMarker().removeViewFromBubbleLayout(animation);
        }
    }

    @Override
    public void removeDepartureBubble() {
        // Same as the one-argument form with animation on.
        if (null != hpDepartureMarker && hpDepartureMarker.getMarker() != null) {
            hpDepartureMarker.getMarker().removeViewFromBubbleLayout(true);
        }
    }

    @Override
    public void removeRecommendMarker() {

    }

    @Override
    public void removeCurrentFenceInfo() {
        // Clears the fence in the shared store, which affects every reader of the store, not just
        // this controller.
        DepartureLocationStore.getInstance().setCurrentFenceInfo(null);
    }

    @Override
    public FenceInfo getCurrentFenceInfo() {
        return (DepartureLocationStore.getInstance().getCurrentFenceInfo());
    }

    public FenceController getFenceController() {
        return fenceController;
    }

    public IDepartureParamModel getDepartureParam() {
        return mDepartureParam;
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public HpDepartureMarker getHpDepartureMarker() {
        return hpDepartureMarker;
    }

    public LatLng getMapCenterLatlng() {
        // Returns null when the model, the map or the camera position is missing. Callers compare
        // this null with stored points through LatLngUtil.
        if (mDepartureParam == null || mDepartureParam.getMap() == null || mDepartureParam.getMap().getCameraPosition() == null) {
            return null;
        }
        return mDepartureParam.getMap().getCameraPosition().target;
    }

    /**
     * 按当前地图中心点重新查找吸附点并刷新推荐上车点
     */
    public void updateRecommendDepartureMarksAndAdsorb() {
        // Uses the stored recommendation that matches the current center. When none matches, the
        // result is null and only the markers are redrawn.
        LatLng center = getMapCenterLatlng();
        updateRecommendDepartureMarksAndAdsorb(DepartureLoadingTask.findSameAddr(
                DepartureLocationStore.getInstance().getRecommendDepartureAddressList(), center));
    }

    public void updateRecommendDepartureMarksAndAdsorb(RpcPoi adsorptionAddr) {
        // Default form: no padding, animated, and the current zoom is kept.
        updateRecommendDepartureMarksAndAdsorb(adsorptionAddr, null, true, null);
    }

    public int getLastLoadingTaskId() {
        // Current value of the counter that each new task and each cancel point increments.
        return lastLoadingTaskId.get();
    }

    /**
     * 刷新推荐上车点并吸附到指定点，不在主线程时切换到主线程执行
     */
    public void updateRecommendDepartureMarksAndAdsorb(final RpcPoi adsorptionAddr,
                                                       final Padding padding,
                                                       final boolean needMoveCamera,
                                                       final Float zoomLevelUse) {
        // Marker and camera work runs on the main looper. Calls from other threads are posted, so
        // they run later and are checked again against isControllerStart at that point.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateRecommendDepartureMarksAndAdsorbInternal(adsorptionAddr, padding, needMoveCamera, zoomLevelUse);
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateRecommendDepartureMarksAndAdsorbInternal(adsorptionAddr, padding, needMoveCamera, zoomLevelUse);
                }
            });
        }
    }

    private void updateRecommendDepartureMarksAndAdsorbInternal(RpcPoi adsorptionAddr,
                                                                Padding padding,
                                                                boolean needMoveCamera,
                                                                Float zoomLevelUse) {
        if (null == mDepartureParam) {
            return;
        }
        // Nothing is drawn unless the controller is running and recommendation markers are
        // enabled.
        if (!isControllerStart || !recommendDepartureController.isShowMarker()) {
            return;
        }
        // Markers are redrawn before the null check, so a null adsorption target still refreshes
        // them.
        recommendDepartureController.addRecommendDepartureMarks(DepartureLocationStore.getInstance().getRecommendDepartureAddressList(),
                new DefaultRDMarkClickListener(mDepartureParam, getHpDepartureMarker(), null, null, DepartureControllerType.DEPARTURE_V5), adsorptionAddr
        );

        if (adsorptionAddr == null) {
            return;
        }

        this.adsorptionAddr = adsorptionAddr;

        LatLng center = getMapCenterLatlng();
        // When the center is already on the adsorb point, the field is cleared. No camera move or
        // jump is made, and the else branch below runs instead.
        if(this.adsorptionAddr != null &&
                LatLngUtil.isSameLatLng(center, new LatLng(this.adsorptionAddr.base_info.lat,
                        this.adsorptionAddr.base_info.lng))){
            this.adsorptionAddr = null;
        }

        if (this.adsorptionAddr != null) {
            Logger.t(TAG).i("adsorption PoiInfo existed.");

            final LatLng adsorptionLatlng = new LatLng(this.adsorptionAddr.base_info.lat,
                    this.adsorptionAddr.base_info.lng);
            animateCamera(adsorptionLatlng, padding, needMoveCamera, zoomLevelUse);
            // Because the flag is static, only the first adsorption in the process skips the jump.
            // Every later one waits 500 ms after the camera call.
            if (mNeedJumpAfterAsorb) {
                startAdsorbRecommendAnimation(adsorptionLatlng, 500);
            } else {
                mNeedJumpAfterAsorb = true;
            }
        } else {
            //根据产品线刷新点
            if(forceRequestByChangeProduct){
                // The change-product flag is consumed here whether or not fencing applies, so it
                // acts at most once per forcePerformTask.
                forceRequestByChangeProduct = false;
                Map map = mDepartureParam.getMap();
                if(FenceController.isFenceMustAbsorb() &&
                        fenceController.isFenceEnable() && map!=null){
                    // Uses the parameter, not the field, because the field was cleared when the
                    // center matched this point. The center is therefore already here and only the
                    // zoom may change.
                    LatLng pendingLatLng = new LatLng(adsorptionAddr.base_info.lat,
                            adsorptionAddr.base_info.lng);
                    CameraPosition cameraPosition = map.getCameraPosition();
                    if(cameraPosition != null){
                        if(zoomLevelUse != null){
                            // A positive requested zoom that differs from the camera is applied.
                            // Otherwise the fence level is used when positive and different. For
                            // example, a camera at 15 with a best level of 17 animates to 17, and
                            // with a best level of 15 nothing moves.
                            if(zoomLevelUse > 0 && cameraPosition.zoom != zoomLevelUse){
                                animateCamera(pendingLatLng, padding, needMoveCamera, zoomLevelUse);
                            }
                        }else{
                            float bestLevel = FenceController.getBestLevelInFenceController(map,
                                    pendingLatLng, padding);
                            if(bestLevel > 0 && cameraPosition.zoom != bestLevel){
                                animateCamera(pendingLatLng, padding, needMoveCamera, bestLevel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when the zoom is unknown. Callers compare against that value before using it.
     */
    private double getCurMapZoomLevel() {
        if (mDepartureParam != null) {
            Map m = mDepartureParam.getMap();
            if (m != null) {
                CameraPosition cp = m.getCameraPosition();
                if (cp != null) {
                    return cp.zoom;
                }
            }
        }

        return -1;
    }

    @Override
    public void forcePerformTask(boolean adjustMap, String operate, LatLng location, float zoomLevel, Padding padding) {
        // Unlike onMapStopMove, a lookup starts at once instead of waiting for the map to settle.
        // Notifications are forced on, and the padding is saved for later zoom calculations.
        mMove2AdsorbPoint = adjustMap;
        mNeedNotify = true;
        mPadding = padding;

        if("change_product".equals(DepartureLocationStore.getInstance().getOperation())){
            forceRequestByChangeProduct = true;
        }else{
            forceRequestByChangeProduct = false;
        }

        // When the fence condition holds, the fence best zoom replaces the requested zoom if it is
        // positive.
        if(FenceController.isinFenceCondition()){
            if(mDepartureParam != null){
                Map map = mDepartureParam.getMap();
                if(map != null){
                    float bestLevel = FenceController.getBestLevelInFenceController(map,
                            location, padding);
                    if(bestLevel > 0){
                        zoomLevel = bestLevel;
                    }
                }
            }
        }
        // The camera jumps without animation before the task starts. The new task gets a freshly
        // incremented id, so any earlier task no longer holds the latest id.
        animateCamera(location, padding, false, zoomLevel);

        DepartureLoadingTask.performNewTask(
                new DepartureLatLngInfo(location, operate),
                this,
                true,
                lastLoadingTaskId.incrementAndGet(),
                true);
    }

    public void animateCamera(LatLng latLng) {
        // Animated move that keeps the padding and zoom as they are.
        animateCamera(latLng, null, true, null);
    }

    public void animateCamera(LatLng latLng, Padding padding, boolean animate, Float zoomLevel) {
        // A null target is ignored. The padding is set on the map before the update, so the target
        // lands at the center of the padded area.
        if (latLng == null) {
            return;
        }
        if (padding != null) {
            L.print("departure", "set map padding left:%s top:%s right:%s bottom:%s", padding.left, padding.top,
                    padding.right, padding.bottom);
            mDepartureParam.getMap().setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        // Stops any running animation first so this update replaces it and does not queue behind
        // it.
        mDepartureParam.getMap().stopAnimation();
        CameraUpdate cameraUpdate;
        if (zoomLevel != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        }
        // With animate the update goes through animateCamera, with 100 as its second argument.
        // Otherwise moveCamera jumps at once.
        if (animate) {
            cameraUpdate.getParams().animate = true;
            mDepartureParam.getMap().animateCamera(cameraUpdate, 100, null);
        } else {
            mDepartureParam.getMap().moveCamera(cameraUpdate);
        }
        L.print("departure", "animateCamera latlng: " + latLng);
    }

    @EventReceiver
    public void onReceive(DefaultEvent defaultEvent) {
        String action = defaultEvent.getType();
        // Address response: make sure the pin exists, possibly record the first location, reset
        // the per-request flags, then dispatch on what.
        if (TextUtils.equals(action, "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS")) {
            if (hpDepartureMarker == null && mDepartureParam.getMap().getViewWidth() != 0) {
                L.print("departure", "大头针出现：回调通知外部之前");
                addDepartureMarker();
            }

            DepartureAddress addr = DepartureLocationStore.getInstance().getPreDepartureAddress();
            boolean searchSuccess = false;
            // searchSuccess is true when the previous departure address lies at the stored
            // departure coordinates. This reads its POI and base_info directly.
            if (addr != null) {
                RpcPoi poi = addr.getAddress();
                RpcPoiBaseInfo baseInfo = poi.base_info;
                searchSuccess = LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(),
                        new LatLng(baseInfo.lat, baseInfo.lng));
            }

            // The first location is recorded only when the camera was allowed to move to the
            // adsorb point, the user has not dragged, no search result matched, and the request
            // was not a network retry.
            if (mMove2AdsorbPoint && !isDraged4Track && !searchSuccess && !recoverNetworkRequest) {
                LatLng position = mDepartureParam.getMap().getCameraPosition().target;
                TrackMainPageElementLaunch.getInstance().trackLocation(position.longitude, position.latitude, System.currentTimeMillis());

                MapInitStageReporter.getInstance().reportStage(5);
            }

            //reset for track reset
            isDraged4Track = false;

            recoverNetworkRequest = false;

            mMove2AdsorbPoint = true;

            switch (defaultEvent.what) {
                case WHAT_RESPONSE_SUCCESS_FROM_DRAG:
                    DepartureAddress address = (DepartureAddress) defaultEvent.obj;
                    // Skipped while muted, and the mute is lifted below. detectCity still runs, so
                    // city changes are reported even for a muted result.
                    if (mNeedNotify) {
                        dispatchOnDepartureAddressChanged(address);
                    }
                    detectCity(address);
                    if (address != null) {
                        RpcPoi poi = address.getAddress();
                        // For a recommended POI, its fields are serialized to JSON and given to
                        // the map. On a JSONException the map keeps its previous value.
                        if (poi != null && poi.isRecommendPoi()) {
                            RpcPoiBaseInfo base = poi.base_info;
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("poi_id", base.poi_id);
                                jsonObject.put("poi_source", base.poi_source);
                                jsonObject.put("displayname", base.displayname);
                                jsonObject.put("address", base.address);
                                jsonObject.put("addressAll", base.addressAll);
                                jsonObject.put("lat", base.lat);
                                jsonObject.put("lng", base.lng);
                                jsonObject.put("srctag", base.srctag);
                                jsonObject.put("is_recommend_absorb", base.is_recommend_absorb);
                                jsonObject.put("coordinate_type", base.coordinate_type);
                                jsonObject.put("weight", base.weight);
                                jsonObject.put("city_id", base.city_id);
                                jsonObject.put("city_name", base.city_name);
                                jsonObject.put("searchId", poi.searchId);
                                jsonObject.put("base_map", base.baseMap);
                                mDepartureParam.getMap().setAboardPointJson(jsonObject.toString());
                            } catch (JSONException e) {
                                // Ignored.
                            }
                        }
                    }
                    // A response ends the drag, so the fence guide line is removed and the owed
                    // re-announcement is cleared.
                    fenceController.removeLine();
                    needNotifyAddressByStartDrag = false;
                    mNeedNotify = true;
                    break;
                case WHAT_RESPONSE_ERROR_FROM_DRAG:
                    LatLng latLng = (LatLng) defaultEvent.obj;
                    if (mNeedNotify) {
                        dispatchOnFetchDepartureAddressFailed(latLng);
                    }

                    fenceController.removeLine();
                    needNotifyAddressByStartDrag = false;
                    mNeedNotify = true;
                    break;
            }
        }else if(TextUtils.equals(action, "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED")){
            // A geo-fence change with what 3 is passed on as a local broadcast with the old and
            // new int arrays. Any other obj type is ignored, and a missing array becomes a null
            // extra.
            if(defaultEvent.what ==  WHAT_GEO_FENCE_ALREADY_CHANGED && mContext != null){

                if(defaultEvent.obj instanceof Bundle){
                    Bundle bundle = (Bundle) defaultEvent.obj;

                    Intent intent = new Intent();
                    intent.setAction(ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED);

                    intent.putExtra(OLD_GEO_FENCE_DATA_KEY,
                            bundle.getIntArray(OLD_GEO_FENCE_DATA_KEY));

                    intent.putExtra(NEW_GEO_FENCE_DATA_KEY,
                            bundle.getIntArray(NEW_GEO_FENCE_DATA_KEY));

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }

        }
    }

    /**
     * When muted, the mute is lifted and nothing is sent. Otherwise every listener is called on
     * the UI thread, possibly with a null address.
     */
    public void dispatchOnDepartureAddressChanged(final DepartureAddress address) {
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点地址发生变化:%s", null != address ? address.getDepartureDisplayName() : "no_address");
                for (OnDepartureAddressChangedListener listenerInner : departureAddressChangedLisnters) {
                    listenerInner.onDepartureAddressChanged(address);
                }
            }
        });
    }

    /**
     * A change_city operation resets the drag count. The new city is stored before listeners run,
     * so the next detectCity compares against it. The address must be non-null.
     */
    public void dispatchOnDepartureCityChanged(final DepartureAddress address) {
        //切换城市时重置地图拖动次数
        if ("change_city".equals(address.getOperation())) {
            resetMapDragTimes();
        }

        if(address.getAddress()!=null){
            DepartureLocationStore.getInstance().setPreDepartureCityModel(new DepartureCityModel(address.getAddress().base_info.city_name,address.getAddress().base_info.city_id));
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点城市发生变化");
                for (OnDepartureAddressChangedListener listenerInner : departureAddressChangedLisnters) {
                    listenerInner.onDepartureCityChanged(address);
                }
            }
        });
    }

    public void dispatchOnFetchDepartureAddressFailed(final LatLng pendingLatLng) {
        // Follows the same one-shot mute rule as dispatchOnDepartureAddressChanged.
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点反查失败");
                for (OnDepartureAddressChangedListener listenerInner : departureAddressChangedLisnters) {
                    listenerInner.onFetchAddressFailed(pendingLatLng);
                }
            }
        });
    }

    public void dispatchOnDepartureLoading(final LatLng pendingLatLng, final String coType) {
        // The owed re-announcement is set even when muted. The mute itself is not lifted, so it
        // also applies to the result of this load.
        needNotifyAddressByStartDrag = true;
        if (!mNeedNotify) {
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点开始Loading location %s", null != pendingLatLng ? pendingLatLng.toString() : "no_latlng");

                for (OnDepartureAddressChangedListener listenerInner : departureAddressChangedLisnters) {
                    listenerInner.onDepartureLoading(pendingLatLng, coType);
                }

            }
        });
    }

    public void dispatchOnStartDragging() {
        // A new drag always lifts the mute, so results that follow a drag are always reported.
        needNotifyAddressByStartDrag = true;
        mNeedNotify = true;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：触发点开始拖动");

                for (OnDepartureAddressChangedListener listenerInner : departureAddressChangedLisnters) {
                    listenerInner.onStartDragging();
                }
            }
        });
    }

    /**
     * 检测是否需要发送城市改变事件
     */
    private void detectCity(DepartureAddress address) {
        //判断 address是否有效
        if (null == address || null == address.getAddress()) {
            return;
        }

        //读取原出发点城市，若无则此次反查结果为初次，直接通知即可
        DepartureCityModel preModel = DepartureLocationStore.getInstance().getPreDepartureCityModel();

        // With no previous city the result counts as a change. Otherwise both city ids must be
        // positive and differ, and both names must be non-empty. For example, a previous id 1 and
        // a current id 2, both named, are dispatched, while a current id of 0 is not.
        if(null == preModel){//说明为首次
            dispatchOnDepartureCityChanged(address);
        }else{
            RpcPoi poi = address.getAddress();
            //获取preModel数据
            String preCityName = preModel.getCityName();
            //获取当前地址数据
            String currCityName = poi.base_info.city_name;
            int currCityId = poi.base_info.city_id;

            if(currCityId != preModel.getCityId() && currCityId>0 && preModel.getCityId()>0
                    && !TextUtils.isEmpty(preCityName) && !TextUtils.isEmpty(currCityName)){
                dispatchOnDepartureCityChanged(address);
            }
        }

    }

    /**
     * 手指离开且地图稳定后，处理地图停止移动
     */
    private void checkMapStopMove(boolean forceJumpMove) {
        // Both the finger-up and map-stable conditions must hold. A map that settles while a
        // finger is still down waits for onUp. A finger lifted while the map is still moving waits
        // for the stable event.
        if(isTouchUp && isMapStable){
            Logger.t("DepartureController").i("checkMapStopMove");
            onMapStopMove(forceJumpMove);
        }
    }

    private void handleMapStable() {
        // isDraging is read before it is cleared, so a stop that ends a drag passes true for
        // forceJumpMove.
        boolean forceJumpMove = this.isDraging;
        isMapStable = true;
        checkMapStopMove(forceJumpMove);
        isDraging = false;
        checkZoomChanged();
    }

    public void forceMapStable() {
        // Also opens the gate, so later real stable events are no longer dropped.
        if (!enableMapStable) {
            enableMapStable = true;
        }
        handleMapStable();
    }

    private void onMapStopMove(boolean forceJumpMove) {
        // With no camera position there is no center to work with, so nothing happens.
        if(mDepartureParam.getMap().getCameraPosition() == null) {
            return;
        }
        //访客模式下不展示出发点
        if (mContext != null && mDepartureParam != null
                && DepartureUtil.isDenyDisplayInVisitorMode(mContext,
                mDepartureParam.isVisitorMode(), isHasGetDeparture)) {
            L.print("departure", "handleMapStable return");
            return;
        }

        LatLng centerLatlng = mDepartureParam.getMap().getCameraPosition().target;
        L.print("departure", "onMapStopMove" + (centerLatlng != null ? centerLatlng : "")
                + "--getDepartureLatLng()=="
                + (DepartureLocationStore.getInstance().getDepartureLatLng() != null ?
                DepartureLocationStore.getInstance().getDepartureLatLng() : ""));
        boolean isNeedRequestPoiInfor = true;

        // Landing on a shown recommendation marker removes its circles before any other decision
        // is made.
        RecommendDepartureMarker mark = recommendDepartureController.findMarker(centerLatlng);
        if(mark != null && mark.isShowMarker()){
            recommendDepartureController.removeMarkerCircles();
        }

        DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();

        // The stored address can be reused only if it exists in the current language at known
        // coordinates. Otherwise a new lookup always runs.
        if (departureAddress != null
                && departureAddress.getAddress() != null
                && DepartureLocationStore.getInstance().getDepartureLatLng() != null
                && LocaleCodeHolder.getInstance().getCurrentLang().equals(departureAddress.getLanguage())){
             // The center has moved off the stored point. Under must-absorb fencing, the current
             // fence is tried first and then the sibling fences, and either may snap and return
             // without a lookup.
             if(!LatLngUtil.isSameLatLng(centerLatlng, DepartureLocationStore.getInstance().getDepartureLatLng())){
                if(FenceController.isFenceMustAbsorb() && fenceController.isFenceEnable()){
                    isNeedRequestPoiInfor = handleCurrentFenceInfoCondition(centerLatlng);
                    if (!isNeedRequestPoiInfor) {
                        return;
                    }

                    isNeedRequestPoiInfor = handleBrotherFenceInfoCondition(centerLatlng, departureAddress);
                    if (!isNeedRequestPoiInfor) {
                        return;
                    }
                }else{
                    // Outside fencing, only drag_map looks for a nearby recommendation. A match is
                    // announced as frontend, snapped to, tracked and counted as one drag, and no
                    // lookup is made.
                    String operation = DepartureLocationStore.getInstance().getOperation();
                    RpcPoi poi = null;
                    if("drag_map".equals(operation)){
                        poi = getRecommendDepartureController().sensing(centerLatlng,
                                DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                    }
                    if(poi != null && mDepartureParam != null){
                        LatLng recommendLat = new LatLng(poi.base_info.lat,
                                poi.base_info.lng);

                        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(poi,
                                true, recommendLat, mDepartureParam.getBizId(), true,
                                LocaleCodeHolder.getInstance().getCurrentLang(),
                                operation,
                                "frontend",
                                DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                                        DepartureControllerType.DEPARTURE_V5,
                                        false));

                        FenceInfo fencePoi = DepartureLocationStore.getInstance().getCurrentFenceInfo();

                        DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                                DepartureLocationStore.getInstance().getOperation() + "_map_stable_absorb_5",
                                (fencePoi == null ? "map_stable_no_fence" : fencePoi.fenceId),
                                poi.searchId, poi.base_info);

                        L.print("departure", "onMapStopMove map_stable_absorb_5 move to %s ", poi.toString());

                        updateRecommendDepartureMarksAndAdsorb(poi);
                        DepartureTrack.trackMapHomePageDrag(poi, mDepartureParam.getMap(),
                                false, this.mDepartureParam.getPhone(), "");
                        DepartureLocationStore.getInstance().setMapDragTimes(
                                DepartureLocationStore.getInstance().getMapDragtimes() + 1);
                        return;
                    }else{
                        if("drag_map".equals(DepartureLocationStore.getInstance().getOperation())){
                            DepartureTrack.trackMapHomePageDrag(poi, mDepartureParam.getMap(), true,
                                    this.mDepartureParam.getPhone(), "");
                        }
                    }
                    L.print("departure", "onMapStopMove default departureChanged: true");
                }
            }else{
                // The center equals the stored point, so a lookup runs only for a sug or rec
                // operation. Otherwise the stored address stands.
                isNeedRequestPoiInfor = DepartureLocationStore.getInstance().isSugOrRecOperation();
                L.print("departure", "onMapStopMove centerLatlng getDepartureLatLng isSameLatLng departureChanged: "+isNeedRequestPoiInfor);
            }
        } else {
            isNeedRequestPoiInfor = true;
        }

        L.print("departure", "onMapStopMove last decide do action departureChanged: "+isNeedRequestPoiInfor
                + ", needNotifyAddressByStartDrag: " + needNotifyAddressByStartDrag);
         // No lookup but a notification is owed, so the stored address is announced again at the
         // current center.
         if(!isNeedRequestPoiInfor && needNotifyAddressByStartDrag){
             DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                     departureAddress.getAddress(),
                     departureAddress.isRecommendPoi(),
                     centerLatlng,
                     mDepartureParam.getBizId(), true,
                     departureAddress.getLanguage(),
                     DepartureLocationStore.getInstance().getOperation(),
                     departureAddress.isRecommendPoi() ? "frontend" : "none",
                     DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                             DepartureControllerType.DEPARTURE_V5,
                             false));

             //buried
             FenceInfo fencePoi = DepartureLocationStore.getInstance().getCurrentFenceInfo();
             RpcPoi recPoi = departureAddress.getAddress();
             DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                     DepartureLocationStore.getInstance().getOperation() + "_map_stable_default",
                     (fencePoi == null ? "-1" : fencePoi.fenceId),
                     recPoi == null ? "no_search_id" :  recPoi.searchId,
                     recPoi == null ? null :recPoi.base_info);
             L.print("departure", "onMapStopMove _map_stable_default move to %s ",
                     recPoi == null ? "no_start" : recPoi.toString());
        }
        // Starts the lookup under a new id, passing forceJumpMove, the adsorb flag and the notify
        // flag as they are now.
        if (isNeedRequestPoiInfor) {
            DepartureLoadingTask.performNewTask(null, this,
                    forceJumpMove,
                    lastLoadingTaskId.incrementAndGet(),
                    mMove2AdsorbPoint,
                    mNeedNotify);
        }
    }

    /**
     * Scans the function areas of the last address's station for a fence other than the current
     * one that holds the center and has a target recommendation. The first match becomes the
     * current fence, is drawn, snapped to and announced, and the scan ends. This returns false
     * when a match is found, so the caller skips the lookup. The current fence id must be non-null
     * for the comparison.
     */
    private boolean handleBrotherFenceInfoCondition(LatLng centerLatlng, DepartureAddress lastAddress) {

            FenceInfo newFenceInfo = null;
            boolean isNeedRequestPoiInfor = true;

            FenceInfo curFenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();

            if(lastAddress.getStationV3Info() != null
                    && curFenceInfo != null
                    && lastAddress.getStationV3Info().functionAreaList != null) {
                //兄弟围栏的功能区列表
                ArrayList<StationV3FunctionArea> brotherFenceList = lastAddress.getStationV3Info().functionAreaList;
                for (int i = 0; i < brotherFenceList.size(); i++) {
                    StationV3FunctionArea function = brotherFenceList.get(i);
                    if(function == null){
                        continue;
                    }
                    FenceInfo _fenceInfo = function.fenceInfo;
                    //不能和原来的是同一个围栏
                    if (_fenceInfo != null
                            && !curFenceInfo.fenceId.equalsIgnoreCase(_fenceInfo.fenceId)
                            && fenceController.positionIsInFence(_fenceInfo, centerLatlng)) {

                        RpcPoi targetRec = null;

                        targetRec = fenceController.findTargetRecommend(centerLatlng,
                                    function.getRecommendPois());

                        if (targetRec != null) {
                            newFenceInfo = _fenceInfo;
                            //更新同级围栏信息
                            DepartureLocationStore.getInstance().setCurrentFenceInfo(_fenceInfo);
                            DepartureLocationStore.getInstance().setCurrentRecommendPoi(function.areaRecPoi);
                            //画出对应的围栏
                            fenceController.fenceDrawOrRemove(newFenceInfo, null);
                            //绘制推荐点并吸附
                            updateRecommendDepartureMarksAndAdsorb(targetRec);
                            //直接通知地址变化并移动相机
                            notifyDepartueAddressAndAnimateCamera(false, targetRec, _fenceInfo, centerLatlng, false);
                            isNeedRequestPoiInfor = false;
                            break;
                        }
                    }
                }
            }

            L.print("departure", "onMapStopMove--handleBrotherFenceInfoCondition-->"
                    + "fence must no in "+"departureChanged: isNeedRequestPoiInfor=="+isNeedRequestPoiInfor);

        return isNeedRequestPoiInfor;
    }

    /**
     * 坐标在当前的围栏中时，判断是否跳转至围栏内的推荐上车点
     */
    private boolean handleCurrentFenceInfoCondition(LatLng position){
            // Returns false, which means no lookup is needed, only when the center is inside the
            // current fence and a target recommendation exists. In that case it announces the
            // target and moves there, keeping the current zoom when it is known.
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            boolean isNeedRequestPoiInfor;
            if (fenceController.positionIsInFence(fenceInfo, position)) {
                RpcPoi targetRec = fenceController.findTargetRecommend(position,
                        DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                if (targetRec != null) {
                    LatLng targetRecLatlng = new LatLng(targetRec.base_info.lat, targetRec.base_info.lng);
                    notifyDepartueAddressAndAnimateCamera(true, targetRec, fenceInfo, position, true);
                    isNeedRequestPoiInfor = false;
                }else{
                    isNeedRequestPoiInfor = true;
                }
            }else{
                isNeedRequestPoiInfor = true;
            }
            L.print("departure", "onMapStopMove--handleCurrentFenceInfoCondition-->"
                    + "fence must no in "+"departureChanged: isNeedRequestPoiInfor=="+isNeedRequestPoiInfor);

        return isNeedRequestPoiInfor;
    }

    /**
     * Announces targetRec with source station and animates to it after stopping any running
     * animation. The zoom is chosen as follows. With changeLevel, the current zoom is used if
     * positive, else the fence level if positive, else the minimum level value. Without it, the
     * fence level is used if positive, else the minimum. For example, with changeLevel and the
     * camera at 16, the zoom stays at 16. Without changeLevel and a fence level of 0, the minimum
     * is used.
     */
    private void notifyDepartueAddressAndAnimateCamera(boolean changeLevel, RpcPoi targetRec, FenceInfo fenceInfo, LatLng position, boolean absorbLog) {
        if(mDepartureParam == null){
            return;
        }
        LatLng targetRecLatlng = new LatLng(targetRec.base_info.lat, targetRec.base_info.lng);
        Map map = mDepartureParam.getMap();
        if(map != null){
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                    targetRec, true, targetRecLatlng,
                    mDepartureParam.getBizId(), true,
                    LocaleCodeHolder.getInstance().getCurrentLang(),
                    DepartureLocationStore.getInstance().getOperation(),
                    "station",
                    DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                            DepartureControllerType.DEPARTURE_V5,
                            absorbLog));

            DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                    DepartureLocationStore.getInstance().getOperation() + "_map_stable_absorb_rec",
                    fenceInfo.fenceId,
                    targetRec.searchId, targetRec.base_info);
            L.print("departure", "onMapStopMove-- handleBrotherFenceInfoCondition-"
                    + "map_stable_absorb_rec move to %s ", targetRec.toString());

            map.stopAnimation();
            float bestLevel;
            if(changeLevel){
                float curMapZoomLevel = -1;
                CameraPosition cp = map.getCameraPosition();
                if (cp != null){
                    curMapZoomLevel = (float) cp.zoom;
                }
                float bestLevelInFence = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(),
                        position, mDepartureParam.getMap().getPadding());
                if(curMapZoomLevel > 0){
                    bestLevel = curMapZoomLevel;
                }else if(bestLevelInFence > 0){
                    bestLevel = bestLevelInFence;
                }else{
                    bestLevel = DepartureApollo.getMinLevelVal();
                }
            }else{
                bestLevel = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(),
                        position, mDepartureParam.getMap().getPadding());
                // Written as a negated comparison, so a NaN level also falls back to the minimum.
                if(!(bestLevel > 0)){
                    bestLevel = DepartureApollo.getMinLevelVal();
                }
            }
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(targetRecLatlng, bestLevel));
        }
    }

    private void onZoomChanged() {
        // Redraws the markers and snaps at the current center.
        updateRecommendDepartureMarksAndAdsorb();
    }

    private void registerListener() {
        // Removing first keeps the listener from being added twice.
        unRegisterListener();

        Map map = mDepartureParam.getMap();
        if (null != map) {
            map.addOnCameraChangeListener(listener);
            map.addOnMapGestureListener(listener);
        }
    }

    private void unRegisterListener() {
        // Exceptions are swallowed, so teardown continues even if removal fails.
        try {
            Map map = mDepartureParam.getMap();
            if (null != map) {
                map.removeOnCameraChangeListener(listener);
                map.removeOnMapGestureListener(listener);
            }
        } catch (Exception e) {
            // Ignored.
        }
    }

    private void checkZoomChanged() {
        // Runs only while the map is stable. The float lastZoom is compared with the double camera
        // zoom. For example, lastZoom 15.0 with zoom 15.5 stores 15.5 and refreshes the markers.
        // After start, -1 makes the first check fire.
        if (isMapStable
                && mDepartureParam.getMap().getCameraPosition() != null
                && lastZoom != mDepartureParam.getMap().getCameraPosition().zoom) {
            lastZoom = (float) mDepartureParam.getMap().getCameraPosition().zoom;
            onZoomChanged();
        }
    }

    private void onStartDragging() {
        // Incrementing the id means an in-flight lookup no longer holds the latest id once the
        // user starts dragging.
        lastLoadingTaskId.getAndIncrement();

        dispatchOnStartDragging();

        //trace事件,上报拖动
        DepartureTrack.traceDragging(mDepartureParam);

    }

    /**
     * 出发点地图监听
     */
    public class Listener implements Map.OnMapGestureListener,
            Map.OnCameraChangeListener {

        @Override
        public void onMapStable() {
            L.print("departure", "onMapStable "+getBusinessId()+" dep obj:"+ DepartureController.this.toString());
            // Stable events are dropped until a camera change or forceMapStable opens the static
            // gate.
            if(!enableMapStable){
                L.print("departure", "onMapStable 来得太快就像龙卷风 弃之！");
                return;
            }
            handleMapStable();
        }

        @Override
        public boolean onDown(float x, float y) {
            L.print("departure", "onDown");
            // While a finger is down, a stable event does not trigger stop handling; onUp does it
            // instead.
            isTouchUp = false;
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            L.print("departure", "onUp "+getBusinessId());
            isTouchUp = true;
            // Stop and zoom checks run on lift only if the center has moved off the stored
            // departure. A tap that does not move the map changes nothing.
            if(!LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(), getMapCenterLatlng())){
                checkMapStopMove(false);
                checkZoomChanged();
            }
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onScroll(float x, float y) {
            // Only the first scroll of a gesture does this work. Unless visitor mode forbids it,
            // it reports the drag and makes sure the pin exists. The operation becomes drag_map
            // either way.
            if (!isDraging) {
                L.print("departure", "onScroll "+getBusinessId());
                if (mDepartureParam != null && DepartureUtil.isDenyDisplayInVisitorMode(mContext,
                        mDepartureParam.isVisitorMode(), isHasGetDeparture)) {
                    L.print("departure", "visitor mode，no loc permission，no display departure");
                } else {
                    onStartDragging();
                    addDepartureMarker();
                }

                isDraging = true;
                setOperation("drag_map");
            }

            if(!isDraged4Track){
                isDraged4Track = true;
            }
            setHasDragged(true);
            // Scrolling a settled map cancels the pending lookup by incrementing the id, and
            // clears stability so a new stop is required.
            if (isMapStable) {
                lastLoadingTaskId.getAndIncrement();
                isMapStable = false;
            }
            return false;
        }

        @Override
        public boolean onFling(float x, float y) {
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public void onCameraChange(CameraPosition position) {
            // Any camera movement opens the stable gate and clears stability.
            if(!enableMapStable){
                enableMapStable = true;
            }
            if(isMapStable){
                isMapStable = false;
            }
            // Under must-absorb fencing with markers shown, a guide line is drawn from the nearest
            // target recommendation to the center while it is inside the fence. The line is
            // removed when the center sits on the target, when the controller is not running, or
            // when the center leaves the fence. Inside the fence with no target, the line is left
            // as it is.
            if(FenceController.isFenceMustAbsorb() &&
                    recommendDepartureController.isShowMarker() && fenceController.isFenceEnable()){
                FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                if (fenceController.positionIsInFence(fenceInfo, position.target)) {
                    RpcPoi targetRec = fenceController.findTargetRecommend(position.target,
                            DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                    if(targetRec != null){
                        LatLng targetLatLng = new LatLng(targetRec.base_info.lat,
                                targetRec.base_info.lng);
                        if(!position.target.equals(targetLatLng) && isControllerStart){
                            fenceController.addLine(targetLatLng, position.target);
                        }else{
                            fenceController.removeLine();
                        }
                    }
                }else{
                    fenceController.removeLine();
                }
            }
        }
    }

    /**
     * 监听网络变化重新请求地址
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While running, a change from disconnected to connected, with no stored address and a
            // stable map, retries the stop handling and marks it as a network recovery.
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (isControllerStart) {
                    boolean lastNetWorkStatus = checkNetworkConnected(context);
                    if (lastNetWorkStatus
                            && !networkConnected
                            && DepartureLocationStore.getInstance().getDepartureAddress() == null
                            && isMapStable) {
                        checkMapStopMove(false);
                        recoverNetworkRequest = true;
                    }
                    networkConnected = lastNetWorkStatus;
                }
            }
        }
    }

    private boolean checkNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true only for an active network that is both available and connected. With no
        // active network it returns false.
        return activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected();
    }

    private void registerNetworkReceiver() {
        try {
            // Unregistering first keeps the receiver from being registered twice. Errors are
            // swallowed, because Context.unregisterReceiver throws IllegalArgumentException for a
            // receiver that is not registered.
            unRegisterNetworkReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mDepartureParam.getContext().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            //Ignore
        }
    }

    private void unRegisterNetworkReceiver() {
        try {
            // Swallows the exception thrown when the receiver is not registered, so calling this
            // twice, or calling it before a start, does no harm.
            mDepartureParam.getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            //Ignore
        }
    }
}
