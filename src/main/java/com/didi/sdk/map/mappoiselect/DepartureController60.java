/*
 * Keeps a departure pin at the map centre in step with the user's map gestures and resolves that
 * centre into a pickup address. Camera and gesture callbacks in the inner Listener update the
 * touch and stability flags. Once the finger is up and the camera is at rest, handleMapStable
 * either snaps to a recommended point, re-announces the stored address, or starts a
 * DepartureLoadingTask60 stamped with a fresh id from lastLoadingTaskId. Results come back as
 * events through onReceive and reach the registered listeners on the UI thread. The current
 * address, fence, recommended points and operation string are shared through the
 * DepartureLocationStore singleton, and start() must run before any map or network callbacks
 * arrive.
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
import com.didi.sdk.map.mappoiselect.hpdeparturemarker.HpDepartureMarker;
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
import com.didi.sdk.map.mappoiselect.track.DepartureColdStartTrack;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: DepartureController管理类6.0
 *
 * 1.初始化岸点拖拽marker；
 * 2.初始化岸点随着地图拖拽移动；
 *
 */
public class DepartureController60 implements IDepartureController, DepartureTaskHost {
    /**
     * Local broadcast action sent by doReceiveGeoFenceChangeEvent; the two key constants below
     * name the int-array extras copied from the incoming Bundle into that Intent.
     */
    public static final String ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED = "com.didi.sdk.map.mappoiselect.ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED";
    public static final String NEW_GEO_FENCE_DATA_KEY = "NEW_GEO_FENCE_DATA_KEY";
    public static final String OLD_GEO_FENCE_DATA_KEY = "OLD_GEO_FENCE_DATA_KEY";
    public static final String TAG = DepartureController60.class.getSimpleName();

    /**
     * Static, so shared by every instance. While true, an animated animateCamera call really
     * animates. The first call that takes the non-animated branch sets it to false, and nothing in
     * this class sets it back, so every later animateCamera call moves the camera instantly.
     */
    public static boolean isFirstCallAnimateCamera = true;

    private Context mContext;

    private Listener listener = new Listener();
    private NetworkReceiver networkReceiver = new NetworkReceiver();
    private IConfigInfoProvider configInfoProvider;
    /**
     * Passed to DepartureLoadingTask60 as the jump-to-adsorb flag and checked before first-adsorb
     * tracking; changeDepartureLocation and forcePerformTask overwrite it, while every address
     * event and stop() set it back to true.
     */
    private boolean mMove2AdsorbPoint = true;
    /**
     * Gate for the dispatch methods: when false, the next address-changed or fetch-failed result
     * is withheld and the flag flips back to true, so one false value suppresses one callback
     * only.
     */
    private boolean mNeedNotify = true;
    /**
     * Listeners receive address, city, loading, failure and drag-start callbacks; add ignores a
     * listener that is already present by equals, so one listener is never called twice for an
     * event.
     */
    private List<DepartureController.OnDepartureAddressChangedListener> departureAddressChangedLisnters = new ArrayList<>();
    private View.OnClickListener mBubbleClickListener;

    /**
     * Starts at -1, so the first task started through incrementAndGet gets id 0. A drag start, a
     * scroll after the map was stable, a back_to_loc change and stop() each bump it, so an earlier
     * task's id no longer equals getLastLoadingTaskId(); for example, a task holding 0 is outdated
     * once a drag raises the counter to 1.
     */
    private AtomicInteger lastLoadingTaskId = new AtomicInteger(-1);// 用于作废过期的加载任务

    private LatLng mDepartureLocation;// 上次设置的出发点位置
    /**
     * isDraging is set by the first onScroll of a gesture and cleared in handleMapStable();
     * isMapStable goes true on a map-stable event and false on any camera change or scroll;
     * isTouchUp is false between onDown and onUp.
     */
    private boolean isDraging = false;
    private boolean isMapStable = false;
    private boolean isTouchUp = true;

    // 触发点回调相关
    private IMapOperationTriggerListener mapOperationTriggerListener;
    /**
     * Set by onScroll and cleared at the end of each accepted or rejected onMapStable; together
     * with isAllowTigger it decides whether onMapStopMove queues a DragMapStableTask instead of
     * handling the stop at once.
     */
    private boolean isGestureTriggerd = false;// 面上手势
    private boolean isTwoFingerMoveAgainst = false;// 双指手势
    private boolean isAllowTigger = true;// 是否允许触发
    private String mBusinessCallerId;
    private String mBusinessExtendParams;
    // 出发点大头针
    private HpNewCommonPoiMarker hpNewCommonPoiMarker;
    private IDepartureParamModel mDepartureParam;
    /**
     * Scratch slot used only inside updateRecommendDepartureMarksAndAdsorbInternal: it holds the
     * point to move to and is cleared when that point already sits at the map centre.
     */
    private RpcPoi adsorptionAddr = null;
    private boolean isControllerStart = false;

    // 诱导框
    private RecommendDepartureController recommendDepartureController;
    private FenceController fenceController;
    public DepartureParkingCallBack mDepartureParkingCallBack;

    // 地图缩放 当zoom 改变时需要 notify 回调
    private float lastZoom = -1;
    private static volatile boolean mNeedJumpAfterAsorb = false;
    private Padding mPadding;
    private Location mCurrentLocation;
    // 为 false 时忽略 onMapStable 回调
    private static boolean enableMapStable = false;
    /**
     * True after start, after a drag start, after a loading dispatch, and when
     * changeDepartureLocation moves the camera; cleared once an address result or station adsorb
     * arrives. When handleMapStable decides no request is needed, a true value makes it
     * re-announce the stored address so the listeners that saw loading or dragging still get a
     * final address.
     */
    private boolean needNotifyAddressByStartDrag = false;
    /**
     * Last seen connectivity state; NetworkReceiver compares the new state with this value to
     * detect a disconnected-to-connected transition.
     */
    private boolean networkConnected = false;
    // 记录切换产品时强制更新
    private boolean forceRequestByChangeProduct = false;
    // 记录是否拖动过地图
    private static boolean hasDragged = false;
    // 记录是否拖动过地图，用于埋点
    private boolean isDraged4Track = false;
    // 记录是否在网络恢复后重新请求出发点
    private boolean recoverNetworkRequest = false;
    // 是否在吸附点上展示地址名字
    private boolean isDisplayNameWithAdsorbPoint = false;
    // 由 setIsMin 设置
    private boolean isVersion6XMin = false;

    /**
     * Values of DefaultEvent.what: 1 carries a DepartureAddress in obj, 2 carries the LatLng whose
     * lookup failed, and 3 carries a Bundle of old and new fence arrays.
     */
    public static final int WHAT_RESPONSE_SUCCESS_FROM_DRAG = 1;
    public static final int WHAT_RESPONSE_ERROR_FROM_DRAG = 2;
    public static final int WHAT_GEO_FENCE_ALREADY_CHANGED = 3;
    /**
     * Public flag passed to DepartureUtil.isDenyDisplayInVisitorMode by handleMapStable and
     * onScroll.
     */
    public boolean isHasGetDeparture = false;

    /**
     * Only builds the helpers; no map listener, store receiver or network receiver is registered
     * until start().
     */
    public DepartureController60(IDepartureParamModel paramModel) {
        mDepartureParam = paramModel;
        mContext = paramModel.getContext();
        recommendDepartureController = new RecommendDepartureController(paramModel, true);
        //围栏控制
        fenceController = new FenceController(paramModel);

    }


    private void addDepartureMarker() {
        // A pin whose reported height is 0 is dropped first, so the creation check below runs
        // again and replaces it with a fresh pin.
        if (hpNewCommonPoiMarker != null && getDepartureMakeHeight() == 0) {
            L.print("departure", "DepartureMarker is illegal,need removeDepartureMarker");
            removeDepartureMarker();
        }
        // A pin is added only when the map has a width and a camera position. Otherwise it stays absent
        // until a later call.
        if (hpNewCommonPoiMarker == null && mDepartureParam.getMap().getViewWidth() != 0 && mDepartureParam.getMap().getCameraPosition() != null) {
            L.print("departure", "addDepartureMarker");
            L.print(TAG, "addDepartureMarker " + mDepartureParam.getMap().getCameraPosition().target);
            hpNewCommonPoiMarker = HpNewCommonPoiMarker.addMarker(DepartureUtil.convertDepartureParamToCommonSelectorParamConfig(mDepartureParam),
                    mDepartureParam.getMap().getCameraPosition().target, HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60);
            // Re-attaches the click listener stored by setBubbleClick, so a listener set before
            // the pin existed still reaches the new pin.
            hpNewCommonPoiMarker.getMarker().setBubbleClick(mBubbleClickListener);
        }
    }

    /**
     * The stop handling runs on whichever of the two events, finger lifted or camera at rest,
     * arrives second, because both flags must be true.
     */
    private void checkMapStopMove(boolean isDraging) {
        if (isTouchUp && isMapStable) {
            L.print(TAG, "checkMapStopMove");
            onMapStopMove(isDraging);
        }
    }

    /**
     * Returns false, meaning the camera stays put, only when the target equals the centre, the
     * stored address exists in the current language at that same point, the operation is not
     * sug/rec, and the level is null or equal to the current zoom. For example, with centre equal
     * to the target, level 16f and camera zoom 16.0, it returns false; with level 17f it returns
     * true.
     */
    private boolean checkNeedMoveCamera(LatLng latLng, Float level) {
        LatLng centerLatlng = getMapCenterLatlng();

        if (LatLngUtil.isSameLatLng(centerLatlng, latLng)) {
            DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
            if (departureAddress != null && departureAddress.getAddress() != null
                    && DepartureLocationStore.getInstance().getDepartureLatLng() != null
                    && LocaleCodeHolder.getInstance().getCurrentLang().equals(departureAddress.getLanguage())
                    && LatLngUtil.isSameLatLng(centerLatlng, DepartureLocationStore.getInstance().getDepartureLatLng())
                    && !DepartureLocationStore.getInstance().isSugOrRecOperation()) {
                float currentLevel = 0;
                if (mDepartureParam.getMap().getCameraPosition() != null) {
                    currentLevel = (float) mDepartureParam.getMap().getCameraPosition().zoom;
                }
                if (level == null) {
                    L.print("departure", "using last zoom level.");
                    return false;
                } else if (level.equals(currentLevel)) {
                    L.print("departure", "zoom level the same.");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Re-announces the stored address when the requested zoom differs from the current one while
     * the centre still equals the stored departure point, so listeners hear about it without a new
     * lookup. A null level never notifies.
     */
    private void checkNeednotifyDepartureAddress(Float level) {
        float currentLevel = 0;
        if (mDepartureParam.getMap().getCameraPosition() != null) {
            currentLevel = (float) mDepartureParam.getMap().getCameraPosition().zoom;
        }
        LatLng centerLatlng = getMapCenterLatlng();
        if (level != null && !level.equals(currentLevel) && LatLngUtil.isSameLatLng(centerLatlng, DepartureLocationStore.getInstance().getDepartureLatLng())) {
            DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
            if (departureAddress != null) {
                L.print("departure", "checkNeednotifyDepartureAddress");
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(departureAddress.getAddress(),
                        departureAddress.isRecommendPoi(),
                        mDepartureParam.getMap().getCameraPosition().target, mDepartureParam.getBizId(),
                        true, departureAddress.getLanguage(), DepartureLocationStore.getInstance().getOperation(),
                        departureAddress.isRecommendPoi() ? "frontend" : "none",
                        DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6,false));

            }
        }
    }

    /**
     * Counts the device as online only when an active network exists and reports both available
     * and connected; a null active network gives false.
     */
    private boolean checkNetworkConnected(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = mgr.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Reports a change only while the map is stable. For example, with lastZoom 15 and camera zoom
     * 16 the type is "in", with 16 then 15 it is "out"; lastZoom is updated before onZoomChanged
     * runs.
     */
    private void checkZoomChanged() {
        if (isMapStable && mDepartureParam.getMap().getCameraPosition() != null && lastZoom != mDepartureParam.getMap().getCameraPosition().zoom) {
            String zoomType;
            if (lastZoom < mDepartureParam.getMap().getCameraPosition().zoom) {
                zoomType = "in";
            } else {
                zoomType = "out";
            }
            lastZoom = (float) mDepartureParam.getMap().getCameraPosition().zoom;
            onZoomChanged(zoomType);
        }
    }

    /**
     * The first address with no stored previous city always counts as a city change. Afterwards a
     * change needs both ids to be positive and different and both names to be non-empty; for
     * example previous id 1 and new id 2 dispatch, while a new id of 0 is ignored. Only the
     * dispatch stores the new city model.
     */
    private void detectCity(final DepartureAddress da) {
        if (da == null || da.getAddress() == null) {
            return;
        }
        final DepartureCityModel preDepartureCityModel = DepartureLocationStore.getInstance().getPreDepartureCityModel();
        if (preDepartureCityModel == null) {
            dispatchOnDepartureCityChanged(da);
            return;
        }
        final RpcPoi final_poi = da.getAddress();
        final String cityName = preDepartureCityModel.getCityName();
        final String final_cityName = final_poi.base_info.city_name;
        final int lastCityId = preDepartureCityModel.getCityId();
        final int final_cityId = final_poi.base_info.city_id;
        if (final_cityId != lastCityId && final_cityId > 0 && lastCityId > 0 && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(final_cityName)) {
            dispatchOnDepartureCityChanged(da);
        }
    }

    /**
     * 自动校正缩放级别
     */
    private void doBestView() {
        // Inside a fence condition, it fits the zoom through FenceController, starting from 14 or
        // the config page's minimum level, and moves only when the result is positive and differs
        // from the current zoom. Otherwise it zooms to the default main-page level.
        Map map = mDepartureParam.getMap();
        if (map != null) {
            if (FenceController.isinFenceCondition()) {
                float level = 14;
                if (configInfoProvider != null) {
                    //根据接位页面
                    level = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin);
                }
                if (map.getCameraPosition() != null && map.getCameraPosition().target != null) {
                    LatLng latLng = map.getCameraPosition().target;
                    LatLng driverLL = null;
                    if (mCurrentLocation != null) {
                        driverLL = new LatLng(mCurrentLocation.latitude, mCurrentLocation.longtitude);
                    }
                    float zoom = FenceController.getBestLevelInFenceControllerVersion(level, mDepartureParam.getMap(), latLng, mPadding, driverLL);
                    if (zoom > 0 && zoom != map.getCameraPosition().zoom) {
                        map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
                    }
                }

            } else {
                boolean isHasLocationPermission = true;
                if (mContext != null) {
                    isHasLocationPermission = DepartureUtil.isHasLocationPermission(mContext);
                }

                // In visitor mode or without location permission the current zoom is kept, with
                // the default level used only when there is no camera position; in every other
                // case the default level is applied.
                map.moveCamera(CameraUpdateFactory.zoomTo(((mDepartureParam != null && mDepartureParam.isVisitorMode()) || !isHasLocationPermission) ? (map.getCameraPosition() != null ? (float) map.getCameraPosition().zoom : DepartureApollo.getAnyCarMainPageMapDefaultLevel(isVersion6XMin,false)) : DepartureApollo.getAnyCarMainPageMapDefaultLevel(isVersion6XMin,false)));
            }

        }
    }

    /**
     * Handles a lookup result. It makes sure a pin exists, reports the first adsorb for tracking,
     * resets the per-request flags, then forwards the success or the failure to the listeners.
     */
    private void doReceiveAddressChangeEvent(DefaultEvent event) {
        if (hpNewCommonPoiMarker == null && mDepartureParam.getMap().getViewWidth() != 0) {
            // 防止地图就绪前没有先加大头针
            L.print("departure", "大头针出现：回调通知外部之前");
            addDepartureMarker();
        }
        boolean isTheSamePoint = false;
        DepartureAddress preDepartureAddress = DepartureLocationStore.getInstance().getPreDepartureAddress();
        // Compares the store's current departure point with the previous address's coordinates;
        // getAddress() of the previous address is dereferenced, so it must be non-null here.
        if (preDepartureAddress != null) {
            isTheSamePoint = LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(), new LatLng(preDepartureAddress.getAddress().base_info.lat, preDepartureAddress.getAddress().base_info.lng));
        }
        // 首次吸附时上报首页加载埋点
        if (mMove2AdsorbPoint && !isDraged4Track && !isTheSamePoint && !recoverNetworkRequest) {
            LatLng latLng = mDepartureParam.getMap().getCameraPosition().target;
            TrackMainPageElementLaunch.getInstance().trackLocation(latLng.longitude, latLng.latitude, System.currentTimeMillis());
            MapInitStageReporter.getInstance().reportStage(5);
        }
        // These flags are cleared before the switch, so they affect only the tracking check of
        // this one event.
        isDraged4Track = false;
        recoverNetworkRequest = false;
        mMove2AdsorbPoint = true;
        switch (event.what) {
            case WHAT_RESPONSE_SUCCESS_FROM_DRAG:
                DepartureAddress departureAddress = (DepartureAddress) event.obj;
                // When mNeedNotify is false the dispatch is skipped here and the flag is reset to
                // true at the end of the case, so exactly one result goes unannounced.
                if (mNeedNotify) {
                    dispatchOnDepartureAddressChanged(departureAddress);
                }
                detectCity(departureAddress);
                //拼接位置信息
                if (departureAddress != null) {
                    RpcPoi newReceiver = departureAddress.getAddress();
                    // For a recommended POI its base info is serialised to JSON and handed to the
                    // map; JSONObject.put throws for NaN or infinite doubles, and in that case the
                    // map keeps its previous value.
                    if (newReceiver != null && newReceiver.isRecommendPoi()) {
                        RpcPoiBaseInfo info = newReceiver.base_info;
                        JSONObject json = null;
                        try {
                            json = new JSONObject();
                            json.put("poi_id", info.poi_id);
                            json.put("poi_source", info.poi_source);
                            json.put("displayname", info.displayname);
                            json.put("address", info.address);
                            json.put("addressAll", info.addressAll);
                            json.put("lat", info.lat);
                            json.put("lng", info.lng);
                            json.put("srctag", info.srctag);
                            json.put("is_recommend_absorb", info.is_recommend_absorb);
                            json.put("coordinate_type", info.coordinate_type);
                            json.put("weight", info.weight);
                            json.put("city_id", info.city_id);
                            json.put("city_name", info.city_name);
                            json.put("searchId", newReceiver.searchId);
                            json.put("base_map", info.baseMap);
                            mDepartureParam.getMap().setAboardPointJson(json.toString());
                        } catch (JSONException e) {
                        }
                    }
                    if (configInfoProvider != null) {
                        if (departureAddress.isRecommendPoi()) {
                            // 推荐点埋点
                            DepartureTrack.trackMapRecommendAdsorb(configInfoProvider.getPageId(), configInfoProvider.getEntrancePageId(),
                                    configInfoProvider.getCallerId(), departureAddress);
                        }
                    }

                }
                // Both outcomes remove the fence connector line and clear
                // needNotifyAddressByStartDrag, so the next map rest does not re-announce this
                // address.
                fenceController.removeLine();
                needNotifyAddressByStartDrag = false;
                mNeedNotify = true;
                break;
            case WHAT_RESPONSE_ERROR_FROM_DRAG:
                LatLng departureLatLng = (LatLng) event.obj;
                if (mNeedNotify) {
                    dispatchOnFetchDepartureAddressFailed(departureLatLng);
                }

                fenceController.removeLine();
                needNotifyAddressByStartDrag = false;
                mNeedNotify = true;
                break;
        }

    }

    /**
     * 围栏数据变化后发送本地广播
     *
     * @param defaultEvent
     */
    private void doReceiveGeoFenceChangeEvent(DefaultEvent defaultEvent) {
        // Ignores the event unless what is 3, a context exists and obj is a Bundle; the old and
        // new int arrays are copied into a local broadcast.
        if (defaultEvent.what == WHAT_GEO_FENCE_ALREADY_CHANGED) {
            if (mContext != null && defaultEvent.obj instanceof Bundle) {
                Bundle bundle = (Bundle) defaultEvent.obj;
                Intent intent = new Intent();
                intent.setAction(ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED);
                intent.putExtra(OLD_GEO_FENCE_DATA_KEY, bundle.getIntArray(OLD_GEO_FENCE_DATA_KEY));
                intent.putExtra(NEW_GEO_FENCE_DATA_KEY, bundle.getIntArray(NEW_GEO_FENCE_DATA_KEY));
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    }

    /**
     * Returns -1 when the parameter model, the map or the camera position is missing;
     * updateRecommendDepartureMarksAndAdsorbByLevel treats -1 as "no zoom known".
     */
    private double getCurMapZoomLevel() {
        double mapZoom = -1;

        if (null != mDepartureParam) {
            Map map = mDepartureParam.getMap();
            if (null != map) {
                CameraPosition cp = map.getCameraPosition();
                if (null != cp) {
                    mapZoom = cp.zoom;
                }
            }
        }
        return mapZoom;
    }

    /**
     * 处理fence下的兄弟节点围栏检测
     *
     * @param center
     * @return
     */
    private boolean handleBrotherFenceInfoCondition(LatLng center, DepartureAddress address) {
        // Returns true, meaning the caller must request a lookup, unless a sibling area handles
        // the centre. It walks the station V3 function areas and, at the first area whose fence
        // differs from the current one, contains the centre and yields a recommended point, makes
        // that fence current, redraws it, adsorbs and animates there, then returns false. With no
        // V3 info or no current fence it returns true at once.
        FenceInfo currentFenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        //定义是否需要请求poi
        boolean isNeedRequestPoiInfor = true;
        if (address.getStationV3Info() != null && currentFenceInfo != null && address.getStationV3Info().functionAreaList != null) {

            ArrayList<StationV3FunctionArea> functionAreas = address.getStationV3Info().functionAreaList;
            for (int i = 0; i < functionAreas.size(); i++) {//遍历兄弟点是否在兄弟点围栏内
                StationV3FunctionArea functionArea = functionAreas.get(i);
                if (functionArea != null && functionArea.fenceInfo != null) {
                    FenceInfo fenceInfo = functionArea.fenceInfo;
                    // currentFenceInfo.fenceId is dereferenced, so the current fence must have a
                    // non-null id when V3 areas exist.
                    if (!currentFenceInfo.fenceId.equalsIgnoreCase(fenceInfo.fenceId)) {
                        if (fenceController.positionIsInFence(fenceInfo, center)) {
                            RpcPoi rpcPoi = fenceController.findTargetRecommend(center, functionArea.getRecommendPois());
                            if (rpcPoi != null) {
                                DepartureLocationStore.getInstance().setCurrentFenceInfo(fenceInfo);
                                DepartureLocationStore.getInstance().setCurrentRecommendPoi(functionArea.areaRecPoi);
                                fenceController.fenceDrawOrRemove(fenceInfo, null);
                                updateRecommendDepartureMarksAndAdsorb(rpcPoi);
                                notifyDepartueAddressAndAnimateCamera(false, rpcPoi, fenceInfo, center, false);

                                isNeedRequestPoiInfor = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        L.print("departure", "onMapStopMove--handleBrotherFenceInfoCondition-->fence must no in" +
                " departureChanged: isNeedRequestPoiInfor==" + isNeedRequestPoiInfor);
        return isNeedRequestPoiInfor;
    }

    /**
     * 处理在当前fence下的坐标吸附
     *
     * @param center
     * @return
     */
    private boolean handleCurrentFenceInfoCondition(final LatLng center) {
        //定义是否需要请求poi
        boolean isNeedRequestPoiInfor = true;
        // Returns false, with the snap already done, only when the centre lies in the current
        // fence and FenceController finds a recommended point for it; otherwise returns true so
        // the sibling check or a lookup follows.
        FenceInfo currentFenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();

        if (fenceController.positionIsInFence(currentFenceInfo, center)) {//Fence内坐标,
            RpcPoi rpcPoi = fenceController.findTargetRecommend(center,
                    DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
            if (rpcPoi != null) {
                LatLng moveLatLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
                notifyDepartueAddressAndAnimateCamera(true, rpcPoi, currentFenceInfo, center, true);
                isNeedRequestPoiInfor = false;
            }
        }

        L.print("departure", "onMapStopMove--handleCurrentFenceInfoCondition-->fence must no in" +
                " departureChanged: isNeedRequestPoiInfor==" + isNeedRequestPoiInfor);
        return isNeedRequestPoiInfor;
    }

    /**
     * Decides what a map rest means. It bails out with no camera or in visitor-mode denial,
     * refreshes the recommendation names, then either snaps to a fence or sensed point and returns
     * early, re-announces the stored address, or starts a new lookup task.
     */
    private void handleMapStable(boolean drag) {
        if (mDepartureParam.getMap().getCameraPosition() == null) {
            return;
        }
        //首先判断是否是游客模式，如果是则不显示大头针
        String operation = DepartureLocationStore.getInstance().getOperation();

        if (mContext != null && mDepartureParam != null && DepartureUtil.isDenyDisplayInVisitorMode(mContext, mDepartureParam.isVisitorMode(), isHasGetDeparture)) {
            //游客模式下不处理
            L.print("departure", "handleMapStable return");
            return;
        }

        // Stays true when there is no stored address, no stored point, or the stored language
        // differs from the current one, which forces a fresh lookup.
        boolean departureChanged = true; // 出发点是否改变标志
        LatLng centerLatlng = mDepartureParam.getMap().getCameraPosition().target;
        L.print("departure", "onMapStopMove" + ((centerLatlng != null) ? centerLatlng : "") + "--getDepartureLatLng()==" + ((DepartureLocationStore.getInstance().getDepartureLatLng() != null) ? DepartureLocationStore.getInstance().getDepartureLatLng() : ""));
        if (recommendDepartureController != null) {
            if (!isDisplayNameWithAdsorbPoint) {
                recommendDepartureController.updateRecommendMarkerName(centerLatlng);
            }
        }

        DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
        if (departureAddress != null && departureAddress.getAddress() != null
                && DepartureLocationStore.getInstance().getDepartureLatLng() != null
                && LocaleCodeHolder.getInstance().getCurrentLang().equals(departureAddress.getLanguage())) {
            // At the same point as the stored departure, a new lookup is needed only when the last
            // operation came from a sug or recommended selection.
            if (LatLngUtil.isSameLatLng(centerLatlng, DepartureLocationStore.getInstance().getDepartureLatLng())) {
                departureChanged = DepartureLocationStore.getInstance().isSugOrRecOperation();
                L.print("departure", "onMapStopMove centerLatlng getDepartureLatLng isSameLatLng departureChanged: " + departureChanged);
            } else {
                // Must-absorb fences are checked in two steps, the current fence and then its
                // siblings; either hit has already notified and animated, so the method returns
                // without a lookup.
                if (FenceController.isFenceMustAbsorb() && fenceController.isFenceEnable()) {
                    //围栏内必须吸附，先查当前围栏，再查兄弟围栏
                    boolean isNeedRequestPoiInfor = handleCurrentFenceInfoCondition(centerLatlng);
                    if (!isNeedRequestPoiInfor) {//合法诱导点不用继续了
                        return;
                    }

                    departureChanged = handleBrotherFenceInfoCondition(centerLatlng, departureAddress);
                    if (!departureChanged) {//合法诱导点不用继续了
                        return;
                    }
                } else {
                    // Sensing of nearby recommended points runs only when the operation is
                    // "drag_map"; for any other operation rpcPoi stays null and the lookup path
                    // follows.
                    RpcPoi rpcPoi = null;
                    if ("drag_map".equals(operation)) {
                        rpcPoi = getRecommendDepartureController().sensing(centerLatlng, DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                    }
                    if (rpcPoi != null && mDepartureParam != null) {
                        LatLng moveLatLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
                        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rpcPoi,
                                true,
                                moveLatLng, mDepartureParam.getBizId(), true, LocaleCodeHolder.getInstance().getCurrentLang(),
                                operation,
                                "frontend", DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6,false));
                        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                        DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                                DepartureLocationStore.getInstance().getOperation() + "_map_stable_absorb_5",
                                (null == fenceInfo ? "map_stable_no_fence" : fenceInfo.fenceId), rpcPoi.searchId, rpcPoi.base_info);
                        L.print("departure", "onMapStopMove map_stable_absorb_5 move to %s ", rpcPoi.toString());
                        updateRecommendDepartureMarksAndAdsorb(rpcPoi);
                        DepartureTrack.trackMapHomePageDrag(rpcPoi, mDepartureParam.getMap(), false, mDepartureParam.getPhone(), (configInfoProvider == null) ? "" : configInfoProvider.getPageId());
                        // Counts drags that ended on a sensed recommended point; resetMapDragTimes
                        // sets the count back to 0 on stop() and on a "change_city" change.
                        DepartureLocationStore.getInstance().setMapDragTimes(DepartureLocationStore.getInstance().getMapDragtimes() + 1);
                        return; // 满足拖拽吸附要求后提前结束流程
                    } else if ("drag_map".equals(DepartureLocationStore.getInstance().getOperation())) { // 只有是拖拽动作才开始打点
                        DepartureTrack.trackMapHomePageDrag(rpcPoi, mDepartureParam.getMap(), true, mDepartureParam.getPhone(), (configInfoProvider == null) ? "" : configInfoProvider.getPageId());
                    }
                    L.print("departure", "onMapStopMove default departureChanged: true");
                }
            }
        }

        L.print("departure", "onMapStopMove last decide do action departureChanged: " + departureChanged + ", needNotifyAddressByStartDrag: " + needNotifyAddressByStartDrag + "--isVersion6XMin=" + isVersion6XMin + "--operation=" + DepartureLocationStore.getInstance().getOperation());

        // No lookup is needed, but listeners were told about a drag or loading, so the stored
        // address is re-adsorbed and re-announced at the current centre.
        if (!departureChanged && needNotifyAddressByStartDrag) {
            FenceInfo currentFenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            if (isFenceEnable()) {
                fenceController.fenceDrawOrRemove(currentFenceInfo, null);
            }
            RpcPoi markRpcPoi = departureAddress.getAddress();
            //重新触发一次出发点
            updateRecommendDepartureMarksAndAdsorb(markRpcPoi);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(markRpcPoi, departureAddress.isRecommendPoi(),
                    centerLatlng, mDepartureParam.getBizId(),
                    true, departureAddress.getLanguage(),
                    DepartureLocationStore.getInstance().getOperation(),
                    departureAddress.isRecommendPoi() ? "frontend" : "none", DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6,false));
            DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                    DepartureLocationStore.getInstance().getOperation() + "_map_stable_default",
                    (null == currentFenceInfo ? "-1" : currentFenceInfo.fenceId), (null == markRpcPoi ? "no_search_id" : markRpcPoi.searchId), (null == markRpcPoi ? null : markRpcPoi.base_info));
            L.print("departure", "onMapStopMove _map_stable_default move to %s ", (null == markRpcPoi ? "no_start" : markRpcPoi.toString()));

        }

        // The task gets a fresh id from incrementAndGet, so any task started earlier becomes
        // outdated.
        if (departureChanged) {//真正去做请求
            DepartureLoadingTask60.performNewTask(null, this, drag, lastLoadingTaskId.incrementAndGet(), mMove2AdsorbPoint, mNeedNotify);
        }
    }

    /**
     * Static, so it reflects drags on any instance; onScroll sets it and setHasDragged can clear
     * it.
     */
    public static boolean isHasDragged() {
        return hasDragged;
    }

    /**
     * Announces rpcPoi as a front-end recommendation, then animates to it. The zoom is the current
     * zoom when positive, else the fence best level when positive, else the minimum level; for
     * example, with zoom 17 it stays 17, and with no camera and a best level of 16 it uses 16.
     * Both rpcPoi and currentFenceInfo are dereferenced, so they must be non-null.
     */
    private void notifyDepartueAddressAndAnimateCamera(boolean isFence, RpcPoi rpcPoi, FenceInfo currentFenceInfo, LatLng center, boolean isMapRecommend) {
        if (mDepartureParam == null) {
            return;
        }
        LatLng moveLatLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
        Map map = mDepartureParam.getMap();
        if (map != null) {
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rpcPoi,
                    true,
                    moveLatLng, mDepartureParam.getBizId(), true, LocaleCodeHolder.getInstance().getCurrentLang(),
                    DepartureLocationStore.getInstance().getOperation(),
                    "frontend", DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6, isMapRecommend));
            DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                    DepartureLocationStore.getInstance().getOperation() + "_map_stable_absorb_rec",
                    currentFenceInfo.fenceId, rpcPoi.searchId, rpcPoi.base_info);
            L.print("departure", "onMapStopMove-- handleBrotherFenceInfoCondition-map_stable_absorb_rec move to %s ", rpcPoi.toString());

            // A running camera animation is stopped first, so the new target replaces it instead
            // of competing with it.
            map.stopAnimation();
            float oldLevel = -1;
            CameraPosition oldPosition = map.getCameraPosition();
            if (oldPosition != null) {
                oldLevel = (float) oldPosition.zoom;
            }
            float useLevel = FenceController.getBestLevelInFenceController(mDepartureParam.getMap(), center, mDepartureParam.getMap().getPadding());
            float zoomLevel = oldLevel > 0 ? oldLevel : ((useLevel > 0) ? useLevel : DepartureApollo.getMinLevelVal());
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(moveLatLng, zoomLevel);
            mDepartureParam.getMap().animateCamera(cameraUpdate);
        }
    }

    /**
     * 地图停止移动后的处理：满足手势触发条件时先排队任务，否则直接处理地图稳定
     */
    private void onMapStopMove(boolean drag) {
        // The condition groups as isVersion6XMin && ((gesture-triggered && operation "drag_map")
        // || two-finger gesture). Matching stops are queued in DepartureTaskManger and handled
        // later; the end of startMapStyleAnimation calls execute(). The trigger listener receives
        // 1 for a drag and 3 otherwise.
        boolean isTriggerd = isGestureTriggerd && isAllowTigger;
        if (isVersion6XMin && (isTriggerd && "drag_map".equalsIgnoreCase(DepartureLocationStore.getInstance().getOperation()) || isTwoFingerMoveAgainst)) {
            L.print("departure", "onMapStopMove add new DragMapStableTask -isVersion6XMin-" + isVersion6XMin + "--isGestureTriggerd=" + isGestureTriggerd + "--(mapOperationTriggerListener ==null)" + (mapOperationTriggerListener == null) + "--isTwoFingerMoveAgainst=" + isTwoFingerMoveAgainst);
            DepartureTaskManger.getInstance().addrun(new DragMapStableTask(drag));
            if (mapOperationTriggerListener != null) {
                mapOperationTriggerListener.onMapOperationTrigger(drag ? 1 : 3);
            }
        } else {
            L.print("departure", "onMapStopMove -isVersion6XMin-" + isVersion6XMin + "--isGestureTriggerd=" + isGestureTriggerd + "--(mapOperationTriggerListener ==null)" + (mapOperationTriggerListener == null) + "--isTwoFingerMoveAgainst=" + isTwoFingerMoveAgainst);
            handleMapStable(drag);

        }
    }

    // 开始拖动
    private void onStartDragging() {
        // The counter is bumped before listeners hear about the drag, so any lookup still running
        // for the old position is already outdated.
        lastLoadingTaskId.getAndIncrement();
        dispatchOnStartDragging();
        DepartureTrack.traceDragging(mDepartureParam);
    }

    // 地图缩放
    private void onZoomChanged(String zoomType) {
        // 默认吸附
        updateRecommendDepartureMarksAndAdsorb();
        // The zoom is re-adsorbed every time, but it is tracked only when a scroll or two-finger
        // gesture caused it.
        if (isTwoFingerMoveAgainst || isGestureTriggerd) {
            DepartureTrack.traceZoomChange(configInfoProvider == null ? "" : configInfoProvider.getPageId(), zoomType);
        }
    }

    private void registerListener() {
        // Removing first keeps a repeated call from adding the same listener twice to the map.
        unRegisterListener();

        Map map = mDepartureParam.getMap();

        if (map != null) {
            // 注册地图事件
            map.addOnCameraChangeListener(listener);
            map.addOnMapAllGestureListener(listener);
        }
    }

    private void registerNetworkReceiver() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException;
            // that and any registration failure are swallowed here, so a failure leaves the
            // network state unwatched.
            unRegisterNetworkReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            mDepartureParam.getContext().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Makes the next onMapStable be ignored until a camera change or forceMapStable turns handling
     * back on.
     */
    public static void resetEnableMapStable() {
        enableMapStable = false;
    }

    public static void resetMapDragTimes() {
        DepartureLocationStore.getInstance().setMapDragTimes(0);
    }

    public static void setHasDragged(boolean isDraged) {
        hasDragged = isDraged;
    }

    private void unRegisterListener() {
        try {
            Map map = mDepartureParam.getMap();

            if (map != null) {
                map.removeOnCameraChangeListener(listener);
                map.removeOnMapAllGestureListener(listener);
            }
        } catch (Exception e) {

        }
    }

    private void unRegisterNetworkReceiver() {
        try {
            mDepartureParam.getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing unless the controller is started and recommended markers are shown. It rebuilds
     * the recommendation markers with a fresh click listener and refreshes their names. It then
     * either moves to the adsorb point when that point is away from the centre, or, when the point
     * is already centred, refits the zoom only for a forced call, a change-product request, or a
     * "default" operation on the confirm page. A null adsorb point moves nothing.
     */
    private void updateRecommendDepartureMarksAndAdsorbInternal(RpcPoi recommendDepartureAddress, Padding padding, boolean animate, Float level, boolean isForce, String operation) {
        if (mDepartureParam != null && isControllerStart && recommendDepartureController.isShowMarker()) {
            List<RpcPoi> recPois = DepartureLocationStore.getInstance().getRecommendDepartureAddressList();
            NewDepartureRDMarkClickListener markClickListener = new NewDepartureRDMarkClickListener(mDepartureParam,
                    getHpNewCommonPoiMarker(), new IControllerMessageCallBack() {
                @Override
                public boolean isNeedTrriger() {
                    return isAllowTigger;
                }

                @Override
                public boolean isVersionMin() {
                    return isVersion6XMin;
                }
            },mapOperationTriggerListener,DepartureControllerType.DEPARTURE_V6);

            recommendDepartureController.addRecommendDepartureMarks(recPois, markClickListener, recommendDepartureAddress);
            if (!isDisplayNameWithAdsorbPoint) {
                LatLng latLng = getMapCenterLatlng();
                if (latLng != null) {
                    recommendDepartureController.updateRecommendMarkerName(latLng);
                }
            }
            DepartureColdStartTrack.Companion
                .getINSTANCE().setPinBeginMoveTime(System.currentTimeMillis());
            // 吸附时，直接根据吸附点移动到指定的位置
            if (null != recommendDepartureAddress) {
                // The address lookups just after this dereference base_info, so a non-null adsorb
                // point needs a non-null base_info.
                adsorptionAddr = recommendDepartureAddress;
                LatLng centerLatLng = getMapCenterLatlng();

                if (adsorptionAddr != null && LatLngUtil.isSameLatLng(centerLatLng, new LatLng(adsorptionAddr.base_info.lat, adsorptionAddr.base_info.lng))) {
                    adsorptionAddr = null;
                }

                if (adsorptionAddr != null) {
                    L.print(TAG, "adsorption PoiInfo existed.");
                    LatLng latLng = new LatLng(adsorptionAddr.base_info.lat, adsorptionAddr.base_info.lng);
                    animateCamera(latLng, padding, animate, level);
                } else { // 吸附点已在地图中心
                    DepartureType type = mDepartureParam.getDepartureType();
                    boolean isConfirmDefaultRequest = "default".equals(operation) && type == DepartureType.DEPARTURE_CONFIRM;
                    // A change-product flag is consumed here, but a forced call leaves it set for
                    // a later run.
                    if ((forceRequestByChangeProduct || isForce || isConfirmDefaultRequest)) {
                        if (!isForce) {
                            forceRequestByChangeProduct = false;
                        }
                        Map map = mDepartureParam.getMap();
                        if ((FenceController.isFenceMustAbsorb() && fenceController.isFenceEnable() && map != null) || isConfirmDefaultRequest) {
                            LatLng driverLL = new LatLng(recommendDepartureAddress.base_info.lat, recommendDepartureAddress.base_info.lng);
                            CameraPosition cp = map.getCameraPosition();
                            if (cp != null) {
                                // With a given level the camera moves only when the level is
                                // positive and differs from the current zoom; for example, level
                                // 16 with zoom 15 animates, while level 16 with zoom 16 does
                                // nothing.
                                if (level != null) {
                                    if (level > 0 && cp.zoom != level) {
                                        animateCamera(driverLL, padding, animate, level);
                                    }
                                } else {
                                    float mapLevel = 14;
                                    if (configInfoProvider != null) {
                                        //根据接位页面
                                        mapLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin);
                                    }
                                    float zoom = FenceController.getBestLevelInFenceControllerVersion(mapLevel, map, driverLL, padding);

                                    // Without a level, the fence best level is computed and
                                    // applied only when it is positive and differs from the
                                    // current zoom.
                                    if (!(zoom > 0 && cp.zoom != zoom)) {
                                        return;
                                    }
                                    animateCamera(driverLL, padding, animate, zoom);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void addDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener) {
        L.print("departure", "add address change listener");

        if (!departureAddressChangedLisnters.contains(listener)) {
            departureAddressChangedLisnters.add(listener);
        }
    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    @Override
    public void addMapOperationTriggerListener(IMapOperationTriggerListener listener) {
        L.print("departure", "addMapOperationTriggerListener" + (listener == null));
        mapOperationTriggerListener = listener;
    }

    public void animateCamera(LatLng latLng) {
        animateCamera(latLng, null, true, null);
    }

    /**
     * Short form: no padding, animated, and no explicit zoom.
     */
    @Override
    public void changeDepartureLocation(LatLng departureLocation, String coordinateType, boolean needMoveMap, boolean needNotify) {
        changeDepartureLocation(departureLocation, coordinateType, null, needMoveMap, needNotify, true, null);
    }

    /**
     * 折叠屏适配时更新地图 padding
     *
     * @param paddingRect 目标 padding
     */
    @Override
    public void changeDeparturePaddingForFoldAdapt(Padding paddingRect) {
        // Applies the new padding and, when the finger is still down on a settled dragged map,
        // reruns the stable handling as a drag so the centre under the new padding is resolved
        // again.
        Map map = mDepartureParam.getMap();
        L.print("departure", "changeDeparturePaddingForFoldAdapt-targetPadding=" + paddingRect);
        if (null != map && map.getCameraPosition() != null && paddingRect != null) {
            map.setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);

            String operation = DepartureLocationStore.getInstance().getOperation();
            if (!isTouchUp && isMapStable && "drag_map".equals(operation)) {
                handleMapStable(true);
            }
        } else {
            L.print("departure", "changeDeparturePaddingForFoldAdapt-null == mMap || null == mMap.getCameraPosition()");
        }
    }


    /**
     * Returns null when there is no pin, no marker view or no bubble layout to host the bubble.
     */
    @Override
    public <T extends BaseBubble> T createNewCommonBubble(Class<T> bubbleClass) {
        if (hpNewCommonPoiMarker != null && hpNewCommonPoiMarker.getMarker() != null && hpNewCommonPoiMarker.getMarker().getBubbleLayout() != null) {
            return CommonPoiSelectBubbleFactory.createBubble(bubbleClass, hpNewCommonPoiMarker.getMarker().getBubbleLayout(), "departure");
        }
        return null;
    }

    /**
     * A false mNeedNotify consumes itself here: it is reset to true and this one callback is
     * dropped.
     */
    public void dispatchOnDepartureAddressChanged(final DepartureAddress departureAddress) {
        if (!mNeedNotify) {
            mNeedNotify = true; // 重置状态
            return;
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点地址发生变化:%s", (departureAddress == null ? "no_address" : departureAddress.getDepartureDisplayName()));
                if (departureAddressChangedLisnters != null) {
                    Iterator<DepartureController.OnDepartureAddressChangedListener> iterator = departureAddressChangedLisnters.iterator();

                    while (iterator.hasNext()) {
                        DepartureController.OnDepartureAddressChangedListener listener = iterator.next();
                        listener.onDepartureAddressChanged(departureAddress);
                    }
                }
            }
        });
    }

    /**
     * A "change_city" operation resets the drag counter, and the new city model is stored before
     * posting, so the next detectCity compares against this city.
     */
    public void dispatchOnDepartureCityChanged(final DepartureAddress departureAddress) {
        if ("change_city".equals(departureAddress.getOperation())) {
            resetMapDragTimes();
        }
        if (departureAddress.getAddress() != null) {
            DepartureLocationStore.getInstance().setPreDepartureCityModel(new DepartureCityModel(departureAddress.getAddress().base_info.city_name, departureAddress.getAddress().base_info.city_id));
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点城市发生变化");
                if (departureAddressChangedLisnters != null) {
                    Iterator<DepartureController.OnDepartureAddressChangedListener> iterator = departureAddressChangedLisnters.iterator();

                    while (iterator.hasNext()) {
                        DepartureController.OnDepartureAddressChangedListener listener = iterator.next();
                        listener.onDepartureCityChanged(departureAddress);
                    }
                }
            }
        });
    }

    /**
     * needNotifyAddressByStartDrag is set even when the callback is suppressed; unlike the address
     * and failure dispatches, a false mNeedNotify is not reset here.
     */
    public void dispatchOnDepartureLoading(final LatLng pinLocation, final String coorType) {
        needNotifyAddressByStartDrag = true;
        if (!mNeedNotify) {
            return;
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点开始Loading location %s", (pinLocation == null ? "no_latlng" : pinLocation.toString()));
                if (departureAddressChangedLisnters != null) {
                    Iterator<DepartureController.OnDepartureAddressChangedListener> iterator = departureAddressChangedLisnters.iterator();

                    while (iterator.hasNext()) {
                        DepartureController.OnDepartureAddressChangedListener listener = iterator.next();
                        listener.onDepartureLoading(pinLocation, coorType);
                    }
                }
            }
        });
    }

    public void dispatchOnFetchDepartureAddressFailed(final LatLng fromLocation) {

        if (!mNeedNotify) {
            mNeedNotify = true; // 重置状态
            return;
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点反查失败");
                if (departureAddressChangedLisnters != null) {
                    Iterator<DepartureController.OnDepartureAddressChangedListener> iterator = departureAddressChangedLisnters.iterator();

                    while (iterator.hasNext()) {
                        DepartureController.OnDepartureAddressChangedListener listener = iterator.next();
                        listener.onFetchAddressFailed(fromLocation);
                    }
                }
            }
        });
    }

    /**
     * Always dispatches, and re-arms both notification flags so the result of the new drag is
     * announced.
     */
    public void dispatchOnStartDragging() {
        needNotifyAddressByStartDrag = true;
        mNeedNotify = true; // 重置状态
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：触发点开始拖动");
                if (departureAddressChangedLisnters != null) {
                    Iterator<DepartureController.OnDepartureAddressChangedListener> iterator = departureAddressChangedLisnters.iterator();

                    while (iterator.hasNext()) {
                        DepartureController.OnDepartureAddressChangedListener listener = iterator.next();
                        listener.onStartDragging();
                    }
                }
            }
        });
    }


    /**
     * 6.0最小缩放级别的地图
     *
     * @param locationLatLng
     * @return
     */
    public float doBestViewInMinMap(final LatLng locationLatLng) {

        // Fits the user's location and the target into the map with 40-pixel side and 220-pixel
        // top and bottom margins, then returns the larger of that zoom and the default level. For
        // example, with default 15, a fit of 13 gives 15 and a fit of 17 gives 17; with no
        // location the fit stays -1 and 15 is returned.
        float level = DepartureApollo.getAnyCarMainPageMapDefaultLevel(true, false);
        float zoom = -1;
        List<LatLng> list = new ArrayList<>();
        if (null != mCurrentLocation && null != mDepartureParam.getMap()) {
            list.add(new LatLng(mCurrentLocation.latitude, mCurrentLocation.longtitude));
            list.add(locationLatLng);
            int left = 40;
            int right = 40;
            int top = 220;
            int bottom = 220;
            CameraPosition currentPosition = mDepartureParam.getMap().getCameraPositionWithCenter(null, list, left, top, right, bottom, locationLatLng);
            if (null != currentPosition) {
                zoom = (float) currentPosition.zoom;
            } else {
                L.print("departure", " doBestViewInMinMap-level cameraPosition is null...");
            }
        }
        if (zoom >= level) {
            return zoom;
        }
        return level;
    }

    @Override
    public void doDepartureBestView() {
        // Animates over 250 ms to the fence best level around the centre when padding and a
        // positive result exist, otherwise to the default level.
        Map map = mDepartureParam.getMap();
        if (map != null) {
            float defaultLevel = DepartureApollo.getDefaultLevelValVersion();
            float lowLevel = 14;
            if (configInfoProvider != null) {
                //根据接位页面
                lowLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin);
            }
            float zoom = -1;
            if (map.getCameraPosition() != null) {
                LatLng lng = mDepartureParam.getMap().getCameraPosition().target;
                Padding padding = mPadding;
                LatLng driverLatlng = null;
                if (null != mCurrentLocation) {
                    driverLatlng = new LatLng(mCurrentLocation.latitude, mCurrentLocation.longtitude);
                }
                if (lng != null && padding != null) {
                    zoom = FenceController.getBestLevelInFenceControllerVersion(lowLevel, mDepartureParam.getMap(), lng, padding, driverLatlng);
                }
            }

            map.animateCamera(CameraUpdateFactory.zoomTo((zoom > 0) ? zoom : defaultLevel), 250, null);
        }
    }

    /**
     * Turns stable handling on and runs it as if the camera had just come to rest, without waiting
     * for a map event.
     */
    public void forceMapStable() {
        if (!enableMapStable) {
            enableMapStable = true;
        }
        handleMapStable();
    }

    /**
     * Sets the jump, notify and padding state, refits the zoom inside a fence condition, moves the
     * camera without animation, and only then starts a lookup for the forced point with a fresh
     * task id.
     */
    @Override
    public void forcePerformTask(boolean needJump, String coordinateType, LatLng forceLoadLatlng, float zoomlevel, Padding Padding) {
        mMove2AdsorbPoint = needJump;
        mNeedNotify = true;
        mPadding = Padding;
        if ("change_product".equals(DepartureLocationStore.getInstance().getOperation())) {
            forceRequestByChangeProduct = true;
        } else {
            forceRequestByChangeProduct = false;
        }
        if (FenceController.isinFenceCondition() && mDepartureParam != null) {
            Map map = mDepartureParam.getMap();
            if (map != null) {
                float mapLevel = 14;
                if (configInfoProvider != null) {
                    //根据接位页面
                    mapLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin);
                }
                float zoom = FenceController.getBestLevelInFenceControllerVersion(mapLevel, map, forceLoadLatlng, Padding);
                if (zoom > 0) {
                    zoomlevel = zoom;
                }
            }
        }
        L.print("departure", "forcePerformTask-latLng" + forceLoadLatlng);

        animateCamera(forceLoadLatlng, Padding, false, zoomlevel);
        DepartureLoadingTask60.performNewTask(new DepartureLatLngInfo(forceLoadLatlng, coordinateType), this,
                true, lastLoadingTaskId.incrementAndGet(), true);
    }

    public String getBusinessCallerId() {
        return mBusinessCallerId;
    }

    public String getBusinessExtendParams() {
        return mBusinessExtendParams;
    }

    public String getBusinessId() {
        if (mDepartureParam == null) {
            return "null";
        }
        return mDepartureParam.getBizId() + "";
    }

    public int getBusinessIdInt() {
        if (mDepartureParam == null) {
            return 0;
        }
        return mDepartureParam.getBizId();
    }

    @Override
    public FenceInfo getCurrentFenceInfo() {
        return DepartureLocationStore.getInstance().getCurrentFenceInfo();
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public int getDepartureMakeHeight() {
        return null == hpNewCommonPoiMarker || null == mDepartureParam ? 0 : hpNewCommonPoiMarker.getMakerHeight();
    }

    /**
     * The point is null when there is no map or camera. The coordinate type follows the map's
     * outside flag ("wgs84" when set, else "gcj02") and falls back to the SDK type string only
     * when there is no map.
     */
    public DepartureLatLngInfo getDepartureMarkerLatLng() {
        LatLng latLng = mDepartureParam != null && mDepartureParam.getMap() != null && mDepartureParam.getMap().getCameraPosition() != null ? mDepartureParam.getMap().getCameraPosition().target : null;
        String sdkType = mDepartureParam.getMapSdkType();
        boolean isGoogleGpsModel = "gmap".equals(sdkType) || "imap".equals(sdkType);
        String coordinateType = mDepartureParam != null && mDepartureParam.getMap() != null ? (mDepartureParam.getMap().getOutsideMapEnable() ? "wgs84" : "gcj02") : isGoogleGpsModel ? "wgs84" : "gcj02";
        DepartureLatLngInfo latLngInfo = new DepartureLatLngInfo(latLng, coordinateType);
        return latLngInfo;
    }

    public IDepartureParamModel getDepartureParam() {
        return mDepartureParam;
    }

    public DepartureParkingCallBack getDepartureParkingCallBack() {
        return mDepartureParkingCallBack;
    }

    public FenceController getFenceController() {
        return fenceController;
    }

    public HpNewCommonPoiMarker getHpNewCommonPoiMarker() {
        return hpNewCommonPoiMarker;
    }

    public int getLastLoadingTaskId() {
        return lastLoadingTaskId.get();
    }

    public LatLng getMapCenterLatlng() {
        if (mDepartureParam == null || mDepartureParam.getMap() == null || mDepartureParam.getMap().getCameraPosition() == null) {
            return null;
        }

        LatLng centerLatlng = mDepartureParam.getMap().getCameraPosition().target;
        return centerLatlng;
    }

    public RecommendDepartureController getRecommendDepartureController() {
        return recommendDepartureController;
    }

    @Override
    public boolean isFenceEnable() {
        return fenceController.isFenceEnable();
    }

    /**
     * Returns false when either the camera target or the user location is missing; otherwise
     * compares the distance with the limit, so a point 30 m away passes a 50 m limit.
     */
    @Override
    public boolean isNearBetweenDepartureAndUserLocation(int meters) {
        LatLng centerPoi = null;
        if (mDepartureParam.getMap().getCameraPosition() != null) {
            centerPoi = mDepartureParam.getMap().getCameraPosition().target;
        }
        LatLng userLoc = null;
        if (getCurrentLocation() != null) {
            userLoc = new LatLng(getCurrentLocation().latitude, getCurrentLocation().longtitude);
        }
        double distance = 0;
        if (centerPoi != null && userLoc != null) {
            distance = LatLngUtil.getDistance(centerPoi.latitude, centerPoi.longitude, userLoc.latitude, userLoc.longitude);
        } else {
            return false;
        }

        return distance <= meters;
    }

    @Override
    public boolean isShowDepartureBubble() {
        if (hpNewCommonPoiMarker != null && hpNewCommonPoiMarker.getMarker() != null) {
            return hpNewCommonPoiMarker.getMarker().hasBubble();
        }
        return false;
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
     * Confirm pages listen to their own action strings and other pages to the general ones, while
     * both route to the same two handlers.
     */
    @EventReceiver
    public void onReceive(DefaultEvent event) {
        String action = event.getType();
        if (mDepartureParam.getDepartureType() == DepartureType.DEPARTURE_CONFIRM) {//接位页面需要过滤
            if (TextUtils.equals(action, "com.didi.passenger.ACTION_DEPARTURE_CONFIRM_ADDRESS")) {
                doReceiveAddressChangeEvent(event);
            } else if (TextUtils.equals(action, "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED_DEPARTURE_CONFIRM")) {
                doReceiveGeoFenceChangeEvent(event);
            }
        } else {
            if (TextUtils.equals(action, "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS")) {
                doReceiveAddressChangeEvent(event);
            } else if (TextUtils.equals(action, "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED")) {
                doReceiveGeoFenceChangeEvent(event);
            }
        }
    }


    @Override
    public void removeCurrentFenceInfo() {
        DepartureLocationStore.getInstance().setCurrentFenceInfo(null);
    }

    @Override
    public void removeDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener) {
        L.print("departure", "remove address change listener");
        if (departureAddressChangedLisnters.contains(listener)) {
            departureAddressChangedLisnters.remove(listener);
        }
    }

    /**
     * 移除出发点Bubble
     */
    @Override
    public void removeDepartureBubble() {
        if (hpNewCommonPoiMarker != null && hpNewCommonPoiMarker.getMarker() != null) {
            hpNewCommonPoiMarker.getMarker().removeViewFromBubbleLayout(true);
        }
    }

    /**
     * 该方法不包含移除地图监听
     */
    @Override
    public void removeDepartureMarker() {
        // The click listener is cleared before the marker is removed; map listeners stay
        // registered, so a later scroll can add a new pin.
        if (hpNewCommonPoiMarker != null) {
            hpNewCommonPoiMarker.getMarker().setOnClickListener(null);// 解绑监听，避免内存泄漏
            HpDepartureMarker.removeMarker(mDepartureParam);
            hpNewCommonPoiMarker = null;
        }
    }

    /**
     * Clears the stored listener whatever listener is passed in.
     */
    @Override
    public void removeMapOperationTriggerListener(IMapOperationTriggerListener listener) {
        L.print("departure", "removeMapOperationTriggerListener" + (listener == null));
        mapOperationTriggerListener = null;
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
    public void setAllowDragTrigger(boolean allowTigger) {
        isAllowTigger = allowTigger;
    }

    @Override
    public void setBubbleClick(View.OnClickListener onClickListener) {
        this.mBubbleClickListener = onClickListener;
        if (hpNewCommonPoiMarker != null) {
            NewCommonMarkerWrapperView commonMarkerWrapperView = hpNewCommonPoiMarker.getMarker();
            if (commonMarkerWrapperView != null) {
                commonMarkerWrapperView.setBubbleClick(mBubbleClickListener);
            }
        }
    }

    @Override
    public void setCallerIdAndExtendParams(String callerId, String extendParams) {
        mBusinessCallerId = callerId;
        mBusinessExtendParams = extendParams;
    }

    @Override
    public void setConfigInfoProvider(IConfigInfoProvider provider) {
        configInfoProvider = provider;
        if (recommendDepartureController != null) {
            recommendDepartureController.setConfigInfoProvider(provider);
        }
    }

    @Override
    public void setDepartureParkingCallBack(DepartureParkingCallBack departureParkingCallBack) {
        mDepartureParkingCallBack = departureParkingCallBack;
    }

    /**
     * Turning names off with a camera available updates the names for the current centre and
     * returns; in every other case, including false without a camera, all address names are made
     * visible.
     */
    @Override
    public void setDisplayNameWithAdsorbPoint(boolean show) {
        L.print("departure", "setDisplayNameWithAdsorbPoint--isDisplayNameWithAdsorbPoint= " + show);
        isDisplayNameWithAdsorbPoint = show;
        if (!show) {
            if (mDepartureParam != null && mDepartureParam.getMap() != null && mDepartureParam.getMap().getCameraPosition() != null) {
                LatLng cameraTarget = mDepartureParam.getMap().getCameraPosition().target;
                if (recommendDepartureController != null) {
                    recommendDepartureController.updateRecommendMarkerName(cameraTarget);
                }
                return;
            }
        }
        if (recommendDepartureController != null) {
            recommendDepartureController.setAddressNamesVisible(true, null);
        }
    }

    @Override
    public void setFenceEnable(boolean isDebug) {
        fenceController.setFenceEnable(isDebug);
    }

    @Override
    public void setIsFirstLaunch(boolean isFirstLaunch) {
        DepartureLocationStore.getInstance().setIsFirstLaunch(isFirstLaunch);
    }

    @Override
    public void setIsMin(boolean isMin) {
        L.print("departure", "setIsMin--isMin=" + isMin);
        isVersion6XMin = isMin;
    }

    @Override
    public void setIsReplaceWithLocation(boolean needReplaceWithLocation) {
        DepartureLocationStore.getInstance().setIsNeedReplaceWithLocation(needReplaceWithLocation);
    }

    @Override
    public void setNewBubbleStyle(boolean useNewStyle) {
        if (recommendDepartureController != null) {
            recommendDepartureController.setNewBubbleStyle(useNewStyle);
        }
    }

    @Override
    public void setOperation(String operation) {
        DepartureLocationStore.getInstance().setOperation(operation);
    }

    @Override
    public void setShowFence(boolean isShow) {
        if (isShow) {
            fenceController.showFence();
        } else {
            fenceController.removeFence();
        }

    }

    /**
     * The click listener built here reads isAllowTigger and isVersion6XMin when it is called, so
     * later changes to those flags still take effect.
     */
    @Override
    public void setShowRecommendDeparture(boolean showRecommend) {
        if (showRecommend) {
            NewDepartureRDMarkClickListener markClickListener = new NewDepartureRDMarkClickListener(mDepartureParam,
                    getHpNewCommonPoiMarker(), new IControllerMessageCallBack() {
                @Override
                public boolean isNeedTrriger() {
                    return isAllowTigger;
                }

                @Override
                public boolean isVersionMin() {
                    return isVersion6XMin;
                }
            },mapOperationTriggerListener,DepartureControllerType.DEPARTURE_V6);
            recommendDepartureController.showRecommendMarks(markClickListener);
        } else {
            recommendDepartureController.hideRecommendMarks();
        }
    }

    /**
     * Draws and stores the station fence. When the fence id is non-empty it announces the adsorb
     * point only if infenceAbsorb is positive, then adsorbs without animation at the fence best
     * level, falling back to the given zoom when that level is not positive.
     */
    @Override
    public void setStationFencePoi(StationFencePoi stationFencePoi, Padding padding, float zoom) {
        if (stationFencePoi != null) {
            fenceController.fenceDrawOrRemove(stationFencePoi.fenceInfo, null);
            DepartureLocationStore.getInstance().setCurrentFenceInfo(stationFencePoi.fenceInfo);
            DepartureLocationStore.getInstance().setCurrentRecommendPoi(stationFencePoi.areaRecPoi);

            if (stationFencePoi.fenceInfo != null && !TextUtils.isEmpty(stationFencePoi.fenceInfo.fenceId)) {
                // 设置吸附模式
                RpcPoi adsorbPoint = DepartureLoadingTask.findRecommendAdsorbPoint(stationFencePoi.areaRecPoi);
                if (stationFencePoi.fenceInfo.infenceAbsorb > 0 && adsorbPoint != null) {
                    LatLng adsorbLatLng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(adsorbPoint,
                            adsorbPoint.base_info.is_recommend_absorb == 1, adsorbLatLng,
                            mDepartureParam.getBizId(), true, LocaleCodeHolder.getInstance().getCurrentLang(),
                            "select_function",
                            "station", DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6, false));
                    needNotifyAddressByStartDrag = false;
                    DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                            "set_station_fence", stationFencePoi.fenceInfo.fenceId, adsorbPoint.searchId, adsorbPoint.base_info);
                    L.print("departure", "setStationFencePoi set station fence, move to %s", adsorbPoint.toString());
                }

                float level = -1;
                if (adsorbPoint != null) {
                    float defaultLevel = 14;
                    if (configInfoProvider != null) {
                        //根据接位页面
                        defaultLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin);
                    }
                    LatLng result = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
                    level = FenceController.getBestLevelInFenceControllerVersion(defaultLevel,mDepartureParam.getMap(),result, padding);
                }
                updateRecommendDepartureMarksAndAdsorb((adsorbPoint != null ? adsorbPoint : null), padding, false, ((level > 0) ? level : zoom));
            }
        }
    }

    /**
     * Unlike the station-fence variant, an adsorb point is announced whenever one is found;
     * otherwise the first area recommendation is used only as the camera target, without
     * announcing it. The adsorb is animated and forced.
     */
    @Override
    public void setStationFunctionAreaFence(StationV2FunctionAreaList functionAreaList, StationV2FunctionArea curFunctionArea, Padding padding, float zoom) {
        if (functionAreaList != null && curFunctionArea != null) {
            fenceController.fenceDrawOrRemove(functionAreaList.fenceInfo, null);
            DepartureLocationStore.getInstance().setCurrentFenceInfo(functionAreaList.fenceInfo);
            DepartureLocationStore.getInstance().setCurrentRecommendPoi(curFunctionArea.areaRecPoi);

            if (functionAreaList.fenceInfo != null && !TextUtils.isEmpty(functionAreaList.fenceInfo.fenceId)) {
                // 设置吸附模式
                RpcPoi adsorbPoint = DepartureLoadingTask.findRecommendAdsorbPoint(curFunctionArea.areaRecPoi);
                if (adsorbPoint != null) {
                    LatLng adsorbLatLng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(adsorbPoint,
                            adsorbPoint.base_info.is_recommend_absorb == 1, adsorbLatLng,
                            mDepartureParam.getBizId(), true, LocaleCodeHolder.getInstance().getCurrentLang(),
                            "select_function",
                            "station", DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6, false));
                    needNotifyAddressByStartDrag = false;
                    L.print("departure", "setStationFunctionAreaFence set station fence, move to %s", adsorbPoint.toString());

                } else if (curFunctionArea.areaRecPoi != null && !curFunctionArea.areaRecPoi.isEmpty()) {
                    adsorbPoint = curFunctionArea.areaRecPoi.get(0);
                }
                float level = -1;
                if (adsorbPoint != null) {
                    float defaultLevel = 14;
                    if (configInfoProvider != null) {
                        //根据接位页面
                        defaultLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin);
                    }
                    LatLng result = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
                    level = FenceController.getBestLevelInFenceControllerVersion(defaultLevel, mDepartureParam.getMap(), result, padding);
                }
                updateRecommendDepartureMarksAndAdsorb((adsorbPoint != null ? adsorbPoint : null), padding, true, ((level > 0) ? level : zoom), true);
            }
        }
    }

    /**
     * 设置为Sug选点点
     *
     * @param poi
     */
    @Override
    public void setSugRecPoi(RpcPoi poi) {
        DepartureLocationStore.getInstance().setSugRecPoi(poi);
    }

    @Override
    public void showDepatureMarker() {
        addDepartureMarker();
    }

    /**
     * Repeated calls are ignored. Map listeners, the store receiver and the network receiver are
     * registered before isControllerStart becomes true, and the current network state is read
     * first so NetworkReceiver can detect later transitions.
     */
    @Override
    public void start() {
        L.print("departure", "departure start");

        if (isControllerStart) {
            L.print("departure", "departure has started, ignored!");
            return;
        }

        L.print("departure", "start:%s  dep obj:%s", getBusinessId(), toString());


        mNeedNotify = true; // 重置通知
        lastZoom = -1;// 重置
        //0.注册地图监听
        registerListener();
        //1.注册出发点事件接收
        DepartureLocationStore.getInstance().registerReceiver(this);
        //2.注册网络变化广播
        networkConnected = checkNetworkConnected(mDepartureParam.getContext());
        registerNetworkReceiver();
        needNotifyAddressByStartDrag = true;
        //3.标记下操作状态
        isControllerStart = true;
    }

    /**
     * Interpolates the top and bottom padding over 0..100 in integer steps while left and right
     * jump straight to the target. For example, from top 100 to 300 at step 50 the top is 100 +
     * 200 * 50 / 100 = 200. targetPaddingRect must be non-null whenever the map has a padding.
     */
    @Override
    public void startMapStyleAnimation(long time, final Padding targetPaddingRect, final DepartureAnimationCallback callback, boolean isMinToMax) {

        final Map mMap = mDepartureParam.getMap();
        if (null != mMap && mMap.getCameraPosition() != null) {

            LatLng center = mMap.getCameraPosition().target;
            L.print("departure", "startMapStyleAnimation-1-targetPadding==" + (targetPaddingRect != null ? targetPaddingRect : "null") + "--center=" + center + "--isMinToMAx==" + isMinToMax);

            final Padding fromRect = mMap.getPadding();
            ValueAnimator animator = ValueAnimator.ofInt(0, 100);
            animator.setDuration(time);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curr = (Integer) animation.getAnimatedValue();
                    if (fromRect != null) {
                        int topPadding = fromRect.top + (targetPaddingRect.top - fromRect.top) * curr / 100;
                        int bottomPadding = fromRect.bottom + (targetPaddingRect.bottom - fromRect.bottom) * curr / 100;
                        mMap.setPadding(targetPaddingRect.left, topPadding, targetPaddingRect.right, bottomPadding);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (mMap != null && mMap.getUiSettings() != null) {
                        mMap.getUiSettings().setAllGesturesEnabled(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mMap != null && mMap.getUiSettings() != null) {
                        mMap.getUiSettings().setAllGesturesEnabled(true);
                    }
                    if (callback != null) {
                        callback.animationtEnd(FenceController.isinFenceCondition());
                    }
                    doBestView();
                    DepartureTaskManger.getInstance().execute();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Gestures are switched off here and back on in both the end and cancel
                    // handlers, so every start is paired with a restore.
                    if (mMap != null && mMap.getUiSettings() != null) {
                        mMap.getUiSettings().setAllGesturesEnabled(false);
                    }
                }
            });
            animator.start();
        } else {
            L.print("departure", "startMapStyleAnimation-1-null == mMap || null == mMap.getCameraPosition()");
        }
    }

    /**
     * Markers and fences are removed even when not started. A started controller then unregisters
     * everything, drops queued tasks and the pin, and bumps the task id so results still in flight
     * are outdated.
     */
    @Override
    synchronized public void stop() {
        if (recommendDepartureController != null) {
            recommendDepartureController.removeRecommendDepartureMarks();
        }

        if (fenceController != null) {
            fenceController.removeLine();
            fenceController.removeFence();
        }

        if (!isControllerStart) {
            return;
        }

        L.print("departure", "stop");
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

    @Override
    public void updateCurrentLocation(Location location) {
        if (location == null) {
            return;
        }
        mCurrentLocation = location;
    }

    /**
     * Picks the recommended point that coincides with the map centre, or null, and adsorbs to it.
     */
    public void updateRecommendDepartureMarksAndAdsorb() {
        LatLng latLng = getMapCenterLatlng();
        RpcPoi recommendDepartureAddress = DepartureLoadingTask.findSameAddr(DepartureLocationStore.getInstance().getRecommendDepartureAddressList(), latLng);
        updateRecommendDepartureMarksAndAdsorb(recommendDepartureAddress);
    }


    /**
     * Fits a zoom for the target point. For "drag_map" the current map zoom wins when known; for
     * other reasons the minimum-size map without a fence uses doBestViewInMinMap. For example, a
     * drag at zoom 16 uses 16. A level that is not positive takes the path without a zoom.
     */
    public void updateRecommendDepartureMarksAndAdsorbByLevel(RpcPoi recommendDepartureAddress, String reason) {
        Float level = -1f;

        if (recommendDepartureAddress != null) {
            float defaultLevel = 14;
            if (configInfoProvider != null) {
                //根据接位页面标识
                defaultLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin);
            }
            LatLng bestPoint = new LatLng(recommendDepartureAddress.base_info.lat, recommendDepartureAddress.base_info.lng);
            LatLng currentLatLng = null;
            if (null != mCurrentLocation) {
                currentLatLng = new LatLng(mCurrentLocation.latitude, mCurrentLocation.longtitude);
            }
            level = FenceController.getBestLevelInFenceControllerVersion(defaultLevel,mDepartureParam.getMap(),bestPoint, mPadding, currentLatLng);
            if (!"drag_map".equalsIgnoreCase(reason)) {
                if (isVersion6XMin && !FenceController.isinFenceCondition()) {
                    level = doBestViewInMinMap(bestPoint);
                    L.print("departure", " doBestViewInMinMap-level " + level);
                }
            }
        }

        // 拖拽时沿用当前地图级别
        if (TextUtils.equals(reason, "drag_map")) {
            double tempLevel = getCurMapZoomLevel();
            level = (tempLevel == -1) ? level : (float) tempLevel;
        }
        if (level > 0) {
            updateRecommendDepartureMarksAndAdsorbInternal(recommendDepartureAddress, null, true, level, false, reason);
        } else {
            updateRecommendDepartureMarksAndAdsorb(recommendDepartureAddress, null, true, null);
        }
    }

    /**
     * 刷新推荐点并吸附，默认执行吸附动画
     *
     * @param recommendDepartureAddress 可空
     */
    public void updateRecommendDepartureMarksAndAdsorb(RpcPoi recommendDepartureAddress) {
        updateRecommendDepartureMarksAndAdsorb(recommendDepartureAddress, null, true, null, false);// 默认执行吸附动画
    }

    public void updateRecommendDepartureMarksAndAdsorb(RpcPoi recommendDepartureAddress, Padding padding, boolean animate, Float level) {
        updateRecommendDepartureMarksAndAdsorbInternal(recommendDepartureAddress, padding, animate, level, false, "unknown");
    }

    /**
     * 说明：刷新推荐点并吸附，在主线程执行
     *
     * @param recommendDepartureAddress 吸附点
     * @param padding                   地图 padding
     * @param animate                   是否动画
     * @param level                     缩放级别
     * @param isForce                   是否强制调整级别
     */
    public void updateRecommendDepartureMarksAndAdsorb(final RpcPoi recommendDepartureAddress, final Padding padding, final boolean animate,
                                                       final Float level, final boolean isForce) {
        // Adsorbing touches map markers and the camera, so calls from other threads are posted to
        // the UI thread; on the main thread it runs at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateRecommendDepartureMarksAndAdsorbInternal(recommendDepartureAddress, padding, animate, level, isForce, "unknown");
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateRecommendDepartureMarksAndAdsorbInternal(recommendDepartureAddress, padding, animate, level, isForce, "unknown");
                }
            });

        }
    }

    /**
     * A null point is ignored. Padding is applied and any running animation is stopped before the
     * new update, so the update uses the new padding.
     */
    public void animateCamera(final LatLng latLng, Padding padding, boolean animate, final Float zoomLevel) {
        if (latLng == null) {
            return;
        }
        if (padding != null) {
            L.print("departure", "set map padding left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
            mDepartureParam.getMap().setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        mDepartureParam.getMap().stopAnimation();
        CameraUpdate cameraUpdate;
        if (zoomLevel != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        }
        // Animated updates take 100 ms, and only while the static first-call flag is still true.
        if (animate && isFirstCallAnimateCamera) {
            cameraUpdate.getParams().animate = true;
            mDepartureParam.getMap().animateCamera(cameraUpdate, 100, new Map.CancelableCallback() {
                @Override
                public void onCancel() {
                    L.print("departure", "onCancel animateCamera latlng: " + String.valueOf(latLng) + " zoomLevel: " + String.valueOf(zoomLevel));
                }

                @Override
                public void onFinish() {
                    L.print("departure", "onFinish animateCamera latlng: " + String.valueOf(latLng) + " zoomLevel: " + String.valueOf(zoomLevel));
                }
            });
        } else {
            isFirstCallAnimateCamera = false;
            mDepartureParam.getMap().moveCamera(cameraUpdate);
        }
        // 冷启动首页埋点：记录地图稳定时间
        ColdHomePageTrack coldHomePageTrack = ColdHomePageTrack.Companion.getINSTANCE();
        // Records the map stable time for cold-start tracking when the start stage is not 1, and
        // reports only once the map load has also finished and a listener exists.
        if (coldHomePageTrack.getStartInfoStage() != 1) {
            coldHomePageTrack.setMapStableTime(System.currentTimeMillis());
            if (coldHomePageTrack.isMapLoadFinish() && coldHomePageTrack.getMapLoadListener() != null) {
                coldHomePageTrack.getMapLoadListener().onReport();
            }
        }
        L.print("departure", "animateCamera latlng: " + latLng + " animate: " + animate + " zoomLevel: " + zoomLevel);
    }

    @Override
    public void startMapStyleAnimation(final Padding targetPaddingRect) {
        Map map = mDepartureParam.getMap();
        L.print("departure", "startMapStyleAnimation-2-targetPadding=" + targetPaddingRect);
        if (null != map && map.getCameraPosition() != null && targetPaddingRect != null) {
            map.setPadding(targetPaddingRect.left, targetPaddingRect.top, targetPaddingRect.right, targetPaddingRect.bottom);
        } else {
            L.print("departure", "startMapStyleAnimation-2-null == mMap || null == mMap.getCameraPosition()");
        }
    }

    /**
     * With keeplevel the current zoom is kept; otherwise, or with no camera, the fence best level
     * is computed, and the given zoom is the last fallback.
     */
    @Override
    public void setStationFunctionAreaFence(StationV3FunctionArea curFunctionArea, Padding padding, boolean keeplevel, float zoom) {
        if (curFunctionArea != null) {
            fenceController.fenceDrawOrRemove(curFunctionArea.fenceInfo, null);
            DepartureLocationStore.getInstance().setCurrentFenceInfo(curFunctionArea.fenceInfo);
            DepartureLocationStore.getInstance().setCurrentRecommendPoi(curFunctionArea.areaRecPoi);

            if (curFunctionArea.fenceInfo != null && !TextUtils.isEmpty(curFunctionArea.fenceInfo.fenceId)) {
                // 设置吸附模式
                RpcPoi adsorbPoint = DepartureLoadingTask.findRecommendAdsorbPoint(curFunctionArea.areaRecPoi);
                if (adsorbPoint != null) {
                    LatLng adsorbLatLng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(adsorbPoint,
                            adsorbPoint.base_info.is_recommend_absorb == 1, adsorbLatLng,
                            mDepartureParam.getBizId(), true, LocaleCodeHolder.getInstance().getCurrentLang(),
                            "select_function",
                            "station", DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6, false));
                    needNotifyAddressByStartDrag = false;
                    L.print("departure", "setStationFunctionAreaFence set station fence, move to %s", adsorbPoint.toString());

                } else if (curFunctionArea.areaRecPoi != null && !curFunctionArea.areaRecPoi.isEmpty()) {
                    adsorbPoint = curFunctionArea.areaRecPoi.get(0);
                }
                float level = -1;
                Map map = mDepartureParam.getMap();
                if (keeplevel && map != null) {
                    CameraPosition cp = map.getCameraPosition();
                    if (cp != null) {
                        level = (float) cp.zoom;
                    }
                }
                if (level == -1 && adsorbPoint != null) {
                    float defaultLevel = 14;
                    if (configInfoProvider != null) {
                        //根据接位页面
                        defaultLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin);
                    }
                    LatLng result = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
                    level = FenceController.getBestLevelInFenceControllerVersion(defaultLevel, mDepartureParam.getMap(), result, padding);
                }
                updateRecommendDepartureMarksAndAdsorb((adsorbPoint != null ? adsorbPoint : null), padding, true, ((level > 0) ? level : zoom), true);
            }
        }
    }

    /**
     * isDraging is read before it is cleared, so the stop handling knows whether this rest ended a
     * drag.
     */
    private void handleMapStable() {
        boolean drag = isDraging;

        isMapStable = true;
        checkMapStopMove(drag);
        isDraging = false;

        checkZoomChanged();
    }


    /**
     * Moves the pin to a given point. When the camera must move, it bumps the task id for
     * back_to_loc, refits the zoom in a must-absorb fence, and animates; the lookup then follows
     * from the map rest. When the camera stays put, or the location is null, it re-announces the
     * stored address instead.
     */
    @Override
    public void changeDepartureLocation(LatLng departureLocation, String coordinateType, Padding padding, boolean needMoveMap, boolean needNotify, boolean isAnimate, Float animateZoomlevel) {
        // For sug or recommended selections the store is cleared first when DepartureApollo
        // enables it, so no old fence applies to the new point.
        if (DepartureApollo.isRemoveFenceBeforeRequest() && DepartureLocationStore.getInstance().isSugOrRecOperation()) {
            L.print("departure", "changeDepartureLocation--DepartureLocationStore.clear()");
            DepartureLocationStore.getInstance().clear();
        } else {
            L.print("departure", "changeDepartureLocation");
        }
        if (departureLocation != null) {
            if (!isStarted()) {
                start();
            }
            this.mPadding = padding;
            recoverNetworkRequest = false;
            // The first-location tracking fires only while no pin exists yet on a measured map,
            // which is before the first pin appears.
            if (hpNewCommonPoiMarker == null && mDepartureParam.getMap().getViewWidth() != 0) {
                // 大头针出现前上报首次定位埋点
                Double lon = null;
                Double lat = null;
                Long lontAt = null;
                if (mCurrentLocation != null) {
                    lat = mCurrentLocation.latitude;
                    lon = mCurrentLocation.longtitude;
                    lontAt = mCurrentLocation.time;
                }

                Double zoom = null;
                if (mDepartureParam.getMap() != null && mDepartureParam.getMap().getCameraPosition() != null) {
                    zoom = mDepartureParam.getMap().getCameraPosition().zoom;
                }

                DepartureTrack.traceFirstLocation4Departure(departureLocation.longitude,
                        departureLocation.latitude, lon, lat, lontAt, zoom, needMoveMap, mDepartureParam);
            }
            L.print("departure", "changeDepartureLocation move to %s", departureLocation);
            mMove2AdsorbPoint = needMoveMap;
            mNeedNotify = needNotify;
            mDepartureLocation = departureLocation;
            if (mDepartureParam == null) {
                L.print("departure", "changeDepartureLocation mDepartureParam is null.");
                return;
            }

            String mAbortType = "change_departure_no_fence";
            String searchIds = "no_search_id";
            String startPoint = "no_start";
            FenceInfo fenceInfo = null;
            if (checkNeedMoveCamera(departureLocation, animateZoomlevel)) {
                if (mDepartureLocation != null) {
                    needNotifyAddressByStartDrag = true;
                    // 回到定位点时作废之前的加载任务
                    if ("back_to_loc".equals(DepartureLocationStore.getInstance().getOperation())) {
                        lastLoadingTaskId.incrementAndGet();
                    }
                    // 不用查询，直接 change
                    if ("change_product".equals(DepartureLocationStore.getInstance().getOperation())) {
                        checkNeednotifyDepartureAddress(animateZoomlevel);
                    }

                    fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();

                    // In a must-absorb fence the fence best level replaces the requested zoom when
                    // the point is inside the fence or equals the stored departure; a non-positive
                    // level keeps the requested zoom.
                    if (FenceController.isFenceMustAbsorb() && fenceController.isFenceEnable()) {
                        boolean insFence = fenceController.positionIsInFence(fenceInfo, mDepartureLocation);
                        boolean isSameLatlng = LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(), mDepartureLocation);
                        boolean isFenceSuit = insFence || isSameLatlng;
                        if (isFenceSuit) {
                            float mapLevel = 14;
                            if (configInfoProvider != null) {
                                //根据接位页面
                                mapLevel = DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin);
                            }
                            float zoom = FenceController.getBestLevelInFenceControllerVersion(mapLevel, mDepartureParam.getMap(), mDepartureLocation, padding);
                            animateZoomlevel = (zoom > 0) ? zoom : animateZoomlevel;
                        }
                    }
                    // isTouchUp is forced to true so the map rest after this programmatic move
                    // passes checkMapStopMove.
                    isTouchUp = true;
                    animateCamera(new LatLng(mDepartureLocation.latitude, mDepartureLocation.longitude), padding, isAnimate, animateZoomlevel);
                }
            } else if (mNeedNotify) {
                // Same point and zoom: only the recommendation icons are refreshed and the stored
                // address is re-announced at the camera target, with no lookup.
                if (recommendDepartureController != null) {
                    recommendDepartureController.updateRecommendMarkerIcon(DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                }
                DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
                if (departureAddress != null) {

                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(departureAddress.getAddress(),
                            departureAddress.isRecommendPoi(),
                            mDepartureParam.getMap().getCameraPosition().target, mDepartureParam.getBizId(),
                            (true || departureAddress.isRecommendPoi()), departureAddress.getLanguage(), DepartureLocationStore.getInstance().getOperation(),
                            departureAddress.isRecommendPoi() ? "frontend" : "none"
                            , DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6, false));

                    fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                    RpcPoi address = departureAddress.getAddress();
                    if (address != null) {
                        searchIds = address.searchId;
                    }
                    if (fenceInfo != null) {
                        mAbortType = fenceInfo.fenceId;
                    }
                    startPoint = address != null ? address.toString() : "no_start";
                    DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                            DepartureLocationStore.getInstance().getOperation() + "_change_departure_no_move_camera", mAbortType, searchIds, address == null ? null : address.base_info);
                    L.print("departure", "changeDepartureLocation the same point move to %s", startPoint);
                }
            }
        } else {
            // A null location re-announces the stored address at the current camera target when
            // notifications are on.
            if (mNeedNotify) {
                DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
                if (departureAddress != null) {
                    String mAbortType = "change_departure_no_fence";
                    String searchIds = "no_search_id";
                    String startPoint = "no_start";
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(departureAddress.getAddress(),
                            departureAddress.isRecommendPoi(),
                            mDepartureParam.getMap().getCameraPosition().target, mDepartureParam.getBizId(),
                            (true || departureAddress.isRecommendPoi()), departureAddress.getLanguage(), DepartureLocationStore.getInstance().getOperation(),
                            departureAddress.isRecommendPoi() ? "frontend" : "none"
                            , DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6, false));
                    FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                    RpcPoi address = departureAddress.getAddress();
                    if (address != null) {
                        searchIds = address.searchId;
                    }
                    if (fenceInfo != null) {
                        mAbortType = fenceInfo.fenceId;
                    }
                    startPoint = address != null ? address.toString() : "no_start";
                    DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                            DepartureLocationStore.getInstance().getOperation() + "_change_departure_no_move_camera", mAbortType, searchIds, address == null ? null : address.base_info);
                    L.print("departure", "changeDepartureLocation the same point move to %s", startPoint);
                }
            }
        }
    }


    @Override
    public void removeDepartureBubble(boolean animate) {
        if (hpNewCommonPoiMarker != null && hpNewCommonPoiMarker.getMarker() != null) {
            hpNewCommonPoiMarker.getMarker().removeViewFromBubbleLayout(animate);
        }
    }

    /**
     * Applies a ready reverse-lookup result with no new request. In order it uses the raw start
     * point when recommendations are hidden, else a recommended adsorb point, else a
     * recommendation at the start point, else the start point with markers refreshed. The start
     * POI is dereferenced, so it must be non-null.
     */
    @Override
    public void changeDepartureLocation(ReverseStationsInfo reverseStationsInfo, Padding padding, Float zoomLevel) {
        L.print("departure", "changeDepartureLocation locationandpoiinfo");
        if (reverseStationsInfo == null) {
            return;
        }
        if (!isStarted()) {
            start();
        }
        this.mPadding = padding;
        DepartureLocationStore.getInstance().setReverseResult(reverseStationsInfo);
        DepartureLocationStore.getInstance().setIsFirstLaunch(false);
        LatLng startLatLng = new LatLng(reverseStationsInfo.getStartPoi().base_info.lat, reverseStationsInfo.getStartPoi().base_info.lng);
        String specialPoiList = reverseStationsInfo.specialPoiList;
        if (!getRecommendDepartureController().isShowMarker()) {
            // 不展示推荐点时直接使用反查结果
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, startLatLng, specialPoiList,
                    mDepartureParam.getBizId(), mNeedNotify, "unknown", "none", mDepartureParam.getDepartureType(),
                    DepartureControllerType.DEPARTURE_V6);
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            RpcPoi startPoi = reverseStationsInfo.getStartPoi();
            DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                    DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_no_show_rec",
                    (null == fenceInfo ? "location_and_poi_no_fence" : fenceInfo.fenceId),
                    (null == startPoi ? "" : startPoi.searchId), (null == startPoi ? null : startPoi.base_info));
            L.print("departure", "changeDepartureLocation location_and_poi_no_show_rec move to %s", startPoi != null ? startPoi.toString() : "");
            animateCamera(startLatLng, padding, false, zoomLevel);
            return;
        }
        fenceController.fenceDrawOrRemove(reverseStationsInfo.startFenceInfo, reverseStationsInfo.fenceList);
        RpcPoi parkingPoi;
        // A parking line is shown only when the result has a line type, an adsorb POI and a
        // registered callback; otherwise an existing callback is told to remove the line.
        if (!TextUtils.isEmpty(reverseStationsInfo.lineType) && (parkingPoi = reverseStationsInfo.getAdsorbPoi()) != null && getDepartureParkingCallBack() != null) {
            getDepartureParkingCallBack().onGetParkingLine(parkingPoi);
        } else if (getDepartureParkingCallBack() != null) {
            L.print("departuretask", "handleNeedRequestParkingArea--onRemoveParkingLine()");
            getDepartureParkingCallBack().onRemoveParkingLine();
        }
        RpcPoi adsorbPoint = DepartureLoadingTask.findRecommendAdsorbPoint(reverseStationsInfo.getRecommendPois());
        float defaultLevel = 14;
        if (adsorbPoint != null) {
            // 存在推荐吸附点时吸附到推荐点
            LatLng adsorbLatLng = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, adsorbLatLng, adsorbPoint, specialPoiList,
                    mDepartureParam.getBizId(), mNeedNotify, "unknown", "backend", mDepartureParam.getDepartureType(),
                    DepartureControllerType.DEPARTURE_V6);
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                    DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_absorb_rec",
                    (null == fenceInfo ? "location_and_poi_no_fence" : fenceInfo.fenceId), adsorbPoint.searchId, adsorbPoint.base_info);
            L.print("departure", "changeDepartureLocation location_and_poi_absorb_rec move to %s", adsorbPoint.toString());
            LatLng result = new LatLng(adsorbPoint.base_info.lat, adsorbPoint.base_info.lng);
            float level = FenceController.getBestLevelInFenceControllerVersion(configInfoProvider != null
                    ? DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin) : defaultLevel,
                    mDepartureParam.getMap(), result, padding);
            updateRecommendDepartureMarksAndAdsorb(adsorbPoint, padding, false, (level > 0) ? Float.valueOf(level) : zoomLevel);
            return;
        }
        RpcPoi sameAddrPoi = DepartureLoadingTask.findSameAddr(reverseStationsInfo.getRecommendPois(), startLatLng);
        // A recommendation at the same point as the start is announced as a back-end match and
        // adsorbed without animation.
        if (sameAddrPoi != null) {
            // 反查点与某个推荐点相同
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, startLatLng, sameAddrPoi, specialPoiList,
                    mDepartureParam.getBizId(), mNeedNotify, "unknown", "backend", mDepartureParam.getDepartureType(),
                    DepartureControllerType.DEPARTURE_V6);
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                    DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_same_addr",
                    (null == fenceInfo ? "location_and_poi_no_fence" : fenceInfo.fenceId), sameAddrPoi.searchId, sameAddrPoi.base_info);
            L.print("departure", "changeDepartureLocation location_and_poi_same_addr move to %s", sameAddrPoi.toString());
            LatLng result = new LatLng(sameAddrPoi.base_info.lat, sameAddrPoi.base_info.lng);
            float level = FenceController.getBestLevelInFenceControllerVersion(configInfoProvider != null
                    ? DepartureApollo.getMinLevelValVersion(configInfoProvider.getPageId(), isVersion6XMin) : defaultLevel,
                    mDepartureParam.getMap(), result, padding);
            updateRecommendDepartureMarksAndAdsorb(sameAddrPoi, padding, false, (level > 0) ? Float.valueOf(level) : zoomLevel);
            return;
        }
        // With no matching recommendation, the start point itself is announced, the camera moves
        // there without animation, and the markers are refreshed with no adsorb target.
        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, startLatLng, specialPoiList,
                mDepartureParam.getBizId(), mNeedNotify, "unknown", "none", mDepartureParam.getDepartureType(),
                DepartureControllerType.DEPARTURE_V6);
        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        RpcPoi startPoi = reverseStationsInfo.getStartPoi();
        DepartureTrack.trackDeparturePoiInfo(true, recommendDepartureController.isShowMarker(),
                DepartureLocationStore.getInstance().getOperation() + "_location_and_poi_no_rec",
                (null == fenceInfo ? "location_and_poi_no_fence" : fenceInfo.fenceId),
                (null == startPoi ? "no_search_id" : startPoi.searchId), (null == startPoi ? null : startPoi.base_info));
        L.print("departure", "changeDepartureLocation location_and_poi_no_rec move to %s", (null == startPoi ? "no_start" : startPoi.toString()));
        animateCamera(startLatLng, padding, false, zoomLevel);
        updateRecommendDepartureMarksAndAdsorb(null, padding, false, zoomLevel);
    }

    /**
     * Queued form of a map stop; it keeps the drag flag from the moment of queueing and runs
     * handleMapStable when the task manager executes it.
     */
    public class DragMapStableTask implements Runnable {
        boolean drag;

        public DragMapStableTask(boolean drag) {
            this.drag = drag;
        }

        @Override
        public void run() {
            L.print("departure", "DragRegoTask-run");
            handleMapStable(drag);


        }
    }


    // 出发点选择地图监听 listener
    public class Listener implements Map.OnMapAllGestureListener, Map.OnCameraChangeListener {

        /**
         * Any camera change enables stable handling and marks the map unstable. In a must-absorb
         * fence it draws a connector from the centre to the nearest recommendation while started,
         * and removes the connector when the centre reaches that point or leaves the fence.
         */
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

            if (!enableMapStable) {
                enableMapStable = true;
            }

            if (isMapStable) {
                isMapStable = false;
            }
            // 围栏内必须吸附时，绘制中心点到目标推荐点的连线
            if (FenceController.isFenceMustAbsorb() && recommendDepartureController.isShowMarker() && fenceController.isFenceEnable()) {
                FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                boolean inFence = fenceController.positionIsInFence(fenceInfo, cameraPosition.target);
                if (inFence) {
                    RpcPoi rpcPoi = fenceController.findTargetRecommend(cameraPosition.target, DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                    if (rpcPoi != null) {
                        LatLng targetNear = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
                        if (!cameraPosition.target.equals(targetNear) && isControllerStart) {
                            fenceController.addLine(targetNear, cameraPosition.target);
                        } else {
                            fenceController.removeLine();
                        }
                    }
                } else {
                    fenceController.removeLine();
                }
            }
        }

        /**
         * In the minimum-size map a double tap passes 6 to the trigger listener and a long press
         * passes 7; the tap is not consumed.
         */
        @Override
        public boolean onDoubleTap(float x, float y) {
            L.print("departure", "onDoubleTap--isVersion6XMin==" + isVersion6XMin);
            if (isVersion6XMin && mapOperationTriggerListener != null) {
                mapOperationTriggerListener.onMapOperationTrigger(6);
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
         * Marks the finger as down, so checkMapStopMove waits for onUp even if the camera settles
         * first.
         */
        @Override
        public boolean onDown(float x, float y) {
            L.print("departure", "onDown");
            isTouchUp = false;

            return false;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY) {

            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            L.print("departure", "onLongPress--isVersion6XMin==" + isVersion6XMin);
            if (isVersion6XMin && mapOperationTriggerListener != null) {
                mapOperationTriggerListener.onMapOperationTrigger(7);
            }

            return false;
        }

        @Override
        public boolean onMove(float x, float y) {
            return false;
        }

        /**
         * Map-stable events arriving before stable handling is enabled are dropped, but the
         * gesture flags are still cleared so they cannot leak into the next rest.
         */
        @Override
        public void onMapStable() {
            L.print("departure", "onMapStable " + getBusinessId() + " dep obj:" + DepartureController60.this.toString());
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

        /**
         * Only the first scroll of a gesture starts a drag, adds the pin and sets the operation to
         * "drag_map"; later scrolls only mark the gesture.
         */
        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            isGestureTriggerd = true;
            if (!isDraging) {
                L.print("departure", "onScroll " + getBusinessId());
                if (mDepartureParam != null && DepartureUtil.isDenyDisplayInVisitorMode(mContext, mDepartureParam.isVisitorMode(), isHasGetDeparture)) {
                    //游客模式下不显示出发点
                    L.print("departure","visitor mode，no loc permission，no display departure");
                }else {
                    onStartDragging();
                    addDepartureMarker();
                }

                setOperation("drag_map");
                isDraging = true;
            }
            //记录是否拖动过地图，用于埋点
            if(!isDraged4Track){
                isDraged4Track = true;
            }
            setHasDragged(true);
            if (isMapStable) {// 地图移动的时候将任务标记为无效
                // A scroll on a settled map bumps the task id, so a lookup started for the
                // previous rest is outdated.
                lastLoadingTaskId.getAndIncrement();
                isMapStable = false;
            }

            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            L.print("departure", "onSingleTap--isVersion6XMin==" + isVersion6XMin);
            if (isVersion6XMin && mapOperationTriggerListener != null && isAllowTigger) {
                mapOperationTriggerListener.onMapOperationTrigger(6);
            }

            return false;
        }

        @Override
        public boolean onTwoFingerDown() {
            return false;
        }

        @Override
        public boolean onTwoFingerMoveAgainst(PointF start, PointF end, double nowDistance, double preNowDistance) {
            isTwoFingerMoveAgainst = true;
            return false;
        }

        @Override
        public boolean onTwoFingerMoveHorizontal(float move) {
            return false;
        }

        @Override
        public boolean onTwoFingerMoveVertical(float move) {
            return false;
        }

        @Override
        public boolean onTwoFingerRotate(PointF start, PointF end, float angle) {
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
         * Lifting the finger runs the stop checks only when the centre differs from the stored
         * departure point; a tap that leaves the map where it was does nothing.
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
    }

    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (isControllerStart) {
                    boolean currentNetWorkState = checkNetworkConnected(context);
                    // Reacts only to a disconnected-to-connected change while started, with no
                    // stored address and a settled map; it reruns the stop handling and then sets
                    // recoverNetworkRequest, which doReceiveAddressChangeEvent reads and clears.
                    if (currentNetWorkState && !networkConnected && DepartureLocationStore.getInstance().getDepartureAddress() == null && isMapStable) {
                        checkMapStopMove(false);
                        //point recover
                        recoverNetworkRequest = true;
                    }
                    networkConnected = currentNetWorkState;
                }
            }
        }

    }


    /**
     * onGetParkingLine receives the adsorb POI of a reverse result that has a line type;
     * onRemoveParkingLine is called in every other case where a callback is set.
     */
    public interface DepartureParkingCallBack {
        void onGetParkingLine(RpcPoi poi);

        void onRemoveParkingLine();
    }
}
