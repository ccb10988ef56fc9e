/*
 * Drives the departure pin on a map page. It listens to the map's camera and gesture callbacks and
 * decides when the map has settled after a drag or zoom. It then snaps the camera to a recommended
 * point, re-sends the stored address, or starts a lookup through DepartureLoadingTask80. Address,
 * fence, recommended points and the current operation string live in the DepartureLocationStore
 * singleton, which this controller reads and writes. Lookup results come back as DefaultEvent
 * messages to onReceive and go out to registered listeners, mostly posted to the UI thread.
 * start() registers every callback and stop() removes them.
 */
package com.didi.sdk.map.mappoiselect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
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
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubbleFactory;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.newbubble.NewCommonMarkerWrapperView;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.listener.DepartureAnimationCallback;
import com.didi.sdk.map.mappoiselect.listener.IControllerMessageCallBack;
import com.didi.sdk.map.mappoiselect.listener.IMapOperationTriggerListener;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureCityModel;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.recommend.NewDepartureRDMarkClickListener;
import com.didi.sdk.map.mappoiselect.recommend.RecommendDepartureController;
import com.didi.sdk.map.mappoiselect.track.ColdHomePageTrack;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didi.sdk.map.mappoiselect.util.DepartureApollo;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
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
 * Serves both as the controller handed to callers and as the host passed into
 * DepartureLoadingTask80.performNewTask, which receives this instance together with a task id
 * taken from lastLoadingTaskId.
 */
public class DepartureController80 implements IDepartureController, DepartureTaskHost {
    public static final String TAG = "DepartureController80";

    /**
     * Action of the local broadcast sent by doReceiveGeoFenceChangeEvent; receivers find the old
     * and new fence arrays under the two keys below.
     */
    public static final String ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED = "com.didi.sdk.map.mappoiselect.ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED";

    /**
     * Used twice: to read an int array from the incoming event Bundle, and as the extra name under
     * which that same array is put on the relayed broadcast intent.
     */
    public static final String OLD_GEO_FENCE_DATA_KEY = "OLD_GEO_FENCE_DATA_KEY";

    /**
     * Counterpart of OLD_GEO_FENCE_DATA_KEY for the new fence array, with the same read-then-relay
     * use.
     */
    public static final String NEW_GEO_FENCE_DATA_KEY = "NEW_GEO_FENCE_DATA_KEY";

    /**
     * Values of DefaultEvent.what. 1 carries a DepartureAddress result and 2 carries the LatLng
     * whose lookup failed, both into doReceiveAddressChangeEvent; 3 carries a Bundle of fence
     * arrays into doReceiveGeoFenceChangeEvent.
     */
    public static final int WHAT_RESPONSE_SUCCESS_FROM_DRAG = 1;
    public static final int WHAT_RESPONSE_ERROR_FROM_DRAG = 2;
    public static final int WHAT_GEO_FENCE_ALREADY_CHANGED = 3;

    /**
     * 动画支持最大的值，根据动画的最小值
     */
    private static int MAX_ANIMATION_VALUE = 10000;

    private static volatile boolean mNeedJumpAfterAsorb;

    /**
     * Supplies the map, context, business id, departure type and visitor flag. It is assigned only
     * in the constructor, and most methods dereference it without a check.
     */
    private IDepartureParamModel mDepartureParam;
    /**
     * Last snap target passed to updateRecommendDepartureMarksAndAdsorbInternal. It is reset to
     * null there when the point already equals the map center, so a non-null value means the
     * camera still had to travel to it.
     */
    private RpcPoi adsorptionAddr = null;
    /**
     * Set by start(), by drag start, by loading dispatch and before a camera move in
     * changeDepartureLocation. It is cleared when a lookup result or error arrives, or when a
     * station area publishes the address. While it is set, handleMapStable re-sends the stored
     * address even when no new lookup is needed.
     */
    private boolean needNotifyAddressByStartDrag = false;

    private RecommendDepartureController recommendDepartureController;
    private FenceController fenceController;

    /**
     * Connectivity seen at start() or at the last broadcast; NetworkReceiver compares the new
     * state against it to catch an offline-to-online transition.
     */
    private boolean networkConnected = false;
    /**
     * Static, so it is shared by every instance and survives stop(); each scroll sets it and
     * isHasDragged reads it.
     */
    private static boolean hasDragged = false;
    /**
     * Static gate for onMapStable: a stable callback is dropped until a camera change or
     * forceMapStable sets this, and resetEnableMapStable clears it again for every instance.
     */
    private static boolean enableMapStable = false;
    /**
     * Set by forcePerformTask when the operation is change_product. It is consumed once in
     * updateRecommendDepartureMarksAndAdsorbInternal, where it allows a re-zoom onto a snap point
     * that already sits at the map center.
     */
    private boolean forceRequestByChangeProduct = false;

    /**
     * Kept in insertion order; addDepartureAddressChangedListener skips a listener that is already
     * present, so each listener appears at most once.
     */
    private List<DepartureController.OnDepartureAddressChangedListener> departureAddressChangedLisnters =
            new ArrayList<>();

    /**
     * True from the first onScroll of a gesture until handleMapStable runs; its value at that
     * moment becomes the fromDrag argument of the settle handling.
     */
    private boolean isDraging = false;
    /**
     * Set only by handleMapStable and cleared by any camera change or by a scroll on a settled
     * map, so it tells whether the last settled state is still undisturbed.
     */
    private boolean isMapStable = false;
    // 防止双指缩放时出现的滑动操作
    private boolean isTouchUp = true;
    /**
     * Marks that the current motion came from a user scroll. onMapStable clears it, and
     * onMapStopMove and onZoomChanged use it to tell user gestures from programmatic moves.
     */
    private boolean isGestureTriggerd = false;
    /**
     * Set by the two-finger pinch callback and cleared together with isGestureTriggerd on each
     * onMapStable.
     */
    private boolean isTwoFingerMoveAgainst = false;
    /**
     * Zoom seen at the last stable check. It is -1 until then, so the first check after start()
     * always reports a change, in direction in (for example -1 < 15).
     */
    private float lastZoom = -1f;
    /**
     * Passed into each lookup started from handleMapStable. Callers set it through
     * changeDepartureLocation and forcePerformTask, and it returns to true once a result or error
     * event arrives or stop() runs.
     */
    private boolean mMove2AdsorbPoint = true;

    /**
     * May be null. Every minimum-level lookup then falls back to the literal 14, and stop() sets
     * it back to null.
     */
    private IConfigInfoProvider configInfoProvider;
    /**
     * One-shot suppression flag. When it is false, the next address-changed or lookup-failed
     * dispatch is swallowed and only flips it back to true. Drag start, start(), stop(),
     * forcePerformTask and each result event also set it to true.
     */
    private boolean mNeedNotify = true;

    /**
     * Last location requested through changeDepartureLocation; the camera animates to a copy of
     * it, and stop() clears it.
     */
    private LatLng mDepartureLocation;

    private Listener listener = new Listener();

    /**
     * Set by the first scroll after a result and cleared on each address event. While it is set,
     * the next result skips the launch-location report, because the user has moved the map.
     */
    private boolean isDraged4Track = false;
    /**
     * Set when a lookup is re-run after connectivity returns, and cleared by
     * changeDepartureLocation and by each result event; it also makes that result skip the
     * launch-location report.
     */
    private boolean recoverNetworkRequest = false;
    /**
     * 为 true 时不按地图中心点更新推荐点名称
     */
    private boolean isDisplayNameWithAdsorbPoint = false;

    /**
     * Mode flag set through setIsMin. It selects the zoom defaults read from DepartureApollo and
     * gates every call to mapOperationTriggerListener; startMapStyleAnimation flips it when its
     * animation ends.
     */
    private boolean isVersion8Min = false;
    /**
     * Read by onMapStopMove and, through isNeedTrriger, by the recommended-marker click listeners
     * built in this class.
     */
    private boolean isAllowTigger = true;
    //是否获取到起点
    public boolean isHasGetDeparture = false;


    /**
     * Id of the newest lookup. Each task is started with incrementAndGet(), and drag start,
     * stop(), back_to_loc camera moves and a scroll on a settled map also bump it, so a task
     * started earlier holds a smaller id than getLastLoadingTaskId() returns.
     */
    private AtomicInteger lastLoadingTaskId = new AtomicInteger(-1);

    /**
     * Null until addDepartureMarker creates it, and null again after removeDepartureMarker; the
     * marker methods check it before use.
     */
    private HpNewCommonPoiMarker hpNewCommonPoiMarker;
    private NetworkReceiver networkReceiver = new NetworkReceiver();
    /**
     * User location pushed through updateCurrentLocation, which ignores null, so this keeps the
     * last fix. It feeds best-view fitting and the distance check.
     */
    private Location mCurrentLocation;

    /**
     * Kept so that a marker created later by addDepartureMarker gets the same bubble click
     * handler.
     */
    private View.OnClickListener mBubbleClickListener;
    /**
     * Padding used when fitting the zoom in doBestView, doDepartureBestView and
     * updateRecommendDepartureMarksAndAdsorbByLevel; set by both changeDepartureLocation overloads
     * and by forcePerformTask.
     */
    private Padding mPadding;   // 存储padding
    private Context mContext;

    /**
     * Single listener slot: adding replaces it, and removing clears it whatever argument is
     * passed.
     */
    private IMapOperationTriggerListener mapOperationTriggerListener;

    /**
     * 停车区域回调
     */
    public DepartureController60.DepartureParkingCallBack mDepartureParkingCallBack;

    /**
     * True between start() and stop(). start() returns early while it is set, and stop() does most
     * of its teardown only while it is set.
     */
    private boolean isControllerStart = false;

    /**
     * Stored by setCallerIdAndExtendParams and only exposed through the getters below.
     */
    private String mBusinessCallerId;
    private String mBusinessExtendParams;
    /* 记录上次目标底部padding，小变大动画进行中且底部padding未变时不重复执行动画 */
    private boolean isMinToMaxAnimation = false;
    /**
     * Bottom padding of the last startMapStyleAnimation call that passed the map checks. It starts
     * at -1 so that the first call never matches the duplicate check.
     */
    private int lastPaddingBottom = -1;

    /**
     * Only wires the helpers; map, store and network listeners are not registered until start().
     */
    public DepartureController80(IDepartureParamModel departureParam) {
        mDepartureParam = departureParam;
        mContext = departureParam.getContext();
        recommendDepartureController = new RecommendDepartureController(departureParam, true);
        fenceController = new FenceController(departureParam);
    }

    /**
     * Creates the marker at the camera target when none exists. A marker that reports height 0 is
     * treated as added before the map had laid out, and it is removed first so that the next block
     * can replace it. Creation also needs a non-zero map view width and a camera position.
     */
    private void addDepartureMarker() {

        if (hpNewCommonPoiMarker != null && getDepartureMakeHeight() == 0) {
            //如果手势进入Map 地图尚未加载完成 自然也无法添加mark 所以需要移除
            L.log("departure", "DepartureMarker is illegal,need removeDepartureMarker");
            removeDepartureMarker();
        }

        if (hpNewCommonPoiMarker == null && mDepartureParam.getMap().getViewWidth()!=0
                && mDepartureParam.getMap().getCameraPosition() != null) {
            //必须地图宽度维持一定的值才可以进行添加
            L.log("departure", "addDepartureMarker");
            L.log(TAG, "addDepartureMarker " +
                    mDepartureParam.getMap().getCameraPosition().target);
            // The marker is built from a config derived from mDepartureParam. The stored bubble
            // listener is reattached because a new marker starts without one.
            hpNewCommonPoiMarker = HpNewCommonPoiMarker.addMarker(DepartureUtil.convertDepartureParamToCommonSelectorParamConfig(mDepartureParam),
                    mDepartureParam.getMap().getCameraPosition().target, HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60);
            hpNewCommonPoiMarker.getMarker().setBubbleClick(mBubbleClickListener);
        }
    }

    /**
     * Both conditions are required. A stable callback that arrives while a finger is still down is
     * held back, and onUp calls this again once the finger lifts.
     */
    private void checkMapStopMove(boolean fromDrag) {
        if (isTouchUp && isMapStable) {
            L.log(TAG, "checkMapStopMove");
            onMapStopMove(fromDrag);
        }
    }

    /**
     * Returns false only when the camera already shows location, the stored address matches that
     * center in the current language, the last operation was not a suggestion or recommendation
     * pick, and the zoom is unspecified or unchanged. Example: a valid stored address at the
     * center with 15f requested while the camera reads 15.0 gives false, and 16f gives true. A
     * missing camera reads as 0f, so any other requested zoom moves the camera.
     */
    private boolean checkNeedMoveCamera(LatLng location, Float zoom) {
        LatLng cameraCenterPoint = getMapCenterLatlng();
        if (!LatLngUtil.isSameLatLng(cameraCenterPoint, location)) {
            // center point different, need move camera;
            return true;
        }

        DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
        if (departureAddress == null || departureAddress.getAddress() == null ||
                DepartureLocationStore.getInstance().getDepartureLatLng() == null ||
                !LocaleCodeHolder.getInstance().getCurrentLang().equals(departureAddress.getLanguage()) ||
                !LatLngUtil.isSameLatLng(cameraCenterPoint, DepartureLocationStore.getInstance().getDepartureLatLng()) ||
                DepartureLocationStore.getInstance().isSugOrRecOperation()) {
            // stored departure does not match the current center;
            return true;
        }

        if (zoom == null) {
            L.log("departure", "using last zoom level.");
            return false;
        }

        // The camera zoom is a double. Narrowing it to float before boxing makes both sides Float,
        // because Float.equals returns false for a Double argument.
        Float zoomNow = mDepartureParam.getMap().getCameraPosition() != null ? Float.valueOf((float) mDepartureParam.getMap().getCameraPosition().zoom) : 0f;
        if (zoom.equals(zoomNow)) {
            L.log("departure", "zoom level the same.");
            // the same zoom level, donot need move camera;
            return false;
        }
        // need move camera
        return true;
    }

    /**
     * Re-sends the stored address when only the zoom changes. It acts only when a zoom was
     * requested, that zoom differs from the current one, and the center still sits on the stored
     * point; a missing stored address also ends it. The current camera target is passed so that
     * listeners see the up-to-date position.
     */
    private void checkNeednotifyDepartureAddress(Float zoom) {
        Float zoomNow = mDepartureParam.getMap().getCameraPosition() != null ? Float.valueOf((float) mDepartureParam.getMap().getCameraPosition().zoom) : 0f;
        LatLng cameraCenterPoint = getMapCenterLatlng();
        if (zoom == null ||
                zoom.equals(zoomNow) ||
                !LatLngUtil.isSameLatLng(cameraCenterPoint, DepartureLocationStore.getInstance().getDepartureLatLng())) {
            // no zoom change;
            return;
        }
        DepartureAddress oldAddress = DepartureLocationStore.getInstance().getDepartureAddress();
        if (oldAddress == null) {
            return;
        }
        //虽然使用的是旧的反查结果  但是需要更新准确的 zoom
        L.log("departure", "checkNeednotifyDepartureAddress");
        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                oldAddress.getAddress(),
                oldAddress.isRecommendPoi(),
                mDepartureParam.getMap().getCameraPosition().target,
                mDepartureParam.getBizId(),
                true,
                oldAddress.getLanguage(),
                DepartureLocationStore.getInstance().getOperation(),
                oldAddress.isRecommendPoi() ? "frontend" : "none",
                DepartureStoreInfo.getDepartureStoreInfo(
                        mDepartureParam.getDepartureType(),DepartureControllerType.DEPARTURE_V8,false
                )
        );
    }

    /**
     * Counts as connected only when an active network exists and reports itself both available and
     * connected; having no active network gives false.
     */
    private boolean checkNetworkConnected(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();

        return (mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnected());
    }

    /**
     * Runs only on a settled map. The direction is in when the old zoom was smaller: lastZoom 14
     * with the camera at 15.5 reports in and stores 15.5, and 15.5 followed by 13 reports out.
     */
    private void checkZoomChanged() {
        if (isMapStable) {
            if (mDepartureParam.getMap().getCameraPosition() != null &&
                    lastZoom != mDepartureParam.getMap().getCameraPosition().zoom) {
                String zoomDire = lastZoom < mDepartureParam.getMap().getCameraPosition().zoom ? "in" : "out";
                lastZoom = (float) mDepartureParam.getMap().getCameraPosition().zoom;
                onZoomChanged(zoomDire);
            }
        }
    }

    /**
     * Reports a city change when no previous city is stored, or when both ids are positive and
     * differ and both names are non-empty. Example: previous id 1 and new id 0 gives no report,
     * because 0 is not positive. dispatchOnDepartureCityChanged stores the new city, which becomes
     * the next comparison base.
     */
    private void detectCity(DepartureAddress departureAddress) {
        if (departureAddress == null || departureAddress.getAddress() == null) {
            return;
        }

        DepartureCityModel preDepartureCityModel = DepartureLocationStore.getInstance().getPreDepartureCityModel();
        if (preDepartureCityModel == null) {
            dispatchOnDepartureCityChanged(departureAddress);
            return;
        }

        RpcPoi newPoi = departureAddress.getAddress();
        String preCityName = preDepartureCityModel.getCityName();
        String curCityName = newPoi.base_info.city_name;
        int curCityId = newPoi.base_info.city_id;
        int preCityId = preDepartureCityModel.getCityId();
        if (curCityId != preCityId &&
                curCityId > 0 &&
                preCityId > 0 &&
                !TextUtils.isEmpty(preCityName) &&
                !TextUtils.isEmpty(curCityName)) {
            dispatchOnDepartureCityChanged(departureAddress);
        }
    }

    /**
     * Sets the zoom after a padding animation ends. Inside a fence condition it fits the fence,
     * center and user location above the configured minimum (14 without a provider), and it zooms
     * only if the result is positive and differs from the current zoom. Otherwise, visitor mode or
     * missing location permission keeps the current zoom, and the normal case uses the configured
     * default level for the current mode.
     */
    private void doBestView() {
        final Map map = mDepartureParam.getMap();
        if (null == map) return;

        if (FenceController.isinFenceCondition()) {
            float level = 14;
            if (configInfoProvider != null) {
                level = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
            }
            LatLng centerLatlng = null;
            LatLng userLatlng = null;
            if (null != map.getCameraPosition() && null != map.getCameraPosition().target) {
                centerLatlng = map.getCameraPosition().target;
                if (this.mCurrentLocation != null) {
                    userLatlng = new LatLng(mCurrentLocation.latitude, mCurrentLocation.longtitude);
                }

                float fenceLevel = FenceController.getBestLevelInFenceControllerVersion(level, mDepartureParam.getMap(),
                            centerLatlng, mPadding, userLatlng);
                if ((fenceLevel > 0) && (fenceLevel != map.getCameraPosition().zoom)) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(fenceLevel));
                }
            }
        } else {
            boolean isHasLocationPermission = true;
            if (null != mContext) {
                isHasLocationPermission = DepartureUtil.isHasLocationPermission(mContext);
            }
            float zoomVal;

            if (((null != mDepartureParam && mDepartureParam.isVisitorMode()) || !isHasLocationPermission)
                    && null != map.getCameraPosition()) {
                zoomVal = (float) map.getCameraPosition().zoom;
            } else {
                zoomVal = DepartureApollo.getAnyCarMainPageMapDefaultLevel(this.isVersion8Min, true);
            }
            map.moveCamera(CameraUpdateFactory.zoomTo(zoomVal));
        }
    }

    /**
     * -1 is the sentinel for a missing parameter, map or camera;
     * updateRecommendDepartureMarksAndAdsorbByLevel checks for it.
     */
    private double getCurMapZoomLevel() {
        double level = -1;
        if (null == mDepartureParam) return level;

        Map map = mDepartureParam.getMap();
        if (null == map) return level;

        CameraPosition position = map.getCameraPosition();
        if (null == position) return level;

        level = position.zoom;
        return level;
    }

    /**
     * Looks for a neighboring fence among the stored address's station areas. A match has a fence
     * whose id differs from the current one (ignoring case), contains the center and yields a
     * target recommended point. The first match becomes the current fence and recommended list, is
     * drawn, and the camera snaps to the target; the method then returns false. Missing station
     * info, a missing current fence, a missing area list or no match returns true, meaning a
     * lookup is still needed. departureAddress must be non-null.
     */
    private boolean handleBrotherFenceInfoCondition(LatLng cameraCenterPoint, DepartureAddress departureAddress) {
        boolean isNeedRequestPoiInfor = true;
        FenceInfo currentFenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();

        if (departureAddress.getStationV3Info() == null || currentFenceInfo == null) {
            isNeedRequestPoiInfor = true;
        } else {
            // ==================将当前位置的Fence信息 和 停靠点Fence信息进行比较 ================
            ArrayList<StationV3FunctionArea> functionAreaList = departureAddress.getStationV3Info().functionAreaList;
            if (functionAreaList != null) {
                for (int i = 0;i < functionAreaList.size();i++) {
                    boolean isAbsorbFence = false;
                    StationV3FunctionArea stationV3FunctionArea = functionAreaList.get(i);
                    if (stationV3FunctionArea != null && stationV3FunctionArea.fenceInfo != null) {
                        // 判断不与当前Fence相同
                        FenceInfo fenceInfo = stationV3FunctionArea.fenceInfo;

                        if (!currentFenceInfo.fenceId.equalsIgnoreCase(fenceInfo.fenceId)) {
                            // 是否在围栏内
                            if (fenceController.positionIsInFence(fenceInfo, cameraCenterPoint)) {
                                // ====找到对应的推荐点信息==========
                                RpcPoi target = fenceController.findTargetRecommend(cameraCenterPoint, stationV3FunctionArea.getRecommendPois());
                                if (target != null) {
                                    //更新新的有效围栏信息，不需要请求

                                    DepartureLocationStore.getInstance().setCurrentFenceInfo(fenceInfo);
                                    DepartureLocationStore.getInstance().setCurrentRecommendPoi(stationV3FunctionArea.areaRecPoi);
                                    // 不需要请求
                                    isNeedRequestPoiInfor = false;
                                    fenceController.fenceDrawOrRemove(fenceInfo, null);
                                    // 更新推荐上车点与动画
                                    updateRecommendDepartureMarksAndAdsorb(target);
                                    notifyDepartueAddressAndAnimateCamera(false, target, fenceInfo, cameraCenterPoint, false);
                                    isAbsorbFence = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (isAbsorbFence) {
                        break;
                    }
                }
            } else {
                isNeedRequestPoiInfor = true;
            }
        }

        L.log("departure", "onMapStopMove--handleBrotherFenceInfoCondition-->fence must no in departureChanged: isNeedRequestPoiInfor==" + isNeedRequestPoiInfor);
        return isNeedRequestPoiInfor;
    }

    /**
     * Returns false only when the center lies in the current fence and a target recommended point
     * is found in the stored list; it snaps there first, keeping the current zoom (forZoom true)
     * and animating. The do-while(false) exists only so that break can leave early.
     */
    private boolean handleCurrentFenceInfoCondition(LatLng cameraCenterPoint) {
        FenceInfo currentFenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        RpcPoi target;
        boolean isNeedRequestPoiInfor = true;

        do {
            if (fenceController.positionIsInFence(currentFenceInfo, cameraCenterPoint)) {
                target = fenceController.findTargetRecommend(cameraCenterPoint, DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                if (target == null) {
                    // 否者请求
                    isNeedRequestPoiInfor = true;
                    break;
                } else {
                    LatLng targetLatlng = new LatLng(target.base_info.lat, target.base_info.lng);

                    // 不需要请求
                    isNeedRequestPoiInfor = false;
                    notifyDepartueAddressAndAnimateCamera(true, target, currentFenceInfo, cameraCenterPoint, true);
                    break;
                }
            }
        } while (false);
        L.log("departure", "onMapStopMove--handleCurrentFenceInfoCondition-->fence must no in departureChanged: isNeedRequestPoiInfor==" + isNeedRequestPoiInfor);
        return isNeedRequestPoiInfor;
    }

    /**
     * Main settle handler. It returns early without a camera position, or when visitor mode denies
     * display. Otherwise it ends in one of three outcomes: snap to a recommended point, re-send
     * the stored address, or start a new lookup.
     */
    private void handleMapStable(boolean fromDrag) {
        if (this.mDepartureParam.getMap().getCameraPosition() == null) {
            // the new sdk will not return cameraposition when the map start moving, then it will be sure return at this step, we have to make sure the next step will not get null point exception.
            return;
        }
        // Stays false unless a branch below asks for a lookup. If it is still false and
        // needNotifyAddressByStartDrag is also false, nothing happens after the branches.
        boolean isNeedRequestPoiInfo = false;
        //地图停靠判断
        String curOperation = DepartureLocationStore.getInstance().getOperation();
        if ((mContext != null && null != mDepartureParam)) {
            // 如果是访问模式并且未获取到地址的情况
            if (DepartureUtil.isDenyDisplayInVisitorMode(mContext, mDepartureParam.isVisitorMode(), isHasGetDeparture)) {
                L.log("departure", "handleMapStable return");
                return;
            }
        }
        LatLng cameraCenterPoint = this.mDepartureParam.getMap().getCameraPosition().target;

        L.log("departure", "onMapStopMove" + (null != cameraCenterPoint ? cameraCenterPoint : "") + "--getDepartureLatLng()==" + (null != DepartureLocationStore.getInstance().getDepartureLatLng() ? DepartureLocationStore.getInstance().getDepartureLatLng() : ""));

        // Marker names follow the map center unless setDisplayNameWithAdsorbPoint has pinned them
        // to the snap point.
        if (recommendDepartureController != null && !isDisplayNameWithAdsorbPoint) {
            recommendDepartureController.updateRecommendMarkerName(cameraCenterPoint);
        }

        DepartureAddress noChangeDepartureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
        // A missing address or stored coordinate, or a result in a language other than the current
        // locale, forces a lookup.
        if (noChangeDepartureAddress == null ||
                noChangeDepartureAddress.getAddress() == null ||
                DepartureLocationStore.getInstance().getDepartureLatLng() == null ||
                !LocaleCodeHolder.getInstance().getCurrentLang().equals(noChangeDepartureAddress.getLanguage())) {

            isNeedRequestPoiInfo = true;
        } else if (LatLngUtil.isSameLatLng(cameraCenterPoint, DepartureLocationStore.getInstance().getDepartureLatLng())) {
            isNeedRequestPoiInfo = DepartureLocationStore.getInstance().isSugOrRecOperation();
            L.log("departure", "onMapStopMove centerLatlng getDepartureLatLng isSameLatLng departureChanged: " + isNeedRequestPoiInfo);
        } else {
            // 围栏不是必然吸附点
            if (!FenceController.isFenceMustAbsorb() || !fenceController.isFenceEnable()) {
                RpcPoi target = null;

                // Without a mandatory-snap fence, only a map drag may snap: sensing looks in the
                // stored list for a recommended point near the center.
                if ("drag_map".equals(curOperation)) {
                    target = getRecommendDepartureController().sensing(cameraCenterPoint, DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                }

                // A found point is published as a frontend recommendation at its own coordinates,
                // tracked, snapped to and counted as one more map drag; no lookup follows.
                if (target != null && mDepartureParam != null) {
                    LatLng targetLatlng = new LatLng(target.base_info.lat, target.base_info.lng);

                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(target,
                            true,
                            targetLatlng,
                            mDepartureParam.getBizId(),
                            true,
                            LocaleCodeHolder.getInstance().getCurrentLang(),
                            curOperation,
                            "frontend",
                            DepartureStoreInfo.getDepartureStoreInfo(
                                    mDepartureParam.getDepartureType(),DepartureControllerType.DEPARTURE_V8,false
                            )
                    );

                    FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();

                    // Track
                    boolean showMarker = recommendDepartureController.isShowMarker();
                    DepartureTrack.trackDeparturePoiInfo(true, showMarker,DepartureLocationStore.getInstance().getOperation() + "_map_stable_absorb_5", fenceInfo == null ? "map_stable_no_fence" : fenceInfo.fenceId, target.searchId, target.base_info);
                    L.print("departure", "onMapStopMove map_stable_absorb_5 move to %s ", target.toString());
                    updateRecommendDepartureMarksAndAdsorb(target);
                    DepartureTrack.trackMapHomePageDrag(target, mDepartureParam.getMap(), false,
                            mDepartureParam.getPhone(),
                            configInfoProvider != null ? configInfoProvider.getPageId()
                                    : "");
                    //更新当前的拖拽次数
                    DepartureLocationStore.getInstance().setMapDragTimes(
                            DepartureLocationStore.getInstance().getMapDragtimes() + 1
                    );
                    return;
                } else {
                    isNeedRequestPoiInfo = true;
                    // When no point is found, a drag is still tracked, with true passed where the
                    // snap path above passes false.
                    if ("drag_map".equals(DepartureLocationStore.getInstance().getOperation())) {
                        // Track
                        DepartureTrack.trackMapHomePageDrag(target, mDepartureParam.getMap(), true,
                                mDepartureParam.getPhone(),
                                configInfoProvider != null ? configInfoProvider.getPageId()
                                        : "");
                    }
                    L.log("departure", "onMapStopMove default departureChanged: " + isNeedRequestPoiInfo);
                }
            } else {
                // With a mandatory-snap fence, the current fence is tried first and a neighboring
                // one second. Either returning false means the camera has already been sent to a
                // snap point.
                if (!handleCurrentFenceInfoCondition(cameraCenterPoint)) {
                    // handled
                    return;
                }
                isNeedRequestPoiInfo = handleBrotherFenceInfoCondition(cameraCenterPoint, noChangeDepartureAddress);
                if (!isNeedRequestPoiInfo) {
                    //已经处理过
                    return;
                }
            }
        }

        L.log("departure", "onMapStopMove last decide do action departureChanged: " + isNeedRequestPoiInfo
                + ", needNotifyAddressByStartDrag: " + needNotifyAddressByStartDrag + "--isVersion6XMin=" + isVersion8Min
                + "--operation=" + DepartureLocationStore.getInstance().getOperation());


        // With no lookup needed but a pending drag, the current fence is redrawn if enabled, the
        // camera snaps to the stored point, and the stored address is re-sent positioned at the
        // camera center.
        if (!isNeedRequestPoiInfo && needNotifyAddressByStartDrag) {
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            if (isFenceEnable()) {
                fenceController.fenceDrawOrRemove(fenceInfo, null);
            }
            updateRecommendDepartureMarksAndAdsorb(noChangeDepartureAddress.getAddress());
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(noChangeDepartureAddress.getAddress(),
                    noChangeDepartureAddress.isRecommendPoi(),
                    cameraCenterPoint,
                    mDepartureParam.getBizId(),
                    true,
                    noChangeDepartureAddress.getLanguage(),
                    DepartureLocationStore.getInstance().getOperation(),
                    noChangeDepartureAddress.isRecommendPoi() ? "frontend" : "none",
                    DepartureStoreInfo.getDepartureStoreInfo(
                            mDepartureParam.getDepartureType(),DepartureControllerType.DEPARTURE_V8,false
                    )
                    );

            // No Fence
            RpcPoi target = noChangeDepartureAddress.getAddress();
            boolean showMarker = recommendDepartureController.isShowMarker();
            DepartureTrack.trackDeparturePoiInfo(true, showMarker, DepartureLocationStore.getInstance().getOperation() + "_map_stable_default", fenceInfo == null ? "-1" : fenceInfo.fenceId,
                    target == null ? "no_search_id" : target.searchId,
                    target != null ? target.base_info : null);
            L.print("departure", "onMapStopMove _map_stable_default move to %s ", (target == null ? "no_start" : target.toString()));
        }

        // The new task gets a fresh id, so any earlier task holds a smaller one. Null is passed
        // for the position here, whereas forcePerformTask passes an explicit DepartureLatLngInfo.
        if (isNeedRequestPoiInfo) {
            DepartureLoadingTask80.performNewTask(null, this,
                    fromDrag, lastLoadingTaskId.incrementAndGet(), mMove2AdsorbPoint,
                    mNeedNotify);
        }
    }

    public static boolean isHasDragged() {
        return hasDragged;
    }

    /**
     * Publishes rpcPoi as a frontend recommendation at its own coordinates, tracks it and animates
     * the camera there. fenceInfo.fenceId is read, so callers pass a non-null fence. With forZoom,
     * the level is the current zoom if positive, else the fence best level if positive, else the
     * global minimum. Without it, the configured minimum (14 with no provider) is replaced by a
     * positive fence best level. Example: forZoom with the camera at 16.3 keeps 16.3.
     */
    private void notifyDepartueAddressAndAnimateCamera(boolean forZoom, RpcPoi rpcPoi, FenceInfo fenceInfo, LatLng cameraCenterPoint, boolean animate) {
        do {
            if (null == mDepartureParam) break;
            LatLng targetLatlng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);

            Map map = mDepartureParam.getMap();
            if (null == map) break;

            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rpcPoi,
                    true,
                    targetLatlng,
                    mDepartureParam.getBizId(),
                    true,
                    LocaleCodeHolder.getInstance().getCurrentLang(),
                    DepartureLocationStore.getInstance().getOperation(),
                    "frontend",
                    DepartureStoreInfo.getDepartureStoreInfo(
                            mDepartureParam.getDepartureType(),
                            DepartureControllerType.DEPARTURE_V8,
                            animate)
            );

            //地点落库
            boolean showMarker = recommendDepartureController.isShowMarker();
            DepartureTrack.trackDeparturePoiInfo(true, showMarker, DepartureLocationStore.getInstance().getOperation() + "_map_stable_absorb_rec", fenceInfo.fenceId,
                    rpcPoi.searchId, rpcPoi.base_info);
            L.print("departure", "onMapStopMove-- handleBrotherFenceInfoCondition-map_stable_absorb_rec move to %s ", rpcPoi.toString());
            // 更新动画
            map.stopAnimation();

            float level;
            float tmpLevel;
            if (forZoom) {
                //如果是zoom引起的更新，优先沿用当前zoom
                float zoomTmp = -1f;
                CameraPosition position = map.getCameraPosition();
                if (null != position) zoomTmp = (float)position.zoom;

                tmpLevel = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(), cameraCenterPoint, mDepartureParam.getMap().getPadding());
                if (zoomTmp > 0) {
                    level = zoomTmp;
                } else if (tmpLevel > 0) {
                    level = tmpLevel;
                } else {
                    level = DepartureApollo.getMinLevelVal();
                }
            } else {
                level = 14;
                if (configInfoProvider != null) {
                    level = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
                }
                tmpLevel = FenceController.getBestLevelInFenceControllerVersion(level, mDepartureParam.getMap(),
                        cameraCenterPoint, mDepartureParam.getMap().getPadding());

                if (tmpLevel > 0) {
                    level = tmpLevel;
                }
            }

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(targetLatlng, level);
            mDepartureParam.getMap().animateCamera(cameraUpdate);
        } while (false);
    }

    /**
     * After the settle handling, in the mode set by setIsMin(true), an allowed drag_map gesture or
     * any pinch is reported through onMapFromMin2Max.
     */
    private void onMapStopMove(boolean fromDrag) {
        L.log("departure", "onMapStopMove -isVersion6XMin-" + isVersion8Min + "--isGestureTriggerd=" + isGestureTriggerd + "--(mapOperationTriggerListener ==null)"
                + (mapOperationTriggerListener == null) + "--isTwoFingerMoveAgainst=" + isTwoFingerMoveAgainst);

        handleMapStable(fromDrag);

        if (isVersion8Min && null != mapOperationTriggerListener) {
            if ((isGestureTriggerd && isAllowTigger && "drag_map".equalsIgnoreCase(DepartureLocationStore.getInstance().getOperation())) ||
                    isTwoFingerMoveAgainst) {
                mapOperationTriggerListener.onMapFromMin2Max();
            }
        }
    }

    /**
     * The id is bumped before listeners are told, so a lookup that is still running now holds an
     * older id than getLastLoadingTaskId().
     */
    private void onStartDragging() {
        lastLoadingTaskId.getAndIncrement();
        //对外回调
        dispatchOnStartDragging();

        DepartureTrack.traceDragging(mDepartureParam);
    }

    /**
     * Re-evaluates the recommended markers against a point that exactly matches the new center.
     * Tracking fires only for user gestures, not for programmatic zooms.
     */
    private void onZoomChanged(String zoomDire) {
        //更新 需要显示的点位
        updateRecommendDepartureMarksAndAdsorb();

        if (isTwoFingerMoveAgainst || isGestureTriggerd) {
            String pageId = this.configInfoProvider != null ? this.configInfoProvider.getPageId() : "";
            DepartureTrack.traceZoomChange(pageId, zoomDire);
        }
    }

    /**
     * Removes before adding so that repeated calls re-register the listener rather than adding it
     * a second time.
     */
    private void registerListener() {
        unRegisterListener();

        Map map = mDepartureParam.getMap();
        if (map != null) {
            map.addOnCameraChangeListener(listener);
            map.addOnMapAllGestureListener(listener);
        }
    }

    /**
     * Unregisters first so that a second call replaces the earlier registration; any exception is
     * swallowed, which leaves the controller without connectivity updates.
     */
    private void registerNetworkReceiver() {
        try {
            unRegisterNetworkReceiver();

            IntentFilter printFilter = new IntentFilter();
            printFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            mDepartureParam.getContext().registerReceiver(networkReceiver, printFilter);
        } catch (Exception e) {}
    }

    /**
     * Static, so it affects every instance: the next onMapStable is dropped until a camera change
     * or forceMapStable.
     */
    public static void resetEnableMapStable() {
        enableMapStable = false;
    }

    /**
     * Clears the shared drag counter that handleMapStable increments on each snap after a drag.
     */
    public static void resetMapDragTimes() {
        DepartureLocationStore.getInstance().setMapDragTimes(0);
    }

    public static void setHasDragged(boolean hasDragged) {
        DepartureController80.hasDragged = hasDragged;
    }

    /**
     * Exceptions are swallowed so that registerListener and stop() continue past this step.
     */
    private void unRegisterListener() {
        try {
            Map map = mDepartureParam.getMap();
            if (map != null) {
                map.removeOnCameraChangeListener(listener);
                map.removeOnMapAllGestureListener(listener);
            }
        } catch (Exception e) {}
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * catching it lets registerNetworkReceiver and stop() call this unconditionally.
     */
    private void unRegisterNetworkReceiver() {
        try {
            mDepartureParam.getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {}
    }

    @Override
    public void addDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener) {
        L.log("departure", "add address change listener");
        if (!departureAddressChangedLisnters.contains(listener)) {
            departureAddressChangedLisnters.add(listener);
        }
    }

    /**
     * Replaces any earlier listener. Null is accepted and turns the trigger calls off.
     */
    @Override
    public void addMapOperationTriggerListener(IMapOperationTriggerListener mapOperationTriggerListener) {
        L.log("departure", "addMapOperationTriggerListener" + (mapOperationTriggerListener == null));
        this.mapOperationTriggerListener = mapOperationTriggerListener;
    }

    /**
     * Animated move that keeps the current padding and zoom.
     */
    public void animateCamera(LatLng latlng) {
        animateCamera(latlng, null, true, null);
    }

    /**
     * Applies the padding before building the update, then stops any running animation. With
     * updateBubble, the move animates over 100 ms with the params' animate flag set; otherwise it
     * jumps. Afterwards it records the map-stable time for cold-start reporting unless that stage
     * reads 1, and it reports at once when the map has already finished loading. A null latlng
     * does nothing.
     */
    public void animateCamera(final LatLng latlng, Padding padding, final boolean updateBubble, final Float zoomLevel) {
        if (null == latlng) return;

        do {
            if (null != padding) {
                L.print("departure", "set map padding left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
                mDepartureParam.getMap().setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
            mDepartureParam.getMap().stopAnimation();

            CameraUpdate cameraUpdate;
            if (zoomLevel != null) {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLng(latlng);
            }

            if (updateBubble) {
                //update bubble
                cameraUpdate.getParams().animate = true;
                mDepartureParam.getMap().animateCamera(cameraUpdate, 100, new Map.CancelableCallback() {
                    @Override
                    public void onCancel() {
                        L.log("departure", "onCancel animateCamera latlng: " + latlng + " zoomLevel: " + zoomLevel);
                    }

                    @Override
                    public void onFinish() {
                        L.log("departure", "onFinish animateCamera latlng: " + latlng + " zoomLevel: " + zoomLevel);
                    }
                });
            } else {
                //不需要更新气泡，则无需更新
                mDepartureParam.getMap().moveCamera(cameraUpdate);
            }

            ColdHomePageTrack instance = ColdHomePageTrack.Companion.getINSTANCE();
            if (instance.getStartInfoStage() != 1) {
                instance.setMapStableTime(System.currentTimeMillis());
                if (instance.isMapLoadFinish() && instance.getMapLoadListener() != null) {
                    instance.getMapLoadListener().onReport();
                }
            }

            L.log("departure", "animateCamera latlng: " + latlng + " animate: " + updateBubble + " zoomLevel: " + zoomLevel);
        } while (false);
    }

    /**
     * Keeps the current padding, animates the move and leaves the zoom unchanged.
     */
    @Override
    public void changeDepartureLocation(LatLng latLng, String operation, boolean move2AdsorbPoint, boolean needNotify) {
        changeDepartureLocation(latLng, operation, null, move2AdsorbPoint, needNotify, true, null);
    }

    /**
     * Moves the pin to a requested location. If configured to clear fences first and the operation
     * is a suggestion or recommendation pick, the store is cleared before anything else. A
     * non-null location starts the controller if needed. It then either moves the camera, leaving
     * the lookup to the next settle, or re-sends the stored address when checkNeedMoveCamera finds
     * nothing changed. A null location only re-sends, and there mNeedNotify keeps its earlier
     * value because the argument is stored only in the non-null branch.
     */
    @Override
    public void changeDepartureLocation(LatLng latLng, String operation, Padding padding,
            boolean move2AdsorbPoint, boolean needNotify, boolean animate, Float zoomLevel) {
        Float targetZoom = zoomLevel;
        if (DepartureApollo.isRemoveFenceBeforeRequest() && DepartureLocationStore.getInstance().isSugOrRecOperation()) {
            L.print("departure", "changeDepartureLocation--DepartureLocationStore.clear()");
            DepartureLocationStore.getInstance().clear();
        } else {
            L.print("departure", "changeDepartureLocation");
        }

        if (latLng != null) {
            if (!isStarted()) {
                start();
            }
            mPadding = padding;
            recoverNetworkRequest = false;
            // The first-location trace is sent only while no marker exists yet and the map view
            // has a width.
            if (hpNewCommonPoiMarker == null && mDepartureParam.getMap().getViewWidth() != 0) {
                Double userLat = null;
                Double userLng = null;
                Long locationTime = null;
                if (mCurrentLocation != null) {
                    userLat = mCurrentLocation.latitude;
                    userLng = mCurrentLocation.longtitude;
                    locationTime = mCurrentLocation.time;
                }
                Double mapZoom = null;
                if (mDepartureParam.getMap() != null && mDepartureParam.getMap().getCameraPosition() != null) {
                    mapZoom = mDepartureParam.getMap().getCameraPosition().zoom;
                }
                DepartureTrack.traceFirstLocation4Departure(latLng.longitude, latLng.latitude,
                        userLng, userLat, locationTime, mapZoom, move2AdsorbPoint, mDepartureParam);
            }
            L.print("departure", "changeDepartureLocation move to %s", latLng);
            mMove2AdsorbPoint = move2AdsorbPoint;
            mNeedNotify = needNotify;
            mDepartureLocation = latLng;
            if (mDepartureParam == null) {
                L.log("departure", "changeDepartureLocation mDepartureParam is null.");
                return;
            }

            // needNotifyAddressByStartDrag makes the settle that follows this move re-send the
            // address even when it needs no lookup.
            if (checkNeedMoveCamera(latLng, zoomLevel)) {
                if (mDepartureLocation != null) {
                    needNotifyAddressByStartDrag = true;
                    // back_to_loc outdates any running lookup. change_product first re-sends the
                    // old address when only the zoom changes.
                    if ("back_to_loc".equals(DepartureLocationStore.getInstance().getOperation())) {
                        lastLoadingTaskId.incrementAndGet();
                    }
                    if ("change_product".equals(DepartureLocationStore.getInstance().getOperation())) {
                        checkNeednotifyDepartureAddress(zoomLevel);
                    }
                    FenceInfo currentFenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                    // Inside a mandatory-snap fence, or when returning to the stored point, the
                    // zoom becomes the fence best level if positive, and otherwise the requested
                    // zoomLevel.
                    if (FenceController.isFenceMustAbsorb() && fenceController.isFenceEnable()
                            && (fenceController.positionIsInFence(currentFenceInfo, latLng)
                            || LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(), latLng))) {
                        float minLevel = 14;
                        if (configInfoProvider != null) {
                            minLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
                        }
                        float fenceLevel = FenceController.getBestLevelInFenceControllerVersion(minLevel,
                                mDepartureParam.getMap(), latLng, padding);
                        if (fenceLevel > 0) {
                            targetZoom = fenceLevel;
                        } else {
                            targetZoom = zoomLevel;
                        }
                    }
                    // Marks the finger as lifted so that the stable callback after this
                    // programmatic move passes checkMapStopMove.
                    isTouchUp = true;
                    animateCamera(new LatLng(mDepartureLocation.latitude, mDepartureLocation.longitude), padding, animate, targetZoom);
                }
            } else if (mNeedNotify) {
                if (recommendDepartureController != null) {
                    recommendDepartureController.updateRecommendMarkerIcon(
                            DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                }
                DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
                if (departureAddress != null) {
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                            departureAddress.getAddress(),
                            departureAddress.isRecommendPoi(),
                            mDepartureParam.getMap().getCameraPosition().target,
                            mDepartureParam.getBizId(),
                            true,
                            departureAddress.getLanguage(),
                            DepartureLocationStore.getInstance().getOperation(),
                            departureAddress.isRecommendPoi() ? "frontend" : "none",
                            DepartureStoreInfo.getDepartureStoreInfo(
                                    mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V8, false
                            )
                    );
                    FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                    RpcPoi target = departureAddress.getAddress();
                    boolean showMarker = recommendDepartureController.isShowMarker();
                    DepartureTrack.trackDeparturePoiInfo(true, showMarker,
                            DepartureLocationStore.getInstance().getOperation() + "_change_departure_no_move_camera",
                            fenceInfo != null ? fenceInfo.fenceId : "change_departure_no_fence",
                            target != null ? target.searchId : "no_search_id",
                            target == null ? null : target.base_info);
                    L.print("departure", "changeDepartureLocation the same point move to %s",
                            target != null ? target.toString() : "no_start");
                }
            }
        } else if (mNeedNotify) {
            DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
            if (departureAddress != null) {
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                        departureAddress.getAddress(),
                        departureAddress.isRecommendPoi(),
                        mDepartureParam.getMap().getCameraPosition().target,
                        mDepartureParam.getBizId(),
                        true,
                        departureAddress.getLanguage(),
                        DepartureLocationStore.getInstance().getOperation(),
                        departureAddress.isRecommendPoi() ? "frontend" : "none",
                        DepartureStoreInfo.getDepartureStoreInfo(
                                mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V8, false
                        )
                );
                FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                RpcPoi target = departureAddress.getAddress();
                boolean showMarker = recommendDepartureController.isShowMarker();
                DepartureTrack.trackDeparturePoiInfo(true, showMarker,
                        DepartureLocationStore.getInstance().getOperation() + "_change_departure_no_move_camera",
                        fenceInfo != null ? fenceInfo.fenceId : "change_departure_no_fence",
                        target != null ? target.searchId : "no_search_id",
                        target == null ? null : target.base_info);
                L.print("departure", "changeDepartureLocation the same point move to %s",
                        target != null ? target.toString() : "no_start");
            }
        }
    }

    /**
     * Applies a reverse result received from elsewhere without starting a lookup;
     * info.getStartPoi() must be non-null. There are four outcomes: recommended markers hidden, a
     * recommended snap point, a recommended point at the start position, or the plain start point.
     * The first and last jump the camera without animation. The middle two move it through
     * updateRecommendDepartureMarksAndAdsorb, using the fence best level when that is positive.
     */
    @Override
    public void changeDepartureLocation(ReverseStationsInfo info, Padding padding, Float zoomLevel) {
        L.log("departure", "changeDepartureLocation locationandpoiinfo");
        if (info == null) {
            return;
        }
        if (!isStarted()) {
            start();
        }
        mPadding = padding;
        // The result is stored and the first-launch flag cleared before any branch, so every
        // outcome sees both.
        DepartureLocationStore.getInstance().setReverseResult(info);
        DepartureLocationStore.getInstance().setIsFirstLaunch(false);
        LatLng startLatlng = new LatLng(info.getStartPoi().base_info.lat, info.getStartPoi().base_info.lng);
        String specialPoiList = info.specialPoiList;

        if (!getRecommendDepartureController().isShowMarker()) {
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(info, startLatlng, specialPoiList,
                    mDepartureParam.getBizId(), mNeedNotify, "unknown", "none",
                    mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V8);
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            RpcPoi startPoi = info.getStartPoi();
            boolean showMarker = recommendDepartureController.isShowMarker();
            DepartureTrack.trackDeparturePoiInfo(true, showMarker,
                    DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_no_show_rec",
                    fenceInfo == null ? "location_and_poi_no_fence" : fenceInfo.fenceId,
                    startPoi == null ? "" : startPoi.searchId,
                    startPoi == null ? null : startPoi.base_info);
            L.print("departure", "changeDepartureLocation location_and_poi_no_show_rec move to %s",
                    startPoi != null ? startPoi.toString() : "");
            animateCamera(startLatlng, padding, false, zoomLevel);
            return;
        }

        // Draws the start fence and the fence list. A parking line is then shown when the result
        // names a line type and a callback exists, and removed otherwise.
        fenceController.fenceDrawOrRemove(info.startFenceInfo, info.fenceList);
        // 停车区域连线
        RpcPoi parkingLinePoi = TextUtils.isEmpty(info.lineType) ? null : info.getAdsorbPoi();
        if (parkingLinePoi != null && getDepartureParkingCallBack() != null) {
            getDepartureParkingCallBack().onGetParkingLine(parkingLinePoi);
        } else if (getDepartureParkingCallBack() != null) {
            L.log("departuretask", "handleNeedRequestParkingArea--onRemoveParkingLine()");
            getDepartureParkingCallBack().onRemoveParkingLine();
        }

        float minLevel = 14;
        RpcPoi adsorbPoint = DepartureLoadingTask.findRecommendAdsorbPoint(info.getRecommendPois());
        if (adsorbPoint != null) {
            LatLng targetLatlng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(info, targetLatlng, adsorbPoint,
                    specialPoiList, mDepartureParam.getBizId(), mNeedNotify, "unknown", "backend",
                    mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V8);
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            boolean showMarker = recommendDepartureController.isShowMarker();
            DepartureTrack.trackDeparturePoiInfo(true, showMarker,
                    DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_absorb_rec",
                    fenceInfo == null ? "location_and_poi_no_fence" : fenceInfo.fenceId,
                    adsorbPoint.searchId, adsorbPoint.base_info);
            L.print("departure", "changeDepartureLocation location_and_poi_absorb_rec move to %s", adsorbPoint.toString());
            if (configInfoProvider != null) {
                minLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
            }
            float fenceLevel = FenceController.getBestLevelInFenceControllerVersion(minLevel,
                    mDepartureParam.getMap(), targetLatlng, padding);
            // A positive fence best level wins. Otherwise zoomLevel is passed on as is, and a
            // null keeps the current zoom.
            updateRecommendDepartureMarksAndAdsorb(adsorbPoint, padding, false,
                    fenceLevel > 0 ? Float.valueOf(fenceLevel) : zoomLevel);
            return;
        }

        // With no snap point, a recommended point lying at the start coordinates is used instead.
        RpcPoi sameAddr = DepartureLoadingTask.findSameAddr(info.getRecommendPois(), startLatlng);
        if (sameAddr != null) {
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(info, startLatlng, sameAddr,
                    specialPoiList, mDepartureParam.getBizId(), mNeedNotify, "unknown", "backend",
                    mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V8);
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            boolean showMarker = recommendDepartureController.isShowMarker();
            DepartureTrack.trackDeparturePoiInfo(true, showMarker,
                    DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_same_addr",
                    fenceInfo == null ? "location_and_poi_no_fence" : fenceInfo.fenceId,
                    sameAddr.searchId, sameAddr.base_info);
            L.print("departure", "changeDepartureLocation location_and_poi_same_addr move to %s", sameAddr.toString());
            LatLng targetLatlng = new LatLng(sameAddr.base_info.lat, sameAddr.base_info.lng);
            if (configInfoProvider != null) {
                minLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
            }
            float fenceLevel = FenceController.getBestLevelInFenceControllerVersion(minLevel,
                    mDepartureParam.getMap(), targetLatlng, padding);
            updateRecommendDepartureMarksAndAdsorb(sameAddr, padding, false,
                    fenceLevel > 0 ? Float.valueOf(fenceLevel) : zoomLevel);
            return;
        }

        // With no recommended match, the start point is published, the camera jumps there, and the
        // markers are refreshed with no snap target.
        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(info, startLatlng, specialPoiList,
                mDepartureParam.getBizId(), mNeedNotify, "unknown", "none",
                mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V8);
        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        RpcPoi startPoi = info.getStartPoi();
        boolean showMarker = recommendDepartureController.isShowMarker();
        DepartureTrack.trackDeparturePoiInfo(true, showMarker,
                DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_no_rec",
                fenceInfo == null ? "location_and_poi_no_fence" : fenceInfo.fenceId,
                startPoi == null ? "no_search_id" : startPoi.searchId,
                startPoi == null ? null : startPoi.base_info);
        L.print("departure", "changeDepartureLocation location_and_poi_no_rec move to %s",
                startPoi == null ? "no_start" : startPoi.toString());
        animateCamera(startLatlng, padding, false, zoomLevel);
        updateRecommendDepartureMarksAndAdsorb(null, padding, false, zoomLevel);
    }

    /**
     * Applies new padding immediately. While a drag has settled but the finger is still down,
     * checkMapStopMove would hold it back, so the settle logic is called directly with fromDrag
     * true.
     */
    @Override
    public void changeDeparturePaddingForFoldAdapt(Padding targetPadding){
        Map map = mDepartureParam.getMap();

        L.log("departure", "changeDeparturePaddingForFoldAdapt-targetPadding=" + targetPadding);

        if (null == map || null == map.getCameraPosition() || null == targetPadding) {
            L.log("departure", "changeDeparturePaddingForFoldAdapt-null == mMap || null == mMap.getCameraPosition()");
            return ;
        }

        map.setPadding(targetPadding.left, targetPadding.top, targetPadding.right, targetPadding.bottom);
        //手指未抬起且地图已稳定时重新处理地图停靠
        String operation = DepartureLocationStore.getInstance().getOperation();
        if (!isTouchUp && isMapStable && "drag_map".equals(operation)) {
            handleMapStable(true);
        }
    }


    /**
     * Returns null until the marker and its bubble layout exist; the bubble is built inside that
     * layout.
     */
    @Override
    public <T extends BaseBubble> T createNewCommonBubble(Class<T> bubbleClazz) {
        if (hpNewCommonPoiMarker != null && hpNewCommonPoiMarker.getMarker()!=null &&
                hpNewCommonPoiMarker.getMarker().getBubbleLayout() != null) {
            return CommonPoiSelectBubbleFactory.createBubble(bubbleClazz, hpNewCommonPoiMarker.getMarker().getBubbleLayout(),
                    "departure");
        }
        return null;
    }

    /**
     * Consumes the one-shot suppression first. Otherwise listeners run either at once on the
     * calling thread or later on the UI thread, as configured. In the posted case the list is read
     * when the runnable runs, so listeners added or removed in between are affected.
     */
    public void dispatchOnDepartureAddressChanged(final DepartureAddress address) {
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }

        // 同步异步
        if (DepartureApollo.isSyncDispatchDepartureAddress()) {
            // 同步触发监听
            L.print("departure", "同步 对外回调：出发点地址发生变化:%s", (address == null ? "no_address" : address.getDepartureDisplayName()));
            if (departureAddressChangedLisnters != null) {
                for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedLisnters) {
                    listener.onDepartureAddressChanged(address);
                }
            }
        } else {
            // 异步触发
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    L.print("departure", "对外回调：出发点地址发生变化:%s", (address == null ? "no_address" : address.getDepartureDisplayName()));
                    if (departureAddressChangedLisnters != null) {
                        for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedLisnters) {
                            listener.onDepartureAddressChanged(address);
                        }
                    }
                }
            });
        }
    }

    /**
     * A change_city operation resets the drag counter. The new city is stored before the post, so
     * the next detectCity compares against it even before listeners run. address must be non-null,
     * because its operation is read first.
     */
    public void dispatchOnDepartureCityChanged(final DepartureAddress address) {
        //如果为切换城市，清空拖动次数
        if ("change_city".equals(address.getOperation())) {
            resetMapDragTimes();
        }

        if (address.getAddress() != null) {
            DepartureLocationStore.getInstance().setPreDepartureCityModel(new DepartureCityModel(address.getAddress().base_info.city_name,
                    address.getAddress().base_info.city_id));
        }
        // 异步触发
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.log("departure", "对外回调：出发点城市发生变化");
                if (departureAddressChangedLisnters != null) {
                    for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedLisnters) {
                        listener.onDepartureCityChanged(address);
                    }
                }
            }
        });
    }

    /**
     * Marks a pending drag even when notifications are suppressed, and it does not consume
     * mNeedNotify; only a result or a failure dispatch does.
     */
    public void dispatchOnDepartureLoading(final LatLng pinLocaton, final String coType) {
        needNotifyAddressByStartDrag = true;
        if (!mNeedNotify) return;

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点开始Loading location %s", (pinLocaton == null ? "no_latlng" : pinLocaton.toString()));
                if (departureAddressChangedLisnters != null) {
                    for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedLisnters) {
                        listener.onDepartureLoading(pinLocaton, coType);
                    }
                }
            }
        });
    }

    /**
     * 反查失败
     *
     * @param latLng
     */
    public void dispatchOnFetchDepartureAddressFailed(final LatLng latLng) {
        // Same one-shot rule as dispatchOnDepartureAddressChanged, but listeners are reached only
        // through the UI thread here.
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.log("departure", "对外回调：出发点反查失败");
                if (departureAddressChangedLisnters != null) {
                    for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedLisnters) {
                        listener.onFetchAddressFailed(latLng);
                    }
                }
            }
        });
    }

    /**
     * Re-enables notifications and marks the drag as pending, so the settle that follows reports
     * to listeners.
     */
    public void dispatchOnStartDragging() {
        needNotifyAddressByStartDrag = true;
        mNeedNotify = true;

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.log("departure", "对外回调：触发点开始拖动");
                if (departureAddressChangedLisnters != null) {
                    for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedLisnters) {
                        listener.onStartDragging();
                    }
                }
            }
        });
    }

    /**
     * 小于对外给定的最小值，以最小值为准。
     *
     * 默认值 OR 最小值
     */
    public float doBestViewInMinMap(LatLng centerPoint) {
        // Default level for the mode, used as the floor of the result.
        float minZoom  = DepartureApollo.getAnyCarMainPageMapDefaultLevel(true, true);

        float bestLevel = -1f;
        List<LatLng> points = new ArrayList<>();

        // The level is fitted to the user location and the center point together. Without a user
        // location or a fitted camera it stays -1, and the floor wins.
        if (mCurrentLocation != null && mDepartureParam.getMap() != null) {
            points.add(new LatLng(mCurrentLocation.latitude, mCurrentLocation.longtitude));
            points.add(centerPoint);
            CameraPosition cameraPosition = mDepartureParam.getMap().getCameraPositionWithCenter(null,
                    points, 20, 20, 0, 0, centerPoint);
            if (cameraPosition != null) {
                bestLevel = (float)cameraPosition.zoom;
            } else {
                L.log("departure", " doBestViewInMinMap-level cameraPosition is null...");
            }

        }

        // Example: a fitted level of 12.5 with a floor of 14 returns 14, and 16 returns 16.
        if (bestLevel < minZoom) {
            return minZoom;
        } else {
            return bestLevel;
        }
    }

    /**
     * Starts from the default level and replaces it with the fence best level only when the
     * camera, the center and the stored padding are known and the result is positive. It then
     * animates the zoom over 250 ms.
     */
    @Override
    public void doDepartureBestView() {
        Map map = mDepartureParam.getMap();
        if (map == null) return;

        float level = DepartureApollo.getDefaultLevelValVersion();
        float minLevel = 14;
        if (configInfoProvider != null) {
            minLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
        }
        if (null != map.getCameraPosition()) {
            LatLng centerLatlng = mDepartureParam.getMap().getCameraPosition().target;
            Padding targetPadding = mPadding;
            LatLng userLatlng = null;
            if (null != mCurrentLocation) {
                userLatlng = new LatLng(mCurrentLocation.latitude, mCurrentLocation.longtitude);
            }
            if (centerLatlng != null && targetPadding != null) {
                float fenceLevel = FenceController.getBestLevelInFenceControllerVersion(minLevel, mDepartureParam.getMap(),
                        centerLatlng, targetPadding, userLatlng);
                if (fenceLevel > 0) {
                    level = fenceLevel;
                }
            }
        }
        map.animateCamera(CameraUpdateFactory.zoomTo(level), 250, null);
    }

    /**
     * Opens the stable gate and settles now, as if the map had just stopped.
     */
    public void forceMapStable() {
        if (!enableMapStable) {
            enableMapStable = true;
        }
        handleMapStable();
    }

    /**
     * Jumps the camera to latLng at level, or at the fence best level when inside a fence
     * condition and that level is positive. It then starts a lookup for that exact point with a
     * fresh task id. The operation decides forceRequestByChangeProduct, which is read when the
     * result snaps.
     */
    @Override
    public void forcePerformTask(boolean moveAdsorbPoint, String coordinateType, LatLng latLng, float level,
            Padding targetPadding) {
        mMove2AdsorbPoint = moveAdsorbPoint;
        mNeedNotify = true;
        mPadding = targetPadding;
        //对交通方式 主动请求地址更新
        if ("change_product".equals(DepartureLocationStore.getInstance().getOperation())) {
            forceRequestByChangeProduct = true;
        } else {
            forceRequestByChangeProduct = false;
        }

        if (FenceController.isinFenceCondition() && null != mDepartureParam) {
            Map map = mDepartureParam.getMap();

            if (null != map) {
                float minLevel = 14;
                if (configInfoProvider != null) {
                    minLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
                }
                float fenceLevel = FenceController.getBestLevelInFenceControllerVersion(minLevel,
                        map, latLng, targetPadding);
                if (fenceLevel > 0) {
                    level = fenceLevel;
                }
            }
        }

        L.log("departure", "forcePerformTask-latLng" + latLng);
        animateCamera(latLng, targetPadding, false, level);

        DepartureLoadingTask80.performNewTask(
                new DepartureLatLngInfo(
                        latLng,
                        coordinateType
                ), this, true, lastLoadingTaskId.incrementAndGet(), true);
    }

    public String getBusinessCallerId() {
        return mBusinessCallerId;
    }

    public String getBusinessExtendParams() {
        return mBusinessExtendParams;
    }

    /**
     * Returns the string null rather than a null reference when the parameters are missing.
     */
    public String getBusinessId() {
        return mDepartureParam == null ? "null" : mDepartureParam.getBizId() + "";
    }

    public int getBusinessIdInt() {
        if (mDepartureParam == null) {
            return 0;
        } else {
            return mDepartureParam.getBizId();
        }
    }

    @Override
    public FenceInfo getCurrentFenceInfo() {
        return DepartureLocationStore.getInstance().getCurrentFenceInfo();
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * 0 also signals a marker that has not laid out, and addDepartureMarker uses it to recreate
     * the marker.
     */
    public int getDepartureMakeHeight() {
        if (hpNewCommonPoiMarker == null || mDepartureParam == null) {
            return 0;
        }
        return hpNewCommonPoiMarker.getMakerHeight();
    }

    /**
     * The center may be null when there is no camera. A gmap or imap SDK type marks an outer SDK,
     * but when a map exists its getOutsideMapEnable() decides instead; outer SDKs report wgs84 and
     * all others gcj02.
     */
    public DepartureLatLngInfo getDepartureMarkerLatLng() {
        LatLng cameraCenterLatLng = null;
        if (null != mDepartureParam && null != mDepartureParam.getMap()
                && null != mDepartureParam.getMap().getCameraPosition()) {
            cameraCenterLatLng = mDepartureParam.getMap().getCameraPosition().target;
        }

        boolean  isOuterMapSdk;
        String mapSdkType = mDepartureParam.getMapSdkType();

        isOuterMapSdk = "gmap".equals(mapSdkType) || "imap".equals(mapSdkType);

        if (mDepartureParam != null && mDepartureParam.getMap() != null) {
            isOuterMapSdk = mDepartureParam.getMap().getOutsideMapEnable();
        }

        String coordinateType;

        if (isOuterMapSdk) {
                coordinateType = "wgs84";
        } else {
                coordinateType = "gcj02";
        }
        return new DepartureLatLngInfo(cameraCenterLatLng, coordinateType);
    }

    public IDepartureParamModel getDepartureParam() {
        return mDepartureParam;
    }

    public DepartureController60.DepartureParkingCallBack getDepartureParkingCallBack() {
        return mDepartureParkingCallBack;
    }

    public FenceController getFenceController() {
        return fenceController;
    }

    /**
     * Exposes the newest id; any task whose id is lower was started before the latest bump.
     */
    public int getLastLoadingTaskId() {
        return lastLoadingTaskId.get();
    }

    /**
     * Returns null when the parameters, the map or the camera position are missing.
     */
    public LatLng getMapCenterLatlng(){
        if (null != mDepartureParam
                && null != mDepartureParam.getMap()
                && null != mDepartureParam.getMap().getCameraPosition()) {
            return mDepartureParam.getMap().getCameraPosition().target;
        }
        return null;
    }

    public RecommendDepartureController getRecommendDepartureController() {
        return recommendDepartureController;
    }

    public HpNewCommonPoiMarker gethpNewCommonPoiMarker() {
        return hpNewCommonPoiMarker;
    }

    @Override
    public boolean isFenceEnable() {
        return fenceController.isFenceEnable();
    }

    /**
     * True only when both the camera target and a user location are known and
     * LatLngUtil.getDistance between them is at most maxDistance; either one missing gives false.
     */
    @Override
    public boolean isNearBetweenDepartureAndUserLocation(int maxDistance) {
        LatLng departureLatlng = null;
        LatLng userLatlng = null;
        CameraPosition position = mDepartureParam.getMap().getCameraPosition();
        if (null != position) {
            departureLatlng = mDepartureParam.getMap().getCameraPosition().target;
        }

        if (null != getCurrentLocation() ) {
            userLatlng = new LatLng(getCurrentLocation().latitude, getCurrentLocation().longtitude);
        }

        if (departureLatlng != null &&
                userLatlng != null &&
                LatLngUtil.getDistance(departureLatlng.latitude, departureLatlng.longitude, userLatlng.latitude, userLatlng.longitude) <= maxDistance) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowDepartureBubble() {
        return hpNewCommonPoiMarker != null && hpNewCommonPoiMarker.getMarker() != null &&
                hpNewCommonPoiMarker.getMarker().hasBubble();
    }

    @Override
    public boolean isShowDepartureMarker() {
        return hpNewCommonPoiMarker != null;
    }

    @Override
    public boolean isStarted() {
        return isControllerStart;
    }

    /**
     * Confirm-type departures react only to their own two action names, and all other types to the
     * general pair; any other action is ignored.
     */
    @EventReceiver
    public void onReceive(DefaultEvent event) {
        final String action = event.getType();

        if (mDepartureParam.getDepartureType() == DepartureType.DEPARTURE_CONFIRM) {
            if (TextUtils.equals(action, "com.didi.passenger.ACTION_DEPARTURE_CONFIRM_ADDRESS")) {//刷新出发点地址
                doReceiveAddressChangeEvent(event);
            } else if (TextUtils.equals(action, "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED_DEPARTURE_CONFIRM")) {//刷新可用城市
                doReceiveGeoFenceChangeEvent(event);
            }
            return;
        }

        if (TextUtils.equals(action, "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS")) {//刷新出发点地址
            doReceiveAddressChangeEvent(event);
        } else if (TextUtils.equals(action, "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED")) {//刷新可用城市
            doReceiveGeoFenceChangeEvent(event);
        }
    }

    /**
     * Handles lookup results. It first makes sure the marker exists. The launch location and stage
     * are reported only for an automatic result: snapping allowed, no drag since the last result,
     * a position different from the previous address, and not a network-recovery retry. The flags
     * are reset before the switch so that the next result starts fresh.
     */
    private void doReceiveAddressChangeEvent(DefaultEvent event) {
        if (hpNewCommonPoiMarker == null && mDepartureParam.getMap().getViewWidth()!=0) {
            L.log("departure", "大头针出现：回调通知外部之前");
            addDepartureMarker();
        }

        boolean isSameLatLng = false;
        DepartureAddress preDepartureAddress = DepartureLocationStore.getInstance().getPreDepartureAddress();
        if (preDepartureAddress != null) {
            // The previous address must carry an address here, since its coordinates are read.
            LatLng preDepartureLatlng = new LatLng(preDepartureAddress.getAddress().base_info.lat,
                    preDepartureAddress.getAddress().base_info.lng);
            isSameLatLng = LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(), preDepartureLatlng);
        }

        if (mMove2AdsorbPoint && !isDraged4Track && !isSameLatLng && !recoverNetworkRequest) {
            LatLng center = mDepartureParam.getMap().getCameraPosition().target;
            TrackMainPageElementLaunch.getInstance().trackLocation(center.longitude, center.latitude, System.currentTimeMillis());
            MapInitStageReporter.getInstance().reportStage(5);
        }

        isDraged4Track = false;
        recoverNetworkRequest = false;

        mMove2AdsorbPoint = true;

        switch (event.what) {
            case WHAT_RESPONSE_SUCCESS_FROM_DRAG:{
                DepartureAddress departureAddress = (DepartureAddress) event.obj;

                if (mNeedNotify) {
                    dispatchOnDepartureAddressChanged(departureAddress);
                }
                detectCity(departureAddress);
                do {
                    if (null == departureAddress) break;

                    RpcPoi rpcPoi = departureAddress.getAddress();

                    //气泡 AOP 埋点
                    if ((null != rpcPoi && rpcPoi.isValid())) {
                        // The pin's POI is serialized field by field into a JSON string handed to
                        // the map; a JSONException skips the handoff.
                        RpcPoiBaseInfo poiInfo = rpcPoi.base_info;
                        try {
                            JSONObject json=new JSONObject();
                            json.put("poi_id",poiInfo.poi_id);
                            json.put("poi_source",poiInfo.poi_source);
                            json.put("displayname",poiInfo.displayname);
                            json.put("address",poiInfo.address);
                            json.put("addressAll",poiInfo.addressAll);
                            json.put("lat",poiInfo.lat);
                            json.put("lng",poiInfo.lng);
                            json.put("srctag",poiInfo.srctag);
                            json.put("is_recommend_absorb",poiInfo.is_recommend_absorb);
                            json.put("coordinate_type",poiInfo.coordinate_type);
                            json.put("weight",poiInfo.weight);
                            json.put("city_id",poiInfo.city_id);
                            json.put("city_name",poiInfo.city_name);
                            json.put("searchId",rpcPoi.searchId);
                            json.put("base_map", poiInfo.baseMap);
                            mDepartureParam.getMap().setAboardPointJson(json.toString());
                        } catch (JSONException e) {
                        }
                    }
                    //Poi Track
                    if (configInfoProvider != null && departureAddress.isRecommendPoi()) {
                        // Only recommendation results are tracked, and only when a provider is
                        // set.
                        DepartureTrack.trackMapRecommendAdsorb(
                                configInfoProvider.getPageId(),
                                configInfoProvider.getEntrancePageId(),
                                configInfoProvider.getCallerId(),
                                departureAddress
                        );
                    }
                } while (false);

                // Both outcomes drop the guide line drawn during the drag, close the pending-drag
                // state and re-enable notifications.
                fenceController.removeLine();
                needNotifyAddressByStartDrag = false;
                mNeedNotify = true;
                break;
            }

            case WHAT_RESPONSE_ERROR_FROM_DRAG:{
                // 对外更新状态
                LatLng address = (LatLng) event.obj;
                if (mNeedNotify) {
                    dispatchOnFetchDepartureAddressFailed(address);
                }
                // 去掉线
                fenceController.removeLine();
                needNotifyAddressByStartDrag = false;
                mNeedNotify = true;
                break;
            }

            default:
                break;
        }
    }

    /**
     * Relays a fence change to local broadcast receivers. Only a Bundle payload is forwarded, and
     * Bundle.getIntArray yields null for a missing key, so absent arrays travel as null extras.
     */
    private  void doReceiveGeoFenceChangeEvent(DefaultEvent event){
        switch (event.what) {
            case WHAT_GEO_FENCE_ALREADY_CHANGED:{
                Object obj = event.obj;
                if (obj != null && mContext != null && obj instanceof Bundle) {
                    Bundle data = (Bundle) obj;
                    Intent fenceIntent = new Intent();
                    fenceIntent.setAction(ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED);
                    fenceIntent.putExtra(OLD_GEO_FENCE_DATA_KEY, data.getIntArray(OLD_GEO_FENCE_DATA_KEY));
                    fenceIntent.putExtra(NEW_GEO_FENCE_DATA_KEY, data.getIntArray(NEW_GEO_FENCE_DATA_KEY));
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(fenceIntent);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void removeCurrentFenceInfo() {
        DepartureLocationStore.getInstance().setCurrentFenceInfo(null);
    }

    @Override
    public void removeDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener) {
        L.log("departure", "remove address change listener");
        if (departureAddressChangedLisnters.contains(listener)) {
            departureAddressChangedLisnters.remove(listener);
        }
    }

    /**
     * 移除气泡缓存View
     */
    @Override
    public void removeDepartureBubble() {
        if (hpNewCommonPoiMarker != null&&hpNewCommonPoiMarker.getMarker()!=null) {// 这个方法可能被其他业务调用，注意空指针
            hpNewCommonPoiMarker.getMarker().removeViewFromBubbleLayout(true);
        }
    }

    @Override
    public void removeDepartureBubble(boolean withAnimation) {
        if (hpNewCommonPoiMarker != null && hpNewCommonPoiMarker.getMarker() != null) {// 这个方法可能被其他业务调用，注意空指针
            hpNewCommonPoiMarker.getMarker().removeViewFromBubbleLayout(withAnimation);
        }
    }


    /**
     * Clears the click listener before removal and nulls the field, so addDepartureMarker can
     * create a new marker.
     */
    @Override
    public void removeDepartureMarker() {
        if (hpNewCommonPoiMarker != null) {
            hpNewCommonPoiMarker.getMarker().setOnClickListener(null);
            HpNewCommonPoiMarker.removeMarker(DepartureUtil.convertDepartureParamToCommonSelectorParamConfig(mDepartureParam));
            hpNewCommonPoiMarker = null;
        }
    }

    /**
     * The argument is only logged; the slot is cleared regardless of what is passed.
     */
    @Override
    public void removeMapOperationTriggerListener(IMapOperationTriggerListener mapOperationTriggerListener) {
        L.log("departure", "removeMapOperationTriggerListener" + (mapOperationTriggerListener == null));
        this.mapOperationTriggerListener = null;
    }

    @Override
    public void removeRecommendMarker() {
        if (recommendDepartureController != null) {
            recommendDepartureController.removeRecommendDepartureMarks();
        }
    }

    @Override
    public void restoreDepartureLocationShareData() {
        DepartureLocationStore.getInstance().restoreDepartureLocationShareData();
    }

    @Override
    public void saveDepartureLocationShareData() {
        DepartureLocationStore.getInstance().saveDepartureLocationShareData();
    }

    @Override
    public void setAllowDragTrigger(boolean allow) {
        isAllowTigger = allow;
    }

    /**
     * Stores the handler for markers created later and applies it to the current marker if one
     * exists.
     */
    @Override
    public void setBubbleClick(View.OnClickListener listener) {
        mBubbleClickListener = listener;
        if (hpNewCommonPoiMarker != null) {
            NewCommonMarkerWrapperView markerView = hpNewCommonPoiMarker.getMarker();
            if (markerView != null) {
                markerView.setBubbleClick(mBubbleClickListener);
            }
        }
    }

    @Override
    public void setCallerIdAndExtendParams(String callerId, String extendParams) {
        mBusinessCallerId = callerId;
        mBusinessExtendParams = extendParams;
    }

    /**
     * Also forwarded to the recommended-marker controller; stop() nulls only this field.
     */
    @Override
    public void setConfigInfoProvider(IConfigInfoProvider provider) {
        configInfoProvider = provider;

        if (null != recommendDepartureController) {
            recommendDepartureController.setConfigInfoProvider(configInfoProvider);
        }
    }

    @Override
    public void setDepartureParkingCallBack(DepartureController60.DepartureParkingCallBack callBack) {
        mDepartureParkingCallBack = callBack;
    }

    /**
     * Turning it off renames the markers from the current center at once instead of waiting for
     * the next settle.
     */
    @Override
    public void setDisplayNameWithAdsorbPoint(boolean displayNameWithAdsorbPoint) {
        L.log("departure", "setDisplayNameWithAdsorbPoint--isDisplayNameWithAdsorbPoint= " + displayNameWithAdsorbPoint);

        isDisplayNameWithAdsorbPoint = displayNameWithAdsorbPoint;
        if (!displayNameWithAdsorbPoint && mDepartureParam != null && mDepartureParam.getMap() != null  && mDepartureParam.getMap().getCameraPosition() != null) {
            LatLng mapcenterLatlng = mDepartureParam.getMap().getCameraPosition().target;
            if (recommendDepartureController != null) {
                recommendDepartureController.updateRecommendMarkerName(mapcenterLatlng);
            }
        }
    }

    @Override
    public void setFenceEnable(boolean enable) {
        fenceController.setFenceEnable(enable);
    }

    @Override
    public void setIsFirstLaunch(boolean isFirstLaunch) {
        DepartureLocationStore.getInstance().setIsFirstLaunch(isFirstLaunch);
    }

    @Override
    public void setIsMin(boolean isMin) {
        L.log("departure", "setIsMin--isMin=" + isMin);
        isVersion8Min = isMin;
    }

    @Override
    public void setIsReplaceWithLocation(boolean isReplaceWithLocation) {
        DepartureLocationStore.getInstance().setIsNeedReplaceWithLocation(isReplaceWithLocation);
    }

    @Override
    public void setOperation(String operation) {
        DepartureLocationStore.getInstance().setOperation(operation);
    }

    @Override
    public void setShowFence(boolean showFence) {
        if (showFence) {
            fenceController.showFence();
        } else {
            fenceController.removeFence();
        }
    }

    /**
     * The click listener reads isAllowTigger and isVersion8Min through the callback at click time,
     * so later changes to either flag apply to markers already shown.
     */
    @Override
    public void setShowRecommendDeparture(boolean showRec) {
        if (showRec) {
            recommendDepartureController.showRecommendMarks(new NewDepartureRDMarkClickListener(mDepartureParam,
                    gethpNewCommonPoiMarker(), new IControllerMessageCallBack() {
                @Override
                public boolean isNeedTrriger() {
                    return isAllowTigger;
                }

                @Override
                public boolean isVersionMin() {
                    return isVersion8Min;
                }
            }, mapOperationTriggerListener, DepartureControllerType.DEPARTURE_V8));
        } else {
            recommendDepartureController.hideRecommendMarks();
        }
    }

    /**
     * Selects a station fence. The fence is drawn and stored with its recommended list even
     * without an id, but an id is needed to go further. The address is published only when
     * infenceAbsorb is positive and a snap point exists. The camera moves to the snap point at the
     * fence best level, or at defaultZoom when that level is not positive. With no snap point, the
     * markers are still refreshed without a target, and the move jumps without animation.
     */
    @Override
    public void setStationFencePoi(StationFencePoi poi, Padding padding, float defaultZoom) {
        if (poi == null) {
            return;
        }

        fenceController.fenceDrawOrRemove(poi.fenceInfo, null);
        DepartureLocationStore.getInstance().setCurrentFenceInfo(poi.fenceInfo);
        DepartureLocationStore.getInstance().setCurrentRecommendPoi(poi.areaRecPoi);

        if (poi.fenceInfo == null || TextUtils.isEmpty(poi.fenceInfo.fenceId)) {
            return;
        }

        RpcPoi adsorbPoint = DepartureLoadingTask.findRecommendAdsorbPoint(poi.areaRecPoi);

        boolean isAnimateBubble = false;

        if (poi.fenceInfo.infenceAbsorb > 0 && adsorbPoint != null) {
            LatLng targetLatlng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                    adsorbPoint,
                    adsorbPoint.base_info.is_recommend_absorb == 1,
                    targetLatlng,
                    mDepartureParam.getBizId(),
                    true,
                    LocaleCodeHolder.getInstance().getCurrentLang(),
                    "select_function",
                    "station",
                    DepartureStoreInfo.getDepartureStoreInfo(
                            mDepartureParam.getDepartureType(),
                            DepartureControllerType.DEPARTURE_V8,
                            false
                    )
            );
            needNotifyAddressByStartDrag = false;
            // 刷新推荐上车点地点落库
            boolean showMarker = recommendDepartureController.isShowMarker();
            DepartureTrack.trackDeparturePoiInfo(true, showMarker, "set_station_fence", poi.fenceInfo.fenceId, adsorbPoint.searchId, adsorbPoint.base_info);
            L.print("departure", "setStationFencePoi set station fence, move to %s", adsorbPoint.toString());
        }

        if (adsorbPoint != null) {
            LatLng targetLatlng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
            float tempLevel = 14;
            if (configInfoProvider != null) {
                tempLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
            }
            float level = FenceController.getBestLevelInFenceControllerVersion(tempLevel,
                    mDepartureParam.getMap(), targetLatlng, padding);
            if (level > 0) {
                defaultZoom = level;
            }
        }

        // 异步过程
        updateRecommendDepartureMarksAndAdsorb(adsorbPoint, padding, isAnimateBubble, defaultZoom);
    }

    /**
     * Same flow for a V2 area list, with three differences. The address is published whenever a
     * snap point exists. When none does, the first area point becomes the camera target without
     * being published. The move animates.
     */
    @Override
    public void setStationFunctionAreaFence(StationV2FunctionAreaList stationfunctionAreaList, StationV2FunctionArea stationFunctionArea, Padding padding, float defaultZoom) {
        if (stationfunctionAreaList == null) {
            return;
        }

        if (stationFunctionArea == null) {
            return;
        }

        fenceController.fenceDrawOrRemove(stationfunctionAreaList.fenceInfo, null);
        DepartureLocationStore.getInstance().setCurrentFenceInfo(stationfunctionAreaList.fenceInfo);
        DepartureLocationStore.getInstance().setCurrentRecommendPoi(stationFunctionArea.areaRecPoi);

        if (stationfunctionAreaList.fenceInfo == null || TextUtils.isEmpty(stationfunctionAreaList.fenceInfo.fenceId)) {
            return;
        }

        RpcPoi adsorbPoint = DepartureLoadingTask.findRecommendAdsorbPoint(stationFunctionArea.areaRecPoi);
        boolean isAnimateBubble = true;
        if (adsorbPoint != null) {
            LatLng targetLatlng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                    adsorbPoint,
                    adsorbPoint.base_info.is_recommend_absorb == 1,
                    targetLatlng,
                    mDepartureParam.getBizId(),
                    true,
                    LocaleCodeHolder.getInstance().getCurrentLang(),
                    "select_function",
                    "station",
                    DepartureStoreInfo.getDepartureStoreInfo(
                            mDepartureParam.getDepartureType(),
                            DepartureControllerType.DEPARTURE_V8,
                            false
                    )
            );
            needNotifyAddressByStartDrag = false;
            L.print("departure", "setStationFunctionAreaFence set station fence, move to %s", adsorbPoint.toString());
        } else {
            if (stationFunctionArea.areaRecPoi != null && !stationFunctionArea.areaRecPoi.isEmpty()) {
                adsorbPoint = stationFunctionArea.areaRecPoi.get(0);
            }
        }

        if (adsorbPoint != null) {
            LatLng targetLatlng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
            float tempLevel = 14;
            if (configInfoProvider != null) {
                tempLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
            }
            float level = FenceController.getBestLevelInFenceControllerVersion(tempLevel,
                    mDepartureParam.getMap(), targetLatlng, padding);
            if (level > 0) {
                defaultZoom = level;
            }
        }

        // 异步过程
        updateRecommendDepartureMarksAndAdsorb(adsorbPoint, padding, isAnimateBubble, defaultZoom);
    }

    /**
     * V3 variant. With useCurrentZoom the camera zoom is kept. Otherwise, or when no camera
     * exists, the fence best level at the snap point is used, and defaultZoom stays when neither
     * gives a positive level.
     */
    @Override
    public void setStationFunctionAreaFence(StationV3FunctionArea stationFunctionArea, Padding padding, boolean useCurrentZoom, float defaultZoom) {
        if (stationFunctionArea == null) {
            return;
        }

        fenceController.fenceDrawOrRemove(stationFunctionArea.fenceInfo, null);
        DepartureLocationStore.getInstance().setCurrentFenceInfo(stationFunctionArea.fenceInfo);
        DepartureLocationStore.getInstance().setCurrentRecommendPoi(stationFunctionArea.areaRecPoi);

        if (stationFunctionArea.fenceInfo == null || TextUtils.isEmpty(stationFunctionArea.fenceInfo.fenceId)) {
            return;
        }

        RpcPoi adsorbPoint = DepartureLoadingTask.findRecommendAdsorbPoint(stationFunctionArea.areaRecPoi);
        if (adsorbPoint != null) {
            LatLng targetLatlng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                    adsorbPoint,
                    adsorbPoint.base_info.is_recommend_absorb == 1,
                    targetLatlng,
                    mDepartureParam.getBizId(),
                    true,
                    LocaleCodeHolder.getInstance().getCurrentLang(),
                    "select_function",
                    "station",
                    DepartureStoreInfo.getDepartureStoreInfo(
                            mDepartureParam.getDepartureType(),
                            DepartureControllerType.DEPARTURE_V8,
                            false
                    )
            );
            needNotifyAddressByStartDrag = false;
            L.print("departure", "setStationFunctionAreaFence set station fence, move to %s", adsorbPoint.toString());
        } else {
            if (stationFunctionArea.areaRecPoi != null && !stationFunctionArea.areaRecPoi.isEmpty()) {
                adsorbPoint = stationFunctionArea.areaRecPoi.get(0);
            }
        }

        // -1 marks no level chosen yet. Example: useCurrentZoom with the camera at 15.5 gives
        // 15.5; without it, a fence level of 0 or less keeps defaultZoom.
        float level = -1f;
        if (useCurrentZoom) {
            Map map = mDepartureParam.getMap();
            if (null != map) {
                CameraPosition position = map.getCameraPosition();
                if (position != null) {
                    level = (float) position.zoom;
                }
            }
        }

        if (level == -1f && adsorbPoint != null) {
            LatLng targetLatlng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
            float tempLevel = 14;
            if (configInfoProvider != null) {
                tempLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
            }
            level = FenceController.getBestLevelInFenceControllerVersion(tempLevel,
                    mDepartureParam.getMap(), targetLatlng, padding);
        }

        if (level > 0) {
            defaultZoom = level;
        }

        // 异步过程
        updateRecommendDepartureMarksAndAdsorb(adsorbPoint, padding, true, defaultZoom);
    }

    @Override
    public void setSugRecPoi(RpcPoi recPoi) {
        DepartureLocationStore.getInstance().setSugRecPoi(recPoi);
    }

    @Override
    public void showDepatureMarker() {
        addDepartureMarker();
    }

    /**
     * Does nothing while already started. Connectivity is read before the receiver is registered,
     * so the first broadcast has a state to compare against. needNotifyAddressByStartDrag makes
     * the first settle re-send a stored address.
     */
    @Override
    public void start() {
        L.log("departure", "departure start");

        if (isControllerStart) {
            L.log("departure", "departure has started, ignored!");
            return;
        }

        L.print("departure", "start:%s  dep obj:%s", getBusinessId(), toString());

        mNeedNotify = true;
        lastZoom = -1f;
        registerListener();
        DepartureLocationStore.getInstance().registerReceiver(this);

        // 初始化网络状态
        networkConnected = checkNetworkConnected(mDepartureParam.getContext());
        registerNetworkReceiver();

        needNotifyAddressByStartDrag = true;
        isControllerStart = true;
    }

    /**
     * Animates top and bottom padding from their current values to targetPadding over duration,
     * while left and right are set to the target on every frame. Gestures are disabled while it
     * runs. At the end the callback fires, doBestView fixes the zoom, and the mode flag follows
     * the direction. targetPadding is dereferenced on each frame, so it must be non-null whenever
     * the map has padding.
     */
    @Override
    public void startMapStyleAnimation(long duration, final Padding targetPadding, final DepartureAnimationCallback departureAnimationCallback, final boolean isMinToMAx) {
        final Map mMap = mDepartureParam.getMap();

        if (null == mMap || null == mMap.getCameraPosition()) {
            L.log("departure", "startMapStyleAnimation-1-null == mMap || null == mMap.getCameraPosition()");
            return;
        }
        int currentPaddingBottom = targetPadding != null ? targetPadding.bottom : 0;
        // A null target counts as bottom 0. Example: while a min-to-max animation toward bottom
        // 400 runs, another call with bottom 400 returns here, and one with 300 starts a second
        // animator.
        if (isMinToMaxAnimation && lastPaddingBottom == currentPaddingBottom) {
            L.log("departure", "startMapStyleAnimation isMinToMaxAnimation: " + true + " lastPaddingBottom: " + lastPaddingBottom + " return");
            return;
        }
        lastPaddingBottom = currentPaddingBottom;
        final LatLng center = mMap.getCameraPosition().target;
        L.log("departure", "startMapStyleAnimation-1-targetPadding=="+(null != targetPadding ? targetPadding : "null")+"--center="+center+"--isMinToMAx=="+isMinToMAx);
        final Padding fromPadding = mMap.getPadding();

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, MAX_ANIMATION_VALUE);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                if (null != fromPadding) {
                    int fromTop = fromPadding.top;
                    // Linear interpolation scaled by the animator range: top from 100 to 300 at
                    // value 2500 of 10000 gives 100 + 200 * 2500 / 10000 = 150.
                    int changedTop = (int) ((targetPadding.top - fromTop) * animatedValue/MAX_ANIMATION_VALUE);

                    int fromBottom = fromPadding.bottom;
                    int changedBottom = (int) ((targetPadding.bottom - fromBottom) * animatedValue/MAX_ANIMATION_VALUE);

                    mMap.setPadding(targetPadding.left,fromTop + changedTop,targetPadding.right,fromBottom + changedBottom);
                }

            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != mMap && null != mMap.getUiSettings()) {
                    //当动画执行的时候Gesture失效
                    mMap.getUiSettings().setAllGesturesEnabled(false);
                }
                // Set when the animation starts, not at call time, so the duplicate check only
                // blocks once this animation is actually running.
                if (isMinToMAx) {
                    isMinToMaxAnimation = true;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 当动画执行完成的时候Gesture失效取消
                if (null != mMap && null != mMap.getUiSettings()) {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
                if (null != departureAnimationCallback){
                    departureAnimationCallback.animationtEnd(FenceController.isinFenceCondition());
                }
                // doBestView runs before the mode flag flips, so it still picks the zoom level of
                // the previous mode.
                doBestView();
                //当动画完成后，才修改当前的模式
                if (isMinToMAx) {
                    setIsMin(false);
                } else {
                    setIsMin(true);
                }
                if (isMinToMAx) {
                    isMinToMaxAnimation = false;
                }
            }

            // Cancelling restores gestures and clears the running flag, but skips the callback,
            // the best view and the mode change.
            @Override
            public void onAnimationCancel(Animator animation) {
                // 当动画取消的时候Gesture失效取消
                if (null != mMap && null != mMap.getUiSettings()) {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
                if (isMinToMAx) {
                    isMinToMaxAnimation = false;
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Sets the padding at once, with no animation, best view or mode change.
     */
    @Override
    public void startMapStyleAnimation(Padding targetPadding) {
        Map map = mDepartureParam.getMap();

        L.log("departure", "startMapStyleAnimation-2-targetPadding=" + targetPadding);

        if (null == map || null == map.getCameraPosition() || null == targetPadding) {
            L.log("departure", "startMapStyleAnimation-2-null == mMap || null == mMap.getCameraPosition()");
            return;
        }

        map.setPadding(targetPadding.left, targetPadding.top, targetPadding.right, targetPadding.bottom);
    }

    /**
     * Recommended marks and fence drawings are removed even when not started; the rest runs only
     * once per start. The teardown unregisters the map, store and network callbacks, clears
     * pending tasks, removes the pin, and bumps the task id so late results hold an older id. It
     * also resets the drag count and the flags. synchronized serializes calls on this instance.
     */
    @Override
    public synchronized void stop() {
        if (recommendDepartureController != null) {
            recommendDepartureController.removeRecommendDepartureMarks();
        }

        if (fenceController != null) {
            fenceController.removeLine();
            fenceController.removeFence();
        }

        if (!isControllerStart)return;
        L.log("departure", "stop");
        mDepartureParam.getMap().stopAnimation();

        isControllerStart = false;
        mDepartureLocation = null;
        mBubbleClickListener = null;
        configInfoProvider = null;

        unRegisterListener();
        unRegisterNetworkReceiver();
        DepartureLocationStore.getInstance().removeReceiver(this);
        DepartureTaskManger.getInstance().clear();
        removeDepartureMarker();

        lastLoadingTaskId.getAndIncrement();
        resetMapDragTimes();
        mMove2AdsorbPoint = true;
        mNeedNotify = true;

        //松手释放
        isTouchUp = true;
    }

    @Override
    public void switchMarkerToLoading() {
        if (hpNewCommonPoiMarker != null) {
            hpNewCommonPoiMarker.startLoadingAnimation();
        }
    }

    @Override
    public void switchMarkerToNormal() {
        if (hpNewCommonPoiMarker != null) {
            hpNewCommonPoiMarker.setNormal();
        }
    }

    /**
     * A null location is ignored, so the last fix stays.
     */
    @Override
    public void updateCurrentLocation(Location location) {
        if (location == null) {
            return;
        }
        mCurrentLocation = location;
    }

    /**
     * Snaps only to a recommended point that matches the center exactly; otherwise null is passed,
     * which refreshes the markers without moving.
     */
    public void updateRecommendDepartureMarksAndAdsorb() {
        LatLng centerLatlng = getMapCenterLatlng();
        updateRecommendDepartureMarksAndAdsorb(
                DepartureLoadingTask.findSameAddr(
                        DepartureLocationStore.getInstance().getRecommendDepartureAddressList(),
                        centerLatlng
                )
        );
    }

    /**
     * Picks the zoom for a snap: the fence best level, using the user location and the stored
     * padding, when positive, overridden by the current zoom after a map drag. Example: drag_map
     * at zoom 16.2 with a fence level of 17 passes 16.2. A zoom of 0 or less is sent as null,
     * which keeps the current zoom.
     */
    public void updateRecommendDepartureMarksAndAdsorbByLevel(RpcPoi adsorptionAddr, String operation) {
        float zoom = -1;
        //update level
        if (adsorptionAddr != null) {
            LatLng adsorptionLatlng = new LatLng(adsorptionAddr.base_info.lat, adsorptionAddr.base_info.lng);
            float level1 = 14;
            if (configInfoProvider != null) {
                level1 = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
            }
            LatLng userLocationLatlng = null;
            if(mCurrentLocation != null){
                userLocationLatlng = new LatLng(mCurrentLocation.latitude, mCurrentLocation.longtitude);
            }
            float levelInFenceController = FenceController.getBestLevelInFenceControllerVersion(level1, mDepartureParam.getMap(),
                    adsorptionLatlng, mPadding, userLocationLatlng);

            if (levelInFenceController > 0) {
                zoom = levelInFenceController;
            }
        }

        //拖拽Map 需要使用当前的缩放比
        if (TextUtils.equals(operation, "drag_map")) {
            double mapZoomLevel = getCurMapZoomLevel();
            if (mapZoomLevel != -1) {
                zoom = (float)mapZoomLevel;
            }
        }

        //update bubble
        if (zoom > 0) {
            updateRecommendDepartureMarksAndAdsorb(adsorptionAddr, null, true, zoom);
        } else {
            updateRecommendDepartureMarksAndAdsorb(adsorptionAddr, null, true, null);
        }
    }

    public void updateRecommendDepartureMarksAndAdsorb(RpcPoi addr) {
        updateRecommendDepartureMarksAndAdsorb(addr, null, true, null);
    }

    /**
     * On the main thread the update runs at once; from any other thread it is posted to the UI
     * handler and runs later.
     */
    public void updateRecommendDepartureMarksAndAdsorb(final RpcPoi adsorptionAddr, final Padding padding,
                                                       final boolean animate, final Float zoomLevel) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateRecommendDepartureMarksAndAdsorbInternal(adsorptionAddr, padding, animate, zoomLevel);
        } else {
            UiThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    updateRecommendDepartureMarksAndAdsorbInternal(adsorptionAddr, padding, animate, zoomLevel);
                }
            });
        }
    }

    /**
     * Does nothing unless started and showing recommended markers. It redraws the markers from the
     * stored list with a click listener and renames them from the center, then handles the snap
     * target. A point away from the center animates the camera there. A point already at the
     * center consumes forceRequestByChangeProduct and, inside a mandatory-snap fence, re-zooms
     * only if the zoom differs.
     */
    private void updateRecommendDepartureMarksAndAdsorbInternal(RpcPoi adsorptionAddr, final Padding padding,
                                                                final boolean animate, final Float zoomLevel) {
        if (mDepartureParam == null || !isControllerStart) {
            return;
        }
        if (!recommendDepartureController.isShowMarker()) {
            return;
        }
        recommendDepartureController.addRecommendDepartureMarks(DepartureLocationStore.getInstance().getRecommendDepartureAddressList(),
                new NewDepartureRDMarkClickListener(mDepartureParam, gethpNewCommonPoiMarker(), new IControllerMessageCallBack() {
                    @Override
                    public boolean isNeedTrriger() {
                        return isAllowTigger;
                    }

                    @Override
                    public boolean isVersionMin() {
                        return isVersion8Min;
                    }
                }, mapOperationTriggerListener, DepartureControllerType.DEPARTURE_V8), adsorptionAddr);
        if (!isDisplayNameWithAdsorbPoint) {
            LatLng centerLatlng = getMapCenterLatlng();
            if (centerLatlng != null) {
                recommendDepartureController.updateRecommendMarkerName(centerLatlng);
            }
        }

        if(adsorptionAddr != null){
            this.adsorptionAddr = adsorptionAddr;
            LatLng mapCenterLatlng = getMapCenterLatlng();
            // A snap point already at the center needs no move, so the field is reset.
            if(this.adsorptionAddr != null && LatLngUtil.isSameLatLng(mapCenterLatlng, new LatLng(this.adsorptionAddr.base_info.lat, this.adsorptionAddr.base_info.lng))){
               //吸附点与请求点一致
                this.adsorptionAddr = null;
            }
            if(this.adsorptionAddr != null){
                //吸附点存在
                L.log(TAG, "adsorption PoiInfo existed.");
                if(this.adsorptionAddr != null){
                    animateCamera(new LatLng(this.adsorptionAddr.base_info.lat, this.adsorptionAddr.base_info.lng), padding, animate, zoomLevel);
                }

            } else if(forceRequestByChangeProduct) {
                forceRequestByChangeProduct = false;
                Map map = mDepartureParam.getMap();
                if(FenceController.isFenceMustAbsorb() && fenceController.isFenceEnable()){
                    if( null != map){
                        // The parameter is used here rather than the field, because the field has
                        // just been reset to null.
                        LatLng fenceCenterLatlng = new LatLng(adsorptionAddr.base_info.lat, adsorptionAddr.base_info.lng);
                        CameraPosition position = map.getCameraPosition();
                        if (null != position) {
                            if (zoomLevel != null) {
                                if (zoomLevel > 0 && position.zoom != zoomLevel) {
                                    //地图尚未达到zoom中
                                    animateCamera(fenceCenterLatlng, padding, animate, zoomLevel);
                                }
                            } else {
                                float level = 14;
                                if (configInfoProvider != null) {
                                    level = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), this.isVersion8Min);
                                }
                                // Without an explicit zoom, the fence best level above the
                                // configured minimum is used; a result of 0 or less leaves the
                                // camera as it is.
                                float zoom = FenceController.getBestLevelInFenceControllerVersion(level, map, fenceCenterLatlng, padding);
                                if (zoom > 0) {
                                    if (position.zoom != zoom) {
                                        //地图尚未达到zoom中
                                        animateCamera(fenceCenterLatlng, padding, animate, zoom);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads isDraging before clearing it, so the stop handling knows whether a drag caused the
     * motion. The zoom check runs last because it requires isMapStable, which is set first.
     */
    private void handleMapStable() {
        boolean fromDrag = isDraging;
        isMapStable = true;
        checkMapStopMove(fromDrag);
        isDraging = false;
        checkZoomChanged();
    }

    /**
     * Registered on the map by registerListener and removed by unRegisterListener. Only the
     * camera-change, pinch, double-tap, down, up, scroll and stable callbacks do work, and every
     * boolean gesture method returns false.
     */
    public class Listener implements Map.OnMapAllGestureListener, Map.OnCameraChangeListener {

        /**
         * Every camera change opens the stable gate and marks the map unsettled. With a
         * mandatory-snap fence enabled and markers shown, it draws a line from the center to the
         * target recommended point while the center is inside the current fence and away from that
         * point. The line is removed when the center leaves the fence, reaches the point, or the
         * controller is stopped; with no target, the line is left as it is.
         */
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            if (!enableMapStable) {
                enableMapStable = true;
            }

            if (isMapStable) {
                isMapStable = false;
            }

            if (FenceController.isFenceMustAbsorb() &&
                    recommendDepartureController.isShowMarker() &&
                    fenceController.isFenceEnable()) {
                FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                if (fenceController.positionIsInFence(fenceInfo, cameraPosition.target)) {
                    RpcPoi target = fenceController.findTargetRecommend(cameraPosition.target,
                            DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                    if (target != null) {
                        LatLng targetLatLng = new LatLng(target.base_info.lat, target.base_info.lng);

                        if (!cameraPosition.target.equals(targetLatLng) && isControllerStart) {
                            fenceController.addLine(targetLatLng,
                                    cameraPosition.target);
                        } else {
                            fenceController.removeLine();
                        }
                    }
                } else {
                    // remove Line
                    fenceController.removeLine();
                }
            }
        }

        @Override
        public boolean onTwoFingerDown() {
            return false;
        }

        @Override
        public boolean onTwoFingerMoveHorizontal(float distance) {
            return false;
        }

        @Override
        public boolean onTwoFingerMoveVertical(float distance) {
            return false;
        }

        /**
         * Flags the pinch for onMapStopMove and, in the mode set by setIsMin(true) with a listener
         * present, reports trigger code 3.
         */
        @Override
        public boolean onTwoFingerMoveAgainst(PointF srcPiont1, PointF srcPoint2,
                                              double distance, double radian) {
            isTwoFingerMoveAgainst = true;
            if (isVersion8Min && mapOperationTriggerListener != null) {
                mapOperationTriggerListener.onMapOperationTriggerV8(3);
            }
            return false;
        }

        @Override
        public boolean onTwoFingerRotate(PointF srcPiont1, PointF srcPoint2, float angle) {
            return false;
        }

        @Override
        public boolean onTwoFingerSingleTap() {
            return false;
        }

        @Override
        public boolean onTwoFingerUp() {
            return false;
        }

        /**
         * A pressed finger holds back the settle handling until onUp.
         */
        @Override
        public boolean onDown(float x, float y) {
            L.print("departure", "onDown");
            isTouchUp = false;
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public boolean onMove(float x, float y) {
            return false;
        }

        /**
         * Releasing re-runs the settle checks only when the center has moved away from the stored
         * point; this covers a stable callback that arrived while the finger was still down.
         */
        @Override
        public boolean onUp(float x, float y) {
            L.print("departure", "onUp " + getBusinessId());
            isTouchUp = true;
            if (!LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(), getMapCenterLatlng())) {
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
            L.log("departure", "onDoubleTap--isVersion6XMin==" + isVersion8Min);
            if (isVersion8Min && null != mapOperationTriggerListener) {
                mapOperationTriggerListener.onMapOperationTriggerV8(6);
            }
            return false;
        }

        @Override
        public boolean onDoubleTapDown(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTapMove(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTapUp(float x, float y) {
            return false;
        }

        /**
         * The first scroll of a drag starts it. Unless visitor mode denies display, it notifies
         * drag start and ensures the marker exists. In every case the operation becomes drag_map
         * and, in the mode set by setIsMin(true), the trigger fires. Each scroll also flags the
         * move for tracking. If the map counted as settled, it bumps the task id once and clears
         * the settled state.
         */
        @Override
        public boolean onScroll(float distanceX, float distanceY) {

            isGestureTriggerd = true;


            if (!isDraging) {
                L.print("departure", "onScroll " + getBusinessId());

                //游客模式必须获取到起点、不是游客模式必须具备有定位权限
                if (null != mDepartureParam
                        && DepartureUtil.isDenyDisplayInVisitorMode(mContext, mDepartureParam.isVisitorMode(),isHasGetDeparture)) {
                    L.print("departure", "visitor mode，no loc permission，no display departure");
                } else {
                    onStartDragging();
                    addDepartureMarker();
                }

                setOperation("drag_map");
                isDraging = true;
                // 滑动位置触发器
                if (isVersion8Min && null != mapOperationTriggerListener) {
                    mapOperationTriggerListener.onMapOperationTriggerV8(1);
                }
            }
            if (!isDraged4Track) {
                isDraged4Track = true;
            }
            setHasDragged(true);
            // 将之前的所有任务取消，目前的任务通过指挥棒结束handler中消息判断失败时直接退出逻辑
            if (isMapStable) {
                // 任务地址++，无论如何保证标号不一致

                lastLoadingTaskId.getAndIncrement();
                isMapStable = false;

            }
            return false;
        }

        /**
         * Callbacks that arrive before any camera change are dropped but still clear the gesture
         * flags. Otherwise the settle runs first and the flags are cleared after it, because
         * onMapStopMove reads them.
         */
        @Override
        public void onMapStable() {
            L.print("departure", "onMapStable " + getBusinessId()  + " dep obj:" + DepartureController80.this.toString());
            if (!enableMapStable) {
                isGestureTriggerd = false;
                isTwoFingerMoveAgainst = false;
                L.print("departure", "onMapStable 来得太快就像龙卷风 弃之！");
                return;
            }
            handleMapStable();
            isTwoFingerMoveAgainst = false;
            isGestureTriggerd = false;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY) {
            return false;
        }

    }

    /**
     * Retries a lookup when connectivity comes back while no address is stored and the map is
     * settled, and marks it as a recovery so that its result skips launch tracking.
     * checkMapStopMove still requires the finger to be up.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && isControllerStart) {
                boolean networkAvailable = checkNetworkConnected(context);

                if (networkAvailable && !networkConnected &&
                        DepartureLocationStore.getInstance().getDepartureAddress() == null && isMapStable) {
                    checkMapStopMove(false);
                    recoverNetworkRequest = true;
                }
                networkConnected = networkAvailable;
            }
        }
    }
}
