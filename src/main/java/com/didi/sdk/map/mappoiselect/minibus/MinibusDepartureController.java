/*
 * Drives the pickup pin for the minibus flow on a shared map. Camera and gesture callbacks decide
 * when the map has settled, and then MinibusDepartureLoadingTask runs look up the address at the
 * map center. onReceive handles result events of the minibus departure action: it updates the pin,
 * redraws the station circle and markers, and posts the outcome to the registered
 * OnDepartureAddressChangedListener objects on the UI thread. State is shared through the
 * DepartureLocationStore singleton, two static flags and lastLoadingTaskId, which is bumped so
 * that older tasks are superseded. start() registers the listeners and receivers that stop()
 * removes.
 */
package com.didi.sdk.map.mappoiselect.minibus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.util.CollectionUtil;
import com.didi.map.element.draw.marker.MiniBusMapElementController;
import com.didi.map.element.draw.utils.MapElementDrawUtils;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubbleFactory;
import com.didi.sdk.map.common.minibus.MiniBusPinMarker;
import com.didi.sdk.map.common.minibus.MiniBusPinMarkerWrapperView;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureController60;
import com.didi.sdk.map.mappoiselect.DepartureControllerType;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureStoreInfo;
import com.didi.sdk.map.mappoiselect.DepartureTaskManger;
import com.didi.sdk.map.mappoiselect.DepartureType;
import com.didi.sdk.map.mappoiselect.IDepartureController;
import com.didi.sdk.map.mappoiselect.R;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.listener.DepartureAnimationCallback;
import com.didi.sdk.map.mappoiselect.listener.IMapOperationTriggerListener;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureCityModel;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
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
import com.sdk.poibase.model.minibus.MiniBusRadius;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StationFencePoi;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小巴场景的上车点管理器
 */
public class MinibusDepartureController implements IDepartureController {

    public static final String TAG = "MinibusDepartureController";

    /**
     * Supplies the map, context, business id, departure type and visitor-mode flag. Nearly every
     * method dereferences it without a check, so it must be non-null from construction on.
     */
    @NonNull
    private final IDepartureParamModel mDepartureParam;

    /**
     * Read once from the param model and may be null. The visitor-mode, permission and end-icon
     * paths check it before use.
     */
    @Nullable
    private final Context mContext;

    // 驾车停车弹窗回调
    public DepartureController60.DepartureParkingCallBack mDepartureParkingCallBack;

    /**
     * 业务Caller编号
     */
    private String mBusinessCallerId;

    /**
     * 业务自定义的参数
     */
    private String mBusinessExtendParams;

    //  是否需要自动移动到上车点
    private boolean mMove2AdsorbPoint = true;

    //  true--需要把地图反查地址结果回调给界面
    private boolean mNeedNotify = true;

    /**
     * Kept so that a pin recreated by addDepartureMarker gets the same bubble click handler.
     * stop() clears it, so a pin made after a restart has no handler until setBubbleClick is
     * called again.
     */
    @Nullable
    private View.OnClickListener mBubbleClickListener;

    /**
     * Upper end of the padding animators' value range. Each frame divides the animated value by
     * this number to get the fraction travelled, so a value of 2500 moves the padding a quarter of
     * the way.
     */
    private static int MAX_ANIMATION_VALUE = 10000;

    /**
     * The single pickup pin, or null when none is shown. isShowDepartureMarker and the add and
     * remove paths use its nullness as the shown state.
     */
    @Nullable
    private MiniBusPinMarker hpDepartureMarker;

    /**
     * Replaced by addMapOperationTriggerListener and cleared by removeMapOperationTriggerListener.
     * In this class it is read only for the log line in onMapStopMove.
     */
    @Nullable
    private IMapOperationTriggerListener mapOperationTriggerListener;

    /**
     * 为false时忽略地图稳定回调，地图发生移动后置为true
     */
    private static boolean enableMapStable;

    /**
     * Draws the station circle, the station markers and the end icon on the param model's map.
     * hideAll() clears them on every result and on stop().
     */
    @NonNull
    private final MiniBusMapElementController miniBusMapElementController;

    /**
     * The last non-null fix passed to updateCurrentLocation. isNearBetweenDepartureAndUserLocation
     * and doBestViewInMinMap read it; until the first fix both treat it as missing.
     */
    @Nullable
    private Location mCurrentLocation; // 当前定位点

    /**
     * Static, so one value is shared by every instance. Every scroll sets it to true, and only
     * setHasDragged can clear it.
     */
    private static boolean hasDragged; // 用户拖动场景使用

    /**
     * map padding
     */
    @Nullable
    private Padding mPadding;

    /**
     * isDraging is true from the first scroll of a drag until handleMapStable() captures and
     * clears it. That value becomes the isDrag argument of the loading task.
     */
    private boolean isDraging = false;
    /**
     * Turns false on every camera change and on a scroll over a settled map, and turns true in
     * handleMapStable(). checkMapStopMove needs it together with isTouchUp.
     */
    private boolean isMapStable = false;
    private boolean isTouchUp = true;
    private boolean isGestureTriggerd = false;
    private boolean isTwoFingerMoveAgainst = false;
    /**
     * Starts at -1, so the first checkZoomChanged after start() always reports a change. Because
     * any real zoom is larger than -1, that first report is "in".
     */
    private float lastZoom = -1;
    /**
     * One object serves as both the camera listener and the gesture listener, so registerListener
     * and unRegisterListener pass the same reference.
     */
    @NonNull
    private final Listener listener = new Listener();
    /**
     * Created once so that registerNetworkReceiver and unRegisterNetworkReceiver act on the same
     * receiver instance.
     */
    @NonNull
    private final NetworkReceiver networkReceiver = new NetworkReceiver();
    /**
     * Address listeners without duplicates. The dispatch methods iterate over this list inside
     * runnables posted to the UI thread.
     */
    @NonNull
    private final List<DepartureController.OnDepartureAddressChangedListener> departureAddressChangedListeners =
            new ArrayList<>();
    /**
     * Generation counter for address lookups. Each new task takes incrementAndGet(). Drag start,
     * stop() and a scroll over a settled map bump it without starting a task, so the newest id
     * always belongs to the latest request. getLastLoadingTaskId exposes it.
     */
    @NonNull
    private final AtomicInteger lastLoadingTaskId = new AtomicInteger(-1);
    @Nullable
    private RpcPoi adsorptionAddr = null; // 自动吸附的地址，如果当前地图中心点与adsorptionAddr的地址一样，则清空adsorptionAddr
    /**
     * Set by start() and cleared by stop(). While it is false, adsorbToPoiInternal returns at once
     * and NetworkReceiver ignores broadcasts.
     */
    private boolean isControllerStart = false;
    /**
     * When true and the stored address already sits at the map center, handleMapStable publishes
     * that address again instead of loading a new one. Every success or error event clears it.
     */
    private boolean needNotifyAddressByStartDrag = false;// 是否需要反查
    /**
     * The last known connectivity, so that NetworkReceiver reacts only to a change from
     * disconnected to connected.
     */
    private boolean networkConnected = false;
    /**
     * Set on scroll and cleared after each result event. While it is set, the stable-map tracking
     * report is skipped for a result that came from a drag.
     */
    private boolean isDraged4Track = false;// 是否被拖拽
    /**
     * Set when a reconnect retries the lookup. The next result event reads it to skip the tracking
     * report and then clears it.
     */
    private boolean recoverNetworkRequest = false; // 是恢复网络的请求
    /**
     * 是否已经有出发点
     */
    public boolean isHasGetDeparture = false;

    /**
     * Builds the element controller against the param model's map. No map, store or network
     * listener is registered until start().
     */
    public MinibusDepartureController(@NonNull final IDepartureParamModel departureParamModel) {
        mDepartureParam = departureParamModel;
        mContext = departureParamModel.getContext();
        miniBusMapElementController = new MiniBusMapElementController(departureParamModel.getContext(),
                departureParamModel.getMap());
    }

    /**
     * Alpha applied to the pin's child views. It is kept here so that addDepartureMarker can apply
     * it again to a new pin. INTELLIGENT_MINI_BUS_EXT scene-1 results and
     * replaceDeparturePin2ResIdIconView set it to 0.
     */
    private float departureAlpha = 1F;

    /**
     * Passed to the station markers each time showMiniBusStationMarkerAndCircle draws them. A
     * listener set later takes effect only from the next drawing.
     */
    private CollisionMarker.OnCollisionMarkerClickListener mStationMarkerClickListener = null;

    /**
     * An existing pin that reports a height of 0 is removed first, so the block below can build it
     * again in the same call.
     */
    private void addDepartureMarker() {
        if (hpDepartureMarker != null && getDepartureMakeHeight() == 0) {
            L.print("departure", "DepartureMarker is illegal,need removeDepartureMarker");
            removeDepartureMarker();
        }

        // A pin is added only when none exists and getMap().getViewWidth() is non-zero. The kept
        // departureAlpha is reapplied, so a hidden pin stays hidden when recreated.
        if (hpDepartureMarker == null &&
                mDepartureParam.getMap().getViewWidth() != 0) {
            L.print("departure", "addDepartureMarker");
            L.print(TAG, "addDepartureMarker " + mDepartureParam.getMap().getCameraPosition().target);
            hpDepartureMarker = MiniBusPinMarker.addMarker(DepartureUtil.convertDepartureParamToCommonSelectorParamConfig(mDepartureParam));
            hpDepartureMarker.getMarker().setBubbleClick(mBubbleClickListener);
            if (departureAlpha != 1F) {
                updateDepartureMarkerAlpha(departureAlpha);
            }
        }
    }

    /**
     * The bottom padding most recently animated to, or -1 before the first animation. Both
     * startMapStyleAnimation overloads return early when the target bottom equals it, so a change
     * only to top, left or right is not animated.
     */
    private int lastPaddingBottom = -1;

    /**
     * Stores the target POI, then drops it when the map center already matches its coordinates, so
     * the camera moves only when the center differs. Nothing happens if the controller is not
     * started or the POI is null.
     */
    private void adsorbToPoiInternal(RpcPoi adsorptionAddr, Padding movePadding, boolean moveAnimate,
                                     Float moveZoomLevel) {
        if (mDepartureParam == null || !isControllerStart || adsorptionAddr == null) {
            return;
        }
        this.adsorptionAddr = adsorptionAddr; // 自动吸附的地址保存下
        LatLng newLatLng = getMapCenterLatlng();
        if (this.adsorptionAddr != null &&
                LatLngUtil.isSameLatLng(newLatLng, new LatLng(this.adsorptionAddr.base_info.lat,
                        this.adsorptionAddr.base_info.lng))) {
            this.adsorptionAddr = null;
        }
        if (this.adsorptionAddr != null) {
            L.print(TAG, "adsorption PoiInfo existed.");
            animateCamera(new LatLng(this.adsorptionAddr.base_info.lat, this.adsorptionAddr.base_info.lng),
                    movePadding, moveAnimate, moveZoomLevel);
        }
    }

    /**
     * Starts the controller if needed, shows or removes the pin, and clears the bubble and the
     * circle. It then either moves the camera and lets the next stable callback handle the
     * address, or starts a lookup at once when no move is needed.
     */
    private void changeDepartureLocationInternal(LatLng latLng, String coType,
                                                 boolean animate, Float zoomLevel) {
        L.print(TAG, "changeDepartureLocationInternal latLng=" + latLng + ", cotype:" + coType);
        if (latLng == null) {
            return;
        }
        if (!isStarted()) {
            start();
        }

        DepartureType departureType = mDepartureParam.getDepartureType();
        // For the two intelligent types, a back_to_loc or default operation removes the pin
        // instead of showing it. Any other case adds a missing pin if the map view has a width.
        boolean isTaxiBusiness = (departureType == DepartureType.INTELLIGENT_MINI_BUS ||
                departureType == DepartureType.INTELLIGENT_MINI_BUS_EXT);

        String operation = DepartureLocationStore.getInstance().getOperation();
        if (isTaxiBusiness && (TextUtils.equals(operation, "back_to_loc") || TextUtils.equals(operation, "default"))) {
            removeDepartureMarker();
        } else if (hpDepartureMarker == null &&
                mDepartureParam.getMap().getViewWidth() != 0) {
            L.print("departure", "changeDepartureLocationInternal 大头针出现：回调通知外部之前");
            addDepartureMarker();
        }

        removeDepartureBubble();

        // The circle belongs to the previous address. It is removed before the move, and only a
        // new success result draws it again.
        miniBusMapElementController.removeCircle(true);


        L.print("departure", "changeDepartureLocation move to %s", latLng);
        // Setting needNotifyAddressByStartDrag first lets handleMapStable publish the stored
        // address again if the camera lands on it.
        if (checkNeedMoveCamera(latLng, zoomLevel)) {
            needNotifyAddressByStartDrag = true;
            animateCamera(latLng, null, animate, zoomLevel);
        } else {
            // Without a camera move there is no stable callback, so the lookup for this point is
            // started here with a fresh task id.
            MinibusDepartureLoadingTask.performNewTask(new DepartureLatLngInfo(latLng, coType),
                    MinibusDepartureController.this, false,
                    lastLoadingTaskId.incrementAndGet(), mMove2AdsorbPoint, mNeedNotify);
        }
    }

    /**
     * Both halves must hold: the finger is up and the camera is stable. onUp and handleMapStable
     * each supply one half, so whichever comes second triggers the load.
     */
    private void checkMapStopMove(boolean animate) {
        if (isTouchUp && isMapStable) {
            L.print(TAG, "checkMapStopMove");
            onMapStopMove(animate);
        }
    }

    /**
     * Returns false only when the center already equals latLng, the stored address has a point at
     * that center in the current language, it was not a sug or rec pick, and the zoom is null or
     * the same. For example, 16f against a current 16.0 gives false, and 17f against 16.0 gives
     * true.
     */
    private boolean checkNeedMoveCamera(LatLng latLng, Float zoomLevel) {
        LatLng centerLatlng = getMapCenterLatlng();
        if (!LatLngUtil.isSameLatLng(centerLatlng, latLng)) {
            return true;
        } else {
            DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
            if (departureAddress != null && departureAddress.getAddress() != null &&
                    DepartureLocationStore.getInstance().getDepartureLatLng() != null &&
                    LocaleCodeHolder.getInstance().getCurrentLang().equals(departureAddress.getLanguage()) &&
                    LatLngUtil.isSameLatLng(centerLatlng,
                            DepartureLocationStore.getInstance().getDepartureLatLng()) &&
                    !DepartureLocationStore.getInstance().isSugOrRecOperation()) {
                // 传null表示使用地图当前的zoom层级
                if (zoomLevel == null) {
                    L.print("departure", "using last zoom level.");
                    return false;
                } else {
                    // With no camera position the current zoom counts as 0, so any non-null
                    // zoomLevel other than 0 causes a move.
                    float currentZoom = 0.0f;
                    CameraPosition cameraPosition = mDepartureParam.getMap().getCameraPosition();
                    if (null != cameraPosition) {
                        currentZoom = (float) cameraPosition.zoom;
                    }
                    if (zoomLevel.equals(currentZoom)) {
                        L.print("departure", "zoom level the same.");
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * True only when an active network exists and is both available and connected.
     */
    private boolean checkNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * Runs only on a stable map with a camera position. Equal zooms return without a report.
     * Otherwise the new zoom is stored and reported as "in" if it grew, for example from 15 to 16,
     * and as "out" if it shrank.
     */
    private void checkZoomChanged() {
        if (!isMapStable || mDepartureParam.getMap().getCameraPosition() == null) {
            return;
        }
        if (lastZoom == mDepartureParam.getMap().getCameraPosition().zoom) {
            return;
        }
        String type = lastZoom < mDepartureParam.getMap().getCameraPosition().zoom ? "in" : "out";
        lastZoom = (float) mDepartureParam.getMap().getCameraPosition().zoom;
        onZoomChanged(type);
    }

    /**
     * With no previous city on record, the first address always counts as a change, and
     * dispatchOnDepartureCityChanged records it.
     */
    private void detectCity(DepartureAddress departureAddress) {
        if (departureAddress == null || departureAddress.getAddress() == null) {
            return;
        }

        DepartureCityModel departureCityModel =
                DepartureLocationStore.getInstance().getPreDepartureCityModel();
        if (departureCityModel == null) {
            dispatchOnDepartureCityChanged(departureAddress);
            return;
        }

        RpcPoi currAddress = departureAddress.getAddress();
        String preCityName = departureCityModel.getCityName();

        String currCityName = currAddress.base_info.city_name;
        int currCityId = currAddress.base_info.city_id;
        int preCityId = departureCityModel.getCityId();


        // After the first address, a change needs two different positive ids and two non-empty
        // names. Ids 1 and 4 with both names set fire the change; ids 0 and 4 do not.
        if (currCityId != preCityId && currCityId > 0 && preCityId > 0
                && !TextUtils.isEmpty(preCityName) && !TextUtils.isEmpty(currCityName)) {
            dispatchOnDepartureCityChanged(departureAddress);
        }
    }

    /**
     * 深度优先查找指定Tag的View
     *
     * @param root 根节点
     * @param tag  要查找的View的Tag
     * @return 找到的View，未找到时为null
     */
    private View dfs(View root, String tag) {
        if (root == null || tag == null) {
            return null;
        }
        // Only String tags can match. A node is checked before its children, so a matching
        // ViewGroup is returned without searching below it, and the first match in child order
        // wins.
        if (root.getTag() instanceof String && TextUtils.equals((String) root.getTag(), tag)) {
            return root;
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View view = dfs(((ViewGroup) root).getChildAt(i), tag);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * 根据围栏条件或默认层级调整地图缩放层级
     */
    private void doBestView() {
        final Map map = mDepartureParam.getMap();
        if (null == map) {
            return;
        }
        // In the fence case, the level from FenceController is applied only when it is positive
        // and differs from the current zoom. A result of 0 or below leaves the camera alone.
        if (FenceController.isinFenceCondition()) {
            if (null != map.getCameraPosition() && null != map.getCameraPosition().target) {
                LatLng centerPoint = map.getCameraPosition().target;
                float maxLevel = FenceController.getBestLevelInFenceControllerVersion(14,
                        this.mDepartureParam.getMap(), centerPoint, mPadding);
                if (maxLevel <= 0) {
                    return;
                }
                //注意判断是否等同于当前level,不同则执行缩放级别，防止相同层级下操作，进行多次层级回调
                if (maxLevel != map.getCameraPosition().zoom) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(maxLevel));
                }
            }
        } else {
            // Outside a fence, visitor mode or a missing location permission keeps the current
            // zoom, or uses the configured default when there is no camera position. Every other
            // case zooms to the configured default level.
            final boolean isNotAuth = mContext != null && !DepartureUtil.isHasLocationPermission(mContext);
            map.moveCamera(CameraUpdateFactory.zoomTo((mDepartureParam != null && mDepartureParam.isVisitorMode()) || isNotAuth ? (map.getCameraPosition() != null ? (float) map.getCameraPosition().zoom :
                    DepartureApollo.getAnyCarMainPageMapDefaultLevel(false, true))
                    : DepartureApollo.getAnyCarMainPageMapDefaultLevel(false, true)));
        }
    }

    /**
     * Handles one lookup result. It adjusts the pin, may send the tracking report, resets the
     * per-request flags, and then branches on event.what into the success path or the error path.
     */
    private void doReceiveAddressChangeEvent(DefaultEvent event) {
        String operation = event.obj != null && event.obj instanceof DepartureAddress
                ? ((DepartureAddress)event.obj).getOperation() : "";
        // On an error event the pin is never removed, even for back_to_loc or default, so the user
        // still sees where the failed lookup was.
        boolean deparameAnimationEnd = (event.what == DepartureController.WHAT_RESPONSE_ERROR_FROM_DRAG);
        DepartureType departureType = mDepartureParam.getDepartureType();
        boolean isTaxiBusiness = departureType == DepartureType.INTELLIGENT_MINI_BUS ||
                departureType == DepartureType.INTELLIGENT_MINI_BUS_EXT;

        if (isTaxiBusiness && !deparameAnimationEnd &&
                (TextUtils.equals(operation, "back_to_loc") || TextUtils.equals(operation, "default"))) {
            removeDepartureMarker();
        } else if (hpDepartureMarker == null &&
                mDepartureParam.getMap().getViewWidth() != 0) {
            L.print("departure", "大头针出现：回调通知外部之前");
            addDepartureMarker();
        }

        DepartureAddress preDepartureAddress = DepartureLocationStore.getInstance().getPreDepartureAddress();
        boolean createOrder = false;
        if (preDepartureAddress != null) {
            // True when the stored departure point equals the previous address's point, meaning
            // the point did not move. That case skips the tracking report below. getAddress() of
            // the previous address must be non-null here.
            createOrder = LatLngUtil.isSameLatLng(
                    DepartureLocationStore.getInstance().getDepartureLatLng(),
                    new LatLng(preDepartureAddress.getAddress().base_info.lat,
                            preDepartureAddress.getAddress().base_info.lng));
        }
        // 上报首页地图稳定埋点
        if (mMove2AdsorbPoint && !isDraged4Track && !createOrder && !recoverNetworkRequest) {
            // The report is sent only for an adsorbing result that did not come from a drag, did
            // not leave the point unmoved and was not a reconnect retry. The camera target is
            // passed as longitude, then latitude, then the current time.
            LatLng latLng = mDepartureParam.getMap().getCameraPosition().target;
            TrackMainPageElementLaunch.getInstance().trackLocation(latLng.longitude, latLng.latitude, System.currentTimeMillis());
            MapInitStageReporter.getInstance().reportStage(5);
        }
        // These flags describe a single request, so they are reset before the switch whatever the
        // outcome.
        isDraged4Track = false;
        recoverNetworkRequest = false;
        //每次收到通知后，恢复自动吸附
        mMove2AdsorbPoint = true;
        // event.what values other than the two cases fall through with only the pin and flag
        // updates above.
        switch (event.what) {
            case DepartureController.WHAT_RESPONSE_SUCCESS_FROM_DRAG:
                DepartureAddress departureAddress = (DepartureAddress) event.obj;
                // mNeedNotify is tested here and again inside the dispatcher. Because the outer
                // test already passed, the dispatcher's one-shot reset does not take effect on
                // this path.
                if (mNeedNotify) {
                    dispatchOnDepartureAddressChanged(departureAddress);
                }
                // The city check runs even when address notifications are off, so city listeners
                // can still fire.
                detectCity(departureAddress);

                if (departureAddress != null) {
                    RpcPoi currAddress = departureAddress.getAddress();
                    if (currAddress != null && currAddress.isBaseInfoValid()) {
                        //将吸附点 RpcPoi 的字段以JSON形式传给地图
                        RpcPoiBaseInfo base_info = currAddress.base_info;

                        try {
                            // Sends the adsorbed POI's base fields and searchId to the map as a
                            // JSON string. A JSONException skips setAboardPointJson for this
                            // result.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("poi_id", base_info.poi_id);
                            jsonObject.put("poi_source", base_info.poi_source);
                            jsonObject.put("displayname", base_info.displayname);
                            jsonObject.put("address", base_info.address);
                            jsonObject.put("addressAll", base_info.addressAll);
                            jsonObject.put("lat", base_info.lat);
                            jsonObject.put("lng", base_info.lng);
                            jsonObject.put("srctag", base_info.srctag);
                            jsonObject.put("is_recommend_absorb", base_info.is_recommend_absorb);
                            jsonObject.put("coordinate_type", base_info.coordinate_type);
                            jsonObject.put("weight", base_info.weight);
                            jsonObject.put("city_id", base_info.city_id);
                            jsonObject.put("city_name", base_info.city_name);
                            jsonObject.put("searchId", currAddress.searchId);
                            jsonObject.put("base_map", base_info.baseMap);
                            mDepartureParam.getMap().setAboardPointJson(jsonObject.toString());
                        } catch (JSONException e) {

                        }
                    }
                }

                // Redraws the station elements for the new address.
                // showMiniBusStationMarkerAndCircle clears the old ones first, even when the
                // station info is null.
                if (departureAddress != null) {
                    RpcPoi rpcPoi = departureAddress.getAddress();
                    MiniBusStationInfo miniBusStationInfo = departureAddress.getMiniBusStationInfo();
                    showMiniBusStationMarkerAndCircle(rpcPoi, miniBusStationInfo);
                }
                // Both outcomes end the drag cycle. needNotifyAddressByStartDrag is cleared and
                // notifications are switched back on for the next request.
                needNotifyAddressByStartDrag = false;
                mNeedNotify = true;
                break;
            case DepartureController.WHAT_RESPONSE_ERROR_FROM_DRAG:
                // The error event carries the LatLng that failed, not a DepartureAddress, so it is
                // cast here and passed through to the listeners.
                LatLng latLng = (LatLng) event.obj;
                if (mNeedNotify) {
                    dispatchOnFetchDepartureAddressFailed(latLng);
                }
                needNotifyAddressByStartDrag = false;
                mNeedNotify = true;
                break;
        }
    }

    /**
     * A linear scan that returns the first POI whose coordinates LatLngUtil treats as equal to the
     * center. It returns null for null or empty input or when nothing matches.
     */
    @Nullable
    private static RpcPoi findSameAddr(List<RpcPoi> recommendAddressList, LatLng centerLatlng) {
        if (centerLatlng == null || recommendAddressList == null || recommendAddressList.isEmpty()) {
            return null;
        }

        for (RpcPoi recommendAddress : recommendAddressList) {
            LatLng latLng = new LatLng(recommendAddress.base_info.lat, recommendAddress.base_info.lng);
            if (LatLngUtil.isSameLatLng(latLng, centerLatlng)) {
                return recommendAddress;
            }
        }

        return null;
    }

    /**
     * 地图稳定时执行，包括主动触发和拖动地图触发
     * @param isDrag 是否拖地图移动而发生的地图稳定
     */
    private void handleMapStable(boolean isDrag) {
        // The early returns cover a missing map or camera position. After them, centerLatlng is
        // read from the same camera without another check.
        if (mDepartureParam == null || mDepartureParam.getMap() == null) {
            return;
        }
        CameraPosition cameraPosition = mDepartureParam.getMap().getCameraPosition();
        if (cameraPosition == null) {
            return;
        }
        String operation = DepartureLocationStore.getInstance().getOperation();
        // When DepartureUtil.isDenyDisplayInVisitorMode returns true, nothing is published and no
        // lookup starts, even though the map has settled.
        if (mContext != null && mDepartureParam != null && DepartureUtil.isDenyDisplayInVisitorMode(mContext,
                mDepartureParam.isVisitorMode(), isHasGetDeparture)) {
            L.print("departure", "handleMapStable return");
            return;
        }

        LatLng centerLatlng = mDepartureParam.getMap().getCameraPosition().target;
        L.print("departure", "onMapStopMove" + (centerLatlng != null ? centerLatlng : "") + "--getDepartureLatLng()==" + (DepartureLocationStore.getInstance().getDepartureLatLng() != null ? DepartureLocationStore.getInstance().getDepartureLatLng() : ""));
        boolean departureChanged = true; // 出发点是否变化了

        DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
        // The stored address counts as unchanged only if it has a POI, station info and a point in
        // the current language, and that point equals the center. Any other case goes to a new
        // lookup.
        if (departureAddress != null && departureAddress.getAddress() != null
                && departureAddress.getMiniBusStationInfo() != null
                && DepartureLocationStore.getInstance().getDepartureLatLng() != null
                && LocaleCodeHolder.getInstance().getCurrentLang().equals(departureAddress.getLanguage())) {
            if (LatLngUtil.isSameLatLng(centerLatlng,
                    DepartureLocationStore.getInstance().getDepartureLatLng())) {
                departureChanged = false;
                L.print("departure", "onMapStopMove centerLatlng getDepartureLatLng isSameLatLng departureChanged: " + departureChanged);
            } else {
                L.print("departure", "onMapStopMove default departureChanged: " + departureChanged);
            }
        }
        L.print("departure", "onMapStopMove last decide do action departureChanged: " + departureChanged + ", needNotifyAddressByStartDrag: " + needNotifyAddressByStartDrag + "--operation=" + DepartureLocationStore.getInstance().getOperation());

        // When the point is unchanged after a drag start or a programmatic move, the stored
        // address is published again with the center as its point and the camera is refitted to
        // it, without querying the server again.
        if (!departureChanged && needNotifyAddressByStartDrag) {
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                    departureAddress.getAddress(),
                    departureAddress.isRecommendPoi(),
                    centerLatlng,
                    mDepartureParam.getBizId(),
                    true,
                    departureAddress.getLanguage(),
                    DepartureLocationStore.getInstance().getOperation(),
                    departureAddress.isRecommendPoi() ? "frontend" : "none",
                    DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_MINIBUS, false));
            doDepartureBestView(departureAddress.getAddress(), operation);
            L.print("departure", "onMapStopMove _map_stable_default move to %s ", departureAddress.getAddress() == null ? "no_start" : departureAddress.getAddress().toString());
        }

        // The drag flag is passed on, and the new id supersedes any task still running for an
        // earlier settle.
        if (departureChanged) {
            MinibusDepartureLoadingTask.performNewTask(null,
                    MinibusDepartureController.this, isDrag,
                    lastLoadingTaskId.incrementAndGet(), mMove2AdsorbPoint, mNeedNotify);
        }
    }

    public static boolean isHasDragged() {
        return MinibusDepartureController.hasDragged;
    }

    private void onMapStopMove(boolean isDrag) {
        L.print("departure", "onMapStopMove --isGestureTriggerd=" + isGestureTriggerd + "--(mapOperationTriggerListener ==null)" + (mapOperationTriggerListener == null) + "--isTwoFingerMoveAgainst=" + isTwoFingerMoveAgainst);
        handleMapStable(isDrag);
    }

    /**
     * The id is bumped before listeners hear of the drag, so any lookup still in flight is
     * superseded. The circle is removed because it belongs to the old point.
     */
    private void onStartDragging() {
        lastLoadingTaskId.getAndIncrement();
        miniBusMapElementController.removeCircle(true);
        dispatchOnStartDragging();
    }

    /**
     * When the center equals a recommended POI, the camera snaps to it again, animated, at the
     * current zoom. With no match, adsorbToPoiInternal returns at once because the POI is null.
     */
    private void onZoomChanged(String type) {
        final LatLng centerLatlng = getMapCenterLatlng();
        // zoom change if latlng not change pick from recommendAddressList
        final RpcPoi poiInfo = findSameAddr(DepartureLocationStore.getInstance().getRecommendDepartureAddressList()
                , centerLatlng);
        adsorbToPoi(poiInfo);
    }

    /**
     * Unregisters first, so calling it twice never attaches the listener twice.
     */
    private void registerListener() {
        unRegisterListener();
        final Map map = mDepartureParam.getMap();
        if (null != map) {
            map.addOnCameraChangeListener(listener);
            map.addOnMapAllGestureListener(listener);
        }
    }

    /**
     * Unregisters first for the same reason. If registration throws, the exception is swallowed,
     * and networkConnected then keeps the value read in start().
     */
    private void registerNetworkReceiver() {
        try {
            unRegisterNetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mDepartureParam.getContext().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {

        }
    }

    /**
     * Makes every instance ignore onMapStable until the next camera change or forceMapStable sets
     * the flag again.
     */
    public static void resetEnableMapStable() {
        enableMapStable = false;
    }

    /**
     * Returns the parsed color, for example "#3366FF", or defaultColor for any input that makes
     * Color.parseColor throw.
     */
    @ColorInt
    private int safeParseColor(String colorStr, @ColorInt int defaultColor) {
        int color = defaultColor;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
        }
        return color;
    }

    public static void setHasDragged(boolean hasDragged) {
        MinibusDepartureController.hasDragged = hasDragged;
    }

    /**
     * hideAll() runs first, so each call fully replaces the previous drawing. Null station info
     * leaves no station elements on the map.
     */
    private void showMiniBusStationMarkerAndCircle(@Nullable RpcPoi poiInfo,
                                                   @Nullable MiniBusStationInfo miniBusStationInfo) {
        miniBusMapElementController.hideAll();
        if (miniBusStationInfo == null) {
            return;
        }
        // A circle is drawn only for scenes 1, 2, 4 and 5, and only with a POI center and a
        // positive busRadius.radius. The drawn radius comes from
        // MapElementDrawUtils.calculateCircleRadius with 300f as its last argument.
        if (miniBusStationInfo.stationScene == 1 ||
                miniBusStationInfo.stationScene == 2 ||
                miniBusStationInfo.stationScene == 4 ||
                miniBusStationInfo.stationScene == 5) {
            MiniBusRadius busRadius = miniBusStationInfo.busRadius;
            LatLng center = poiInfo != null && poiInfo.base_info != null ?
                    new LatLng(poiInfo.base_info.lat, poiInfo.base_info.lng) : null;
            if (center != null && busRadius != null && busRadius.radius > 0) {
                float radius = MapElementDrawUtils.calculateCircleRadius
                        (center.latitude, center.longitude, miniBusStationInfo, 300f);
                // 颜色解析异常时使用默认颜色兜底
                int fillColor = safeParseColor(busRadius.color, MiniBusMapElementController.FILL_COLOR_BLUE);
                int outlineColor = safeParseColor(busRadius.border_color, MiniBusMapElementController.STROKE_COLOR_BLUE);
                miniBusMapElementController.showCircle(center, radius, fillColor, outlineColor,
                        true);

            }
        }
        if (!CollectionUtil.isEmpty(miniBusStationInfo.stations)) {
            DepartureType departureType = mDepartureParam.getDepartureType();
            boolean isTaxiBusiness = departureType == DepartureType.INTELLIGENT_MINI_BUS ||
                    departureType == DepartureType.INTELLIGENT_MINI_BUS_EXT;
            int maxCount = DepartureApollo.getIntelliJBusStationsDisplayLimit();
            // For the intelligent types the count is the configured limit capped by the list size:
            // a limit of 5 shows 5 of 8 stations or all 3 of 3. Other types show every station
            // when showStation is set and none otherwise.
            int realCount = Math.min(!isTaxiBusiness ?
                    (miniBusStationInfo.showStation ? miniBusStationInfo.stations.size() : 0)
                    : maxCount, miniBusStationInfo.stations.size());
            RpcPoi[] pois = new RpcPoi[realCount];

            // Copies the first realCount stations in list order, so the stations shown are always
            // the leading ones.
            for (int i = 0; i < pois.length; i++) {
                pois[i] = miniBusStationInfo.stations.get(i);
            }
            // Both the icon and the numeric color argument depend on the business type. The other
            // numeric arguments are passed unchanged to addStationsFull.
            int icon = isTaxiBusiness ?
                    R.drawable.map_intelli_bus_station_icon :
                    R.drawable.map_minibus_station_icon;

            int color = isTaxiBusiness ? 256 : 16;
            miniBusMapElementController.addStationsFull(Arrays.asList(pois),
                    true,
                    icon, 10,
                    543, color,
                    !isTaxiBusiness, true, 0F, mStationMarkerClickListener);
        }
        // Only for INTELLIGENT_MINI_BUS_EXT: scene 1 hides the pin and puts the green departure
        // icon at the stored address, and any other scene restores alpha 1 and removes that icon.
        // departureAlpha is saved, so a pin recreated later stays in the same state.
        if (mDepartureParam.getDepartureType() == DepartureType.INTELLIGENT_MINI_BUS_EXT) {
            if (miniBusStationInfo.stationScene == 1) {
                departureAlpha = 0F;
            } else {
                departureAlpha = 1F;
            }
            updateDepartureMarkerAlpha(departureAlpha);
            if (departureAlpha != 1F) {
                DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
                if (mContext != null && null != departureAddress && departureAddress.getAddress() != null && departureAddress.getAddress().base_info != null) {
                    miniBusMapElementController.addDestinationIcon(mContext,
                            departureAddress.getAddress(), 575,
                            R.drawable.minibus_green_departure_icon);
                }
            } else {
                miniBusMapElementController.removeEndIconMarker();
            }
        }
    }

    /**
     * The exception is swallowed so that stop() can go on to the network receiver and the store.
     */
    private void unRegisterListener() {
        try {
            Map map = mDepartureParam.getMap();
            if (null != map) {
                map.removeOnCameraChangeListener(listener);
                map.removeOnMapAllGestureListener(listener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Android throws IllegalArgumentException for a receiver that was never registered. The catch
     * lets registerNetworkReceiver call this first unconditionally.
     */
    private void unRegisterNetworkReceiver() {
        try {
            mDepartureParam.getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 修改大头针透明度
     *
     * @param alpha
     */
    private void updateDepartureMarkerAlpha(float alpha) {
        // Sets alpha on each direct child of the pin layout rather than on the layout itself, and
        // only where it differs. Without a pin nothing happens, but departureAlpha has already
        // been stored by the callers.
        if (hpDepartureMarker != null) {
            ViewGroup layout = hpDepartureMarker.getMarker();
            if (layout != null) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View view = layout.getChildAt(i);
                    if (view.getAlpha() != alpha) {
                        view.setAlpha(alpha);
                    }
                }
            }
        }
    }

    /**
     * Duplicates, as judged by contains, are ignored, so a listener receives each callback at most
     * once.
     */
    @Override
    public void addDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener) {
        L.print("departure", "add address change listener");
        if (!departureAddressChangedListeners.contains(listener)) {
            departureAddressChangedListeners.add(listener);
        }
    }

    /**
     * Keeps a single listener; a new call replaces the previous one instead of adding to it.
     */
    @Override
    public void addMapOperationTriggerListener(IMapOperationTriggerListener listener) {
        L.print("departure", "addMapOperationTriggerListener" + (listener == null));
        mapOperationTriggerListener = listener;
    }

    /**
     * 吸附到指定的POI点
     *
     * @param option
     */
    public void adsorbToPoi(RpcPoi option) {
        adsorbToPoi(option, null, true, null);
    }

    /**
     * 吸附到指定的POI点，有POI时使用17级
     *
     * @param option
     * @param coType
     */
    public void adsorbToPoiByLevel(RpcPoi option, String coType) {
        // A non-null POI moves to it, animated, at zoom 17. A null POI takes the other branch,
        // where adsorbToPoiInternal returns without moving.
        float zoomLevel = -1;
        if (option != null) {
            zoomLevel = 17f;
        }
        if(!(zoomLevel > 0)){
            adsorbToPoi(option, null, true, null);
        } else {
            adsorbToPoi(option, null, true, zoomLevel);
        }
    }

    /**
     * 移动地图
     *
     * @param latLng
     */
    public void animateCamera(LatLng latLng) {
        animateCamera(latLng, null, true, null);
    }

    @Override
    public void changeDepartureLocation(LatLng latLng, String coType, boolean animate, boolean isSetZoom) {
        changeDepartureLocationInternal(latLng, coType, animate, null);
    }

    /**
     * Sets the padding at once without animation and without updating lastPaddingBottom, so a
     * later startMapStyleAnimation still compares against the older bottom value.
     */
    @Override
    public void changeDeparturePaddingForFoldAdapt(Padding padding) {
        final Map map = mDepartureParam.getMap();
        L.print("minibus-departure", "changeDeparturePaddingForFoldAdapt-targetPadding=" + padding);
        if (map == null || map.getCameraPosition() == null || padding == null) {
            L.print("minibus-departure", "changeDeparturePaddingForFoldAdapt-null == mMap || null == mMap.getCameraPosition()");
            return;
        }
        map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        String operation = DepartureLocationStore.getInstance().getOperation();
        // 拖动地图过程中padding变化时，重新处理地图稳定
        if (!isTouchUp && isMapStable && "drag_map".equals(operation)) {
            handleMapStable(true);
        }
    }

    /**
     * Same path as the four-argument form but with an explicit zoom. A null zoomLevel keeps the
     * map's current zoom.
     */
    @Override
    public void changeDepartureLocation(LatLng latLng, String coType, Padding padding, boolean to, boolean jumpFence, boolean animate, Float zoomLevel) {
        changeDepartureLocationInternal(latLng, coType, animate, zoomLevel);
    }

    /**
     * Applies a ready reverse-lookup result without starting a new request. It stores the result,
     * publishes the address, moves the camera without animation and draws the stations directly.
     * mPadding is replaced by the given padding, which doBestView then reuses.
     */
    @Override
    public void changeDepartureLocation(ReverseStationsInfo result, Padding padding, Float zoomLevel) {
        L.print("departure", "changeDepartureLocation locationandpoiinfo");
        if (result == null) {
            return;
        }
        if (!isStarted()) {
            start();
        }

        DepartureType departureType = mDepartureParam.getDepartureType();
        boolean isTaxiBusiness = departureType == DepartureType.INTELLIGENT_MINI_BUS ||
                departureType == DepartureType.INTELLIGENT_MINI_BUS_EXT;
        String operation = DepartureLocationStore.getInstance().getOperation();
        if (isTaxiBusiness && (TextUtils.equals(operation, "back_to_loc") || TextUtils.equals(operation, "default"))) {
            removeDepartureMarker();
        } else if (hpDepartureMarker == null &&
                mDepartureParam.getMap().getViewWidth() != 0) {
            L.print("departure", "changeDepartureLocation 大头针出现：回调通知外部之前");
            addDepartureMarker();
        }
        removeDepartureBubble();

        mPadding = padding;
        DepartureLocationStore.getInstance().setReverseResult(result);
        DepartureLocationStore.getInstance().setIsFirstLaunch(false);
        // result.getStartPoi() and its base_info must be non-null, because their coordinates are
        // read before the match check.
        LatLng latLng = new LatLng(result.getStartPoi().base_info.lat, result.getStartPoi().base_info.lng);
        String specialPoiList = result.specialPoiList;

        // With a matching adsorb point, the camera goes there without animation, at the fence
        // level when positive and otherwise at the given zoom. Without one, it goes to the point
        // of result.getStartPoi().
        RpcPoi matchPoi = MinibusDepartureLoadingTask.findAdsorbPoint(result.getRecommendPois(), result.getStartPoiList());
        if (null != matchPoi) {
            LatLng nearPoiLatLng = new LatLng(matchPoi.base_info.lat, matchPoi.base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                    result, nearPoiLatLng, matchPoi, specialPoiList, mDepartureParam.getBizId(),
                    mNeedNotify, "unknown", "backend",
                    mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_MINIBUS);
            L.print("departure", "changeDepartureLocation location_and_poi_absorb_rec move to %s",
                    matchPoi.toString());
            float maxLevel = FenceController.getBestLevelInFenceControllerVersion(14,
                    mDepartureParam.getMap(), new LatLng(matchPoi.base_info.lat,
                            matchPoi.base_info.lng), padding);
            if (maxLevel > 0) {
                zoomLevel = maxLevel;
            }
            // adsorbToPoi may post its move to the UI thread, while the station drawing below
            // always runs immediately in this call.
            adsorbToPoi(matchPoi, padding, false, zoomLevel);
            showMiniBusStationMarkerAndCircle(matchPoi, result.miniBusStationInfo);
        } else {
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                    result, latLng, specialPoiList, mDepartureParam.getBizId(), mNeedNotify,
                    "unknown", "none", mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_MINIBUS);

            RpcPoi startData = result.getStartPoi();
            L.print("departure", "changeDepartureLocation location_and_poi_no_rec move to %s",
                    startData == null ? "no_start" : startData.toString());
            animateCamera(latLng, padding, false, zoomLevel);
            showMiniBusStationMarkerAndCircle(result.getStartPoi(), result.miniBusStationInfo);
        }
    }

    /**
     * Returns null unless a pin with a bubble layout exists. Otherwise the factory builds the
     * bubble inside that layout with a fixed mode string.
     */
    @Override
    public <T extends BaseBubble> T createNewCommonBubble(Class<T> clazz) {
        return hpDepartureMarker == null || hpDepartureMarker.getMarker() == null ||
                hpDepartureMarker.getMarker().getBubbleLayout() == null ?
                null : CommonPoiSelectBubbleFactory.createBubble(clazz,
                hpDepartureMarker.getMarker().getBubbleLayout(), "minibus_departure_confirm_mode");
    }

    /**
     * 地址发生变化时的通知
     *
     * @param departureAddress
     */
    public void dispatchOnDepartureAddressChanged(final DepartureAddress departureAddress) {
        // A false mNeedNotify suppresses exactly one address callback and then turns notifications
        // back on. Listeners run later on the UI thread and receive the object passed here.
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点地址发生变化:%s", departureAddress == null ?
                        "no_address" : departureAddress.getDepartureDisplayName());
                for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedListeners) {
                    listener.onDepartureAddressChanged(departureAddress);
                }
            }
        });
    }

    /**
     * 出发点城市发生变化的通知
     *
     * @param departureAddress
     */
    public void dispatchOnDepartureCityChanged(final DepartureAddress departureAddress) {
        // Stores the new city before posting, so detectCity compares later addresses against it.
        // mNeedNotify does not gate this callback, and departureAddress must be non-null.
        if (departureAddress.getAddress() != null) {
            DepartureLocationStore.getInstance().setPreDepartureCityModel(
                    new DepartureCityModel(departureAddress.getAddress().base_info.city_name,
                            departureAddress.getAddress().base_info.city_id));
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点城市发生变化");
                for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedListeners) {
                    listener.onDepartureCityChanged(departureAddress);
                }
            }
        });
    }

    /**
     * 开始加载出发点数据的通知
     *
     * @param pinLocation
     * @param coType
     */
    public void dispatchOnDepartureLoading(final LatLng pinLocation, final String coType) {
        // Sets needNotifyAddressByStartDrag even when notifications are off. Unlike the other
        // dispatchers it does not reset a false mNeedNotify, so that flag still applies to the
        // result that follows.
        needNotifyAddressByStartDrag = true;
        if (!mNeedNotify) {
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点开始Loading location %s", pinLocation == null ? "no_latlng"
                        : pinLocation.toString());
                for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedListeners) {
                    listener.onDepartureLoading(pinLocation, coType);
                }
            }
        });
    }

    /**
     * 获取出发点地址失败的通知
     *
     * @param latLng
     */
    public void dispatchOnFetchDepartureAddressFailed(final LatLng latLng) {
        // Same one-shot rule as the address callback: a false mNeedNotify swallows this failure
        // callback and then turns notifications back on.
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：出发点反查失败");
                for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedListeners) {
                    listener.onFetchAddressFailed(latLng);
                }
            }
        });

    }

    /**
     * A drag always turns notifications and the publish-again flag back on before listeners are
     * told, so the result after a drag is always reported.
     */
    public void dispatchOnStartDragging() {
        needNotifyAddressByStartDrag = true;
        mNeedNotify = true;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print("departure", "对外回调：触发点开始拖动");
                for (DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedListeners) {
                    listener.onStartDragging();
                }
            }
        });
    }

    /**
     * 计算让当前定位点与终点同时在视野内的层级，不小于默认层级
     *
     * @param endLatLng
     * @return
     */
    public float doBestViewInMinMap(LatLng endLatLng) {
        float defaultZoomLevel = DepartureApollo.getAnyCarMainPageMapDefaultLevel(true, true);
        float bestZoomLevel = -1;
        List<LatLng> pointList = new ArrayList<>();
        if (mCurrentLocation != null && null != mDepartureParam.getMap()) {
            pointList.add(new LatLng(mCurrentLocation.latitude, mCurrentLocation.longtitude));
            pointList.add(endLatLng);
            // Fits both the current location and endLatLng, with endLatLng passed as the center
            // argument. Without a location or map this call is skipped and bestZoomLevel stays -1.
            CameraPosition cameraPosition = mDepartureParam.getMap().getCameraPositionWithCenter(null,
                    pointList, 20, 20,
                    0, 0, endLatLng);
            if (cameraPosition != null) {
                bestZoomLevel = (float) cameraPosition.zoom;
            } else {
                bestZoomLevel = -1;
                L.print("departure", " doBestViewInMinMap-level cameraPosition is null...");
            }
        }
        // The default is a floor. With a default of 15, a fitted 13 gives 15 and a fitted 16 gives
        // 16, and -1 always gives the default.
        return bestZoomLevel < defaultZoomLevel ? defaultZoomLevel : bestZoomLevel;
    }

    /**
     * Refits around the current camera target, so getCameraPosition() must be non-null here.
     */
    @Override
    public void doDepartureBestView() {
        doDepartureBestView(mDepartureParam.getMap().getCameraPosition().target);
    }

    /**
     * 强制按地图稳定处理
     */
    public void forceMapStable() {
        // Turns stable handling on for every instance, then runs the same path as a real
        // onMapStable, with isDraging as the drag flag.
        if (!enableMapStable) {
            enableMapStable = true;
        }
        handleMapStable();
    }

    /**
     * 强制刷地址
     *
     * @param moveAdsorbFlag
     * @param coType
     * @param latLng               current latlng
     * @param currentZoomLevel
     * @param forceMapPaddingValue
     */
    @Override
    public void forcePerformTask(boolean moveAdsorbFlag, String coType, LatLng latLng, float currentZoomLevel, Padding forceMapPaddingValue) {
        // Sets the adsorb, notify and padding state, then fits the zoom to the fence when one
        // applies. A positive fence level replaces currentZoomLevel, while 0 or below keeps the
        // caller's value.
        mMove2AdsorbPoint = moveAdsorbFlag;
        mNeedNotify = true;
        mPadding = forceMapPaddingValue;

        // 围栏场景下使用围栏计算出的层级
        if (FenceController.isinFenceCondition() && null != mDepartureParam) {
            final Map map = mDepartureParam.getMap();
            if (null != map) {
                float maxLevel = FenceController.getBestLevelInFenceControllerVersion(14,
                        map, latLng, forceMapPaddingValue);
                if (maxLevel > 0) {
                    currentZoomLevel = maxLevel;
                }
            }
        }
        L.print("departure", "forcePerformTask-latLng" + latLng);
        // The camera jumps without animation, and a lookup starts right away with a new id through
        // the five-argument performNewTask, without waiting for a stable callback.
        animateCamera(latLng, forceMapPaddingValue, false, currentZoomLevel);
        MinibusDepartureLoadingTask.performNewTask(new DepartureLatLngInfo(latLng, coType), MinibusDepartureController.this,
                true, lastLoadingTaskId.incrementAndGet(), true);
    }

    public String getBusinessCallerId() {
        return mBusinessCallerId;
    }

    public String getBusinessExtendParams() {
        return mBusinessExtendParams;
    }

    /**
     * 获取注册此VM的业务ID
     *
     * @return
     */
    public String getBusinessId() {
        // The biz id as text, or the literal text "null" when there is no param model.
        return mDepartureParam == null ? "null" : mDepartureParam.getBizId() + "";
    }

    /**
     * 获取当前页面bizId
     *
     * @return
     */
    public int getBusinessIdInt() {
        return mDepartureParam == null ? 0 : mDepartureParam.getBizId();
    }

    @Override
    public FenceInfo getCurrentFenceInfo() {
        return DepartureLocationStore.getInstance().getCurrentFenceInfo();
    }

    /**
     * 获取定位结果
     */
    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * 获取大头针高度
     *
     * @return
     */
    public int getDepartureMakeHeight() {
        // 0 when there is no pin. addDepartureMarker treats a 0 from an existing pin as a pin that
        // must be rebuilt.
        return hpDepartureMarker != null && mDepartureParam != null ?
                hpDepartureMarker.getMakerHeight() : 0;
    }

    public DepartureLatLngInfo getDepartureMarkerLatLng() {
        LatLng latLng = mDepartureParam != null && mDepartureParam.getMap() != null && mDepartureParam.getMap().getCameraPosition() != null ?
                mDepartureParam.getMap().getCameraPosition().target : null;
        String mapSdkType = mDepartureParam != null ? mDepartureParam.getMapSdkType() : "dmap";
        // "gmap" and "imap" map to wgs84, and every other SDK type, including the "dmap" default,
        // maps to gcj02. latLng is null when there is no camera position.
        String coType = "gmap".equals(mapSdkType) || "imap".equals(mapSdkType) ? "wgs84" : "gcj02";
        return new DepartureLatLngInfo(latLng, coType);
    }

    /**
     * 获取参数
     *
     * @return
     */
    public IDepartureParamModel getDepartureParam() {
        return mDepartureParam;
    }

    /**
     * 获取驾车弹窗回调
     *
     * @return
     */
    public DepartureController60.DepartureParkingCallBack getDepartureParkingCallBack() {
        return mDepartureParkingCallBack;
    }

    @Nullable
    public MiniBusPinMarker getHpDepartureMarker() {
        return hpDepartureMarker;
    }

    public int getLastLoadingTaskId() {
        return lastLoadingTaskId.get();
    }

    public LatLng getMapCenterLatlng() {
        return mDepartureParam != null && mDepartureParam.getMap() != null && mDepartureParam.getMap().getCameraPosition() != null ?
          mDepartureParam.getMap().getCameraPosition().target : null;
    }

    /**
     * Compares the distance LatLngUtil.getDistance returns between the camera target and the last
     * fix against i, inclusive: a distance of 50 with i = 50 gives true. A missing camera position
     * or fix gives false.
     */
    @Override
    public boolean isNearBetweenDepartureAndUserLocation(int i) {
        LatLng start = mDepartureParam.getMap().getCameraPosition() != null ? mDepartureParam.getMap().getCameraPosition().target : null;
        LatLng end = getCurrentLocation() != null ? new LatLng(getCurrentLocation().latitude, getCurrentLocation().longtitude) : null;
        return start != null && end != null &&
                LatLngUtil.getDistance(start.latitude, start.longitude, end.latitude, end.longitude) <= i;
    }

    /**
     * The bubble counts as shown only when its layout has at least one child view.
     */
    @Override
    public boolean isShowDepartureBubble() {
        return hpDepartureMarker != null && hpDepartureMarker.getMarker() != null &&
                hpDepartureMarker.getMarker().getBubbleLayout() != null &&
                hpDepartureMarker.getMarker().getBubbleLayout().getChildCount() > 0;
    }

    @Override
    public boolean isShowDepartureMarker() {
        return hpDepartureMarker != null;
    }

    @Override
    public boolean isStarted() {
        return isControllerStart;
    }

    /**
     * Both branches call the same handler for the minibus action string, so every departure type
     * ends up handled. Events of other types are ignored.
     */
    @EventReceiver
    public void onReceive(DefaultEvent event) {
        String eventType = event.getType();
        DepartureType departureType = mDepartureParam.getDepartureType();
        if ((DepartureType.MINI_BUS == departureType || DepartureType.INTELLIGENT_MINI_BUS == departureType
                || DepartureType.INTELLIGENT_MINI_BUS_EXT == departureType)
                && TextUtils.equals(eventType, "com.didi.passenger.ACTION_DEPARTURE_MINI_BUS")) {
            doReceiveAddressChangeEvent(event);
        } else if (TextUtils.equals(eventType, "com.didi.passenger.ACTION_DEPARTURE_MINI_BUS")) {
            doReceiveAddressChangeEvent(event);
        }
    }

    /**
     * Stops result events only; the map and network listeners stay registered. resume() adds this
     * controller back to the store if it is missing.
     */
    public void pause() {
        DepartureLocationStore.getInstance().removeReceiver(this);
    }

    @Override
    public void removeCurrentFenceInfo() {
        DepartureLocationStore.getInstance().setCurrentFenceInfo(null);
    }

    @Override
    public void removeDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener) {
        L.print("departure", "remove address change listener");
        departureAddressChangedListeners.remove(listener);
    }

    @Override
    public void removeDepartureBubble() {
        if (hpDepartureMarker != null && hpDepartureMarker.getMarker() != null) {
            hpDepartureMarker.getMarker().removeViewFromBubbleLayout(true);
        }
    }

    /**
     * Detaches the click listener, removes the pin through MiniBusPinMarker using a config built
     * from the param model, and nulls the field so a later add can create a new pin.
     */
    @Override
    public void removeDepartureMarker() {
        if (hpDepartureMarker != null) {
            hpDepartureMarker.getMarker().setOnClickListener(null);
            MiniBusPinMarker.removeMarker(DepartureUtil.convertDepartureParamToCommonSelectorParamConfig(mDepartureParam));
            hpDepartureMarker = null;
        }
    }

    /**
     * Clears the field whatever listener is passed in.
     */
    @Override
    public void removeMapOperationTriggerListener(IMapOperationTriggerListener listener) {
        L.print("departure", "removeMapOperationTriggerListener" + (listener == null));
        mapOperationTriggerListener = null;
    }

    /**
     * 隐藏大头针，显示指定图标
     */
    public void replaceDeparturePin2ResIdIconView(@DrawableRes int iconResId) {
        // setDepartureAlpha(0F) fades every child of the pin layout. The V2 pin view's alpha is
        // then set back to 1 and the view made visible, so the replacement icon shows even if it
        // is one of those children.
        if (null != hpDepartureMarker) {
            MiniBusPinMarkerWrapperView view = hpDepartureMarker.getMarker();
            if (null != view) {
                setDepartureAlpha(0F);//隐藏大头针
                view.setDeparturePinV2ResId(iconResId);
                view.getDeparturePinV2View().setAlpha(1F);
                view.getDeparturePinV2View().setVisibility(View.VISIBLE);
            }
        }
    }

    public void replaceResIdIconView2DeparturePin() {
        if (null != hpDepartureMarker) {
            MiniBusPinMarkerWrapperView view = hpDepartureMarker.getMarker();
            if (null != view) {
                setDepartureAlpha(1F);//恢复原来大头针
                view.getDeparturePinV2View().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void restoreDepartureLocationShareData() {
        DepartureLocationStore.getInstance().restoreDepartureLocationShareData();
    }

    /**
     * The isRegistered check keeps this controller from being registered twice with the store.
     */
    public void resume() {
        if (!DepartureLocationStore.getInstance().isRegistered(this)) {
            DepartureLocationStore.getInstance().registerReceiver(this);
        }
    }

    @Override
    public void saveDepartureLocationShareData() {
        DepartureLocationStore.getInstance().saveDepartureLocationShareData();
    }

    /**
     * Stored for pins created later and applied at once to the current pin when one exists.
     */
    @Override
    public void setBubbleClick(@Nullable View.OnClickListener listener) {
        mBubbleClickListener = listener;
        if (hpDepartureMarker != null) {
            MiniBusPinMarkerWrapperView view = hpDepartureMarker.getMarker();
            if (null != view) {
                view.setBubbleClick(mBubbleClickListener);
            }
        }
    }

    @Override
    public void setCallerIdAndExtendParams(String callerId, String extendParams) {
        mBusinessCallerId = callerId;
        mBusinessExtendParams = extendParams;
    }

    /**
     * Stored before it is applied, so a pin created later by addDepartureMarker gets the same
     * alpha.
     */
    @Override
    public void setDepartureAlpha(float alpha) {
        departureAlpha = alpha;
        updateDepartureMarkerAlpha(departureAlpha);
    }

    @Override
    public void setDepartureParkingCallBack(DepartureController60.DepartureParkingCallBack callBack) {
        mDepartureParkingCallBack = callBack;
    }

    @Override
    public void setDisplayNameWithAdsorbPoint(boolean isDisplayNameWithAdsorbPoint) {
        L.print("departure", "setDisplayNameWithAdsorbPoint--isDisplayNameWithAdsorbPoint= " + isDisplayNameWithAdsorbPoint);
    }

    @Override
    public void setIsFirstLaunch(boolean isFirstLaunch) {
        DepartureLocationStore.getInstance().setIsFirstLaunch(isFirstLaunch);
    }

    @Override
    public void setIsMin(boolean isMin) {
        L.print("departure", "setIsMin--isMin=" + isMin);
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
    public void setStationFunctionAreaFence(StationV2FunctionAreaList stationV2FunctionAreaList, StationV2FunctionArea stationV2FunctionArea, Padding padding, float zoom) {

    }

    @Override
    public void setStationMarkerClickListener(CollisionMarker.OnCollisionMarkerClickListener listener) {
        mStationMarkerClickListener = listener;
    }

    @Override
    public void setSugRecPoi(RpcPoi rpcPoi) {
        DepartureLocationStore.getInstance().setSugRecPoi(rpcPoi);
    }

    @Override
    public void showDepatureMarker() {
        addDepartureMarker();
    }

    /**
     * Does nothing if already started. Otherwise it resets notifications and zoom tracking and
     * registers the map listener, the store receiver and the network receiver. Connectivity is
     * read before the receiver is registered, so the first broadcast is compared with a real
     * value. needNotifyAddressByStartDrag is set so the first settle on the stored address
     * publishes it again.
     */
    @Override
    public void start() {
        L.print("departure", "departure start");
        if (isControllerStart) {
            L.print("departure", "departure has started, ignored!");
            return;
        }
        L.print("departure", "start:%s  dep obj:%s", getBusinessId(), toString());
        mNeedNotify = true;
        lastZoom = -1;
        registerListener();
        DepartureLocationStore.getInstance().registerReceiver(this);
        networkConnected = checkNetworkConnected(mDepartureParam.getContext());
        registerNetworkReceiver();
        needNotifyAddressByStartDrag = true;
        isControllerStart = true;
    }

    /**
     * 以动画方式把地图padding过渡到目标padding
     */
    @Override
    public void startMapStyleAnimation(long duration, Padding targetPadding, final DepartureAnimationCallback callback, boolean isMinToMAx) {
        // Animates the padding over duration: left and right jump to the target, while top and
        // bottom move linearly from the current padding. Gestures are off while it runs and come
        // back on end or cancel. The callback gets animationtEnd(false) only on end.
        final Map mMap = mDepartureParam.getMap();
        if (mMap == null || mMap.getCameraPosition() == null || targetPadding == null) {
            L.print("departure", "startMapStyleAnimation-1-null == mMap || null == mMap.getCameraPosition()");
            return;
        }

        // 底部padding未变化时不重复执行动画
        if (lastPaddingBottom == targetPadding.bottom) {
            L.print("departure", "startMapStyleAnimation isMinToMaxAnimation: " + true + " lastPaddingBottom: " + lastPaddingBottom + " return");
            return;
        } else {
            lastPaddingBottom = targetPadding.bottom;
        }
        LatLng center = mMap.getCameraPosition().target;
        L.print("departure", "startMapStyleAnimation-1-targetPadding==" + targetPadding + "--center=" + center + "--isMinToMAx==" + isMinToMAx);
        final Padding fromPadding = mMap.getPadding();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, MAX_ANIMATION_VALUE);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // With no current padding the frames leave the padding alone, but gestures are
                // still toggled and the callback still fires.
                if (fromPadding != null) {
                    int from_bottom = fromPadding.top;
                    // The animated value is used raw and divided by MAX_ANIMATION_VALUE: a top
                    // going from 100 to 300 at value 5000 gives 100 + 200 × 5000 / 10000 = 200.
                    // Bottom follows the same formula.
                    int new_bottom_padding = from_bottom + (int) ((targetPadding.top - from_bottom) * percent / MAX_ANIMATION_VALUE);
                    int new_top_padding = fromPadding.bottom + (int) ((targetPadding.bottom - fromPadding.bottom) * percent / MAX_ANIMATION_VALUE);
                    mMap.setPadding(targetPadding.left,
                            new_bottom_padding,
                            targetPadding.right, new_top_padding);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mMap.getUiSettings() != null) {
                    mMap.getUiSettings().setAllGesturesEnabled(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mMap.getUiSettings() != null) {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mMap.getUiSettings() != null) {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }

                if (callback != null) {
                    callback.animationtEnd(false);
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public void startMapStyleAnimation(Padding targetPadding) {
        // Same padding interpolation and lastPaddingBottom guard as the overload above, but with a
        // fixed 300 ms duration and no callback.
        final Map mMap = mDepartureParam.getMap();
        L.print("departure", "startMapStyleAnimation-2-targetPadding=" + targetPadding);
        if (mMap == null || mMap.getCameraPosition() == null || targetPadding == null) {
            L.print("departure", "startMapStyleAnimation-2-null == mMap || null == mMap.getCameraPosition()");
            return;
        }

        // 底部padding未变化时不重复执行动画
        if (lastPaddingBottom == targetPadding.bottom) {
            L.print("departure", "startMapStyleAnimation isMinToMaxAnimation: " + true + " lastPaddingBottom: " + lastPaddingBottom + " return");
            return;
        } else {
            lastPaddingBottom = targetPadding.bottom;
        }
        LatLng center = mMap.getCameraPosition().target;
        L.print("departure", "startMapStyleAnimation-1-targetPadding==" + targetPadding + "--center=" + center);
        final Padding fromPadding = mMap.getPadding();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, MAX_ANIMATION_VALUE);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                if (fromPadding != null) {
                    int from_bottom = fromPadding.top;
                    int new_bottom_padding = from_bottom + (int) ((targetPadding.top - from_bottom) * percent / MAX_ANIMATION_VALUE);

                    int from_top = fromPadding.bottom;
                    int new_top_padding = from_top + (int) ((targetPadding.bottom - from_top) * percent / MAX_ANIMATION_VALUE);


                    mMap.setPadding(targetPadding.left,
                            new_bottom_padding,
                            targetPadding.right, new_top_padding);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mMap.getUiSettings() != null) {
                    mMap.getUiSettings().setAllGesturesEnabled(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mMap.getUiSettings() != null) {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mMap.getUiSettings() != null) {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * hideAll() runs even when the controller is not started. Otherwise it stops camera animation,
     * removes every registration, clears queued tasks and the pin, and resets the flags so a later
     * start() begins from a clean state.
     */
    @Override
    public synchronized void stop() {
        miniBusMapElementController.hideAll();
        if (!isControllerStart) {
            return;
        }
        L.print("departure", "stop");
        mDepartureParam.getMap().stopAnimation();
        isControllerStart = false;
        mBubbleClickListener = null;
        unRegisterListener();
        unRegisterNetworkReceiver();
        DepartureLocationStore.getInstance().removeReceiver(this);
        DepartureTaskManger.getInstance().clear();
        removeDepartureMarker();
        //确保stop后的任务不会被执行
        lastLoadingTaskId.getAndIncrement();
        mMove2AdsorbPoint = true;
        mNeedNotify = true;
        isTouchUp = true;
    }

    /**
     * A null fix is ignored, so the last known location is kept.
     */
    @Override
    public void updateCurrentLocation(Location lastlatLng) {
        if (lastlatLng == null) {
            return;
        }
        mCurrentLocation = lastlatLng;
    }

    /**
     * 吸附到指定的POI点，在主线程执行
     *
     * @param nextAdsorbDepartureAddress
     */
    public void adsorbToPoi(RpcPoi nextAdsorbDepartureAddress, Padding movePadding, boolean moveAnimate,
                                   Float moveZoomLevel) {
        // Off the main thread the move is posted, so it happens after this method returns, and
        // isControllerStart is checked at that later time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            adsorbToPoiInternal(nextAdsorbDepartureAddress, movePadding, moveAnimate, moveZoomLevel);
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    adsorbToPoiInternal(nextAdsorbDepartureAddress, movePadding, moveAnimate, moveZoomLevel);
                }
            });
        }
    }

    /**
     * 移动地图
     *
     * @param latLng          指定位置,为null时不移动
     * @param mapPadding      padding,可以为null
     * @param animate         是否使用动画
     * @param destinationZoom zoom可以为null
     */
    public void animateCamera(LatLng latLng, Padding mapPadding, boolean animate, Float destinationZoom) {
        if (latLng == null) {
            return;
        }
        // 地图的padding在移动地图之前设置
        if (mapPadding != null) {
            L.print("departure", "set map padding left:%s top:%s right:%s bottom:%s", mapPadding.left,
                    mapPadding.top, mapPadding.right, mapPadding.bottom);
            mDepartureParam.getMap().setPadding(mapPadding.left, mapPadding.top, mapPadding.right, mapPadding.bottom);
        }

        // Any running camera animation is stopped first so two moves never overlap. A null
        // destinationZoom keeps the current zoom, and animated moves last 100 ms.
        mDepartureParam.getMap().stopAnimation();

        CameraUpdate update = null;
        if (destinationZoom != null) {
            update = CameraUpdateFactory.newLatLngZoom(latLng, destinationZoom);
        } else {
            update = CameraUpdateFactory.newLatLng(latLng);
        }
        if (animate) {
            update.getParams().animate = true;
            final int animatedDuration = 100;
            mDepartureParam.getMap().animateCamera(update, animatedDuration, null);
        } else {
            mDepartureParam.getMap().moveCamera(update);
        }
        L.print("departure", "animateCamera latlng: " + latLng);
    }

    @Override
    public void setFenceEnable(boolean enable){

    }

    @Override
    public boolean isFenceEnable(){
        return false;
    }

    @Override
    public void setAllowDragTrigger(boolean allow){

    }

    @Override
    public void setConfigInfoProvider(IConfigInfoProvider provider){

    }

    @Override
    public void switchMarkerToLoading(){

    }

    @Override
    public void switchMarkerToNormal(){

    }

    @Override
    public void setShowRecommendDeparture(boolean show){

    }

    @Override
    public void setShowFence(boolean show){

    }

    @Override
    public void setNewBubbleStyle(boolean newStyle){

    }

    @Override
    public void setStationFencePoi(StationFencePoi stationFencePoi, Padding padding, float zoom) {

    }

    /**
     * A null POI does nothing. Otherwise the camera is refitted around the POI's coordinates.
     */
    public void doDepartureBestView(RpcPoi rpcPoi, String operation) {
        if (rpcPoi != null) {
            LatLng latLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
            doDepartureBestView(latLng); // 移动到路口点或者地址点
        }
    }


    @Override
    public void removeDepartureBubble(boolean needAnimate) {
        if (hpDepartureMarker != null && hpDepartureMarker.getMarker() != null) {
            hpDepartureMarker.getMarker().removeViewFromBubbleLayout(needAnimate);
        }
    }

    @Override
    public void setStationFunctionAreaFence(StationV3FunctionArea stationV3FunctionArea, Padding padding, boolean zoomOptimum7inGreenZone, float maxZoom) {

    }

    @Override
    public void removeRecommendMarker() {

    }

    /**
     * Works only when the param context is an Activity. It finds the confirm bottom card by tag in
     * the window; when the card is found, the zoom is computed on the card's next layout, so its
     * measured height is known.
     */
    public void doDepartureBestView(final LatLng latLng) {
        final Map map = mDepartureParam.getMap();
        DepartureType departureType = mDepartureParam.getDepartureType();
        boolean isTaxiBusiness = departureType == DepartureType.INTELLIGENT_MINI_BUS ||
                departureType == DepartureType.INTELLIGENT_MINI_BUS_EXT;

        Context context = mDepartureParam.getContext();
        if (context != null && context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            // Converts dp with the system display metrics rather than the Activity's, so 7 dp at
            // density 3 gives 21 px.
            Function1<Float, Float> dp2px = (dp) -> TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    Resources.getSystem().getDisplayMetrics());

            View btCard = isTaxiBusiness ? dfs(decorView, "IntelliBusConfirmBottomCardView")
                    : dfs(decorView, "MiniBusConfirmBottomCardView");
            if (btCard != null) {
                ViewTreeObserver viewTreeObserver = btCard.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so each request moves the
                        // camera once rather than on every later layout.
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                        if (map != null) {
                            int pixel2 = dp2px.invoke(7f).intValue();
                            int pixel41 = dp2px.invoke(140f).intValue();
                            int bodyHeight = btCard.getMeasuredHeight();
                            float radius;
                            // Only the intelligent types with a point get a zoom fitted to the
                            // card's height. Others use calculateDefaultZoom(17f). The value is
                            // passed to animateCamera as the zoom.
                            if (isTaxiBusiness && latLng != null) {
                                radius = miniBusMapElementController.calculateZoom(17f,
                                        latLng, pixel2, pixel2, pixel41, bodyHeight);
                            } else {
                                radius = miniBusMapElementController.calculateDefaultZoom(17f);
                            }
                            MinibusDepartureController.this.animateCamera(latLng, null, true, radius);
                        }
                    }
                });
            } else {// 未找到底部卡片时使用默认边距
                // Without the card, 41 dp is used instead of 140 dp and the body height is -1, and
                // the camera moves at once instead of after a layout.
                int pixel2 = dp2px.invoke(7f).intValue();
                int pixel41 = dp2px.invoke(41f).intValue();
                int bodyHeight = -1;
                float radius = isTaxiBusiness && latLng != null ?
                        miniBusMapElementController.calculateZoom(17f, latLng,
                                pixel2, pixel2, pixel41, bodyHeight)
                        : miniBusMapElementController.calculateDefaultZoom(17f);
                animateCamera(latLng, null, true, radius);
            }
        }
    }

    /**
     * Reacts only to connectivity broadcasts while the controller is started. Its state lives in
     * the outer networkConnected and recoverNetworkRequest fields.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) &&
                    isControllerStart) {
                boolean networkConnected = checkNetworkConnected(context);
                // The lookup is retried only on a change to connected, with no stored address and
                // a settled map. checkMapStopMove still needs the finger up, and
                // recoverNetworkRequest marks the next result event as a retry.
                if (networkConnected && !MinibusDepartureController.this.networkConnected
                        && DepartureLocationStore.getInstance().getDepartureAddress() == null && isMapStable) {
                    checkMapStopMove(false);
                    recoverNetworkRequest = true;
                }
                MinibusDepartureController.this.networkConnected = networkConnected;
            }

        }
    }

    /**
     * Captures isDraging before clearing it, then runs the address path and then the zoom check. A
     * zoom-only settle can therefore also snap to a recommended POI through onZoomChanged.
     */
    private void handleMapStable() {
        final boolean isDrag = isDraging;
        isMapStable = true;
        checkMapStopMove(isDrag);
        isDraging = false;
        checkZoomChanged();
    }

    /**
     * Handles both camera and gesture callbacks for the controller. Every gesture method returns
     * false.
     */
    public class Listener implements Map.OnCameraChangeListener, Map.OnMapAllGestureListener {
        /**
         * Any camera change turns stable handling on and marks the map as unstable until the next
         * onMapStable or forceMapStable.
         */
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            if (!enableMapStable) {
                enableMapStable = true;
            }
            if (isMapStable) {
                isMapStable = false;
            }
        }

        @Override
        public boolean onDown(float x, float y) {
            L.print("departure", "onDown");
            isTouchUp = false;
            return false;
        }

        /**
         * Ignored until a camera change or forceMapStable has set enableMapStable. The gesture
         * flags are reset whichever way it goes.
         */
        @Override
        public void onMapStable() {
            L.print("departure", "onMapStable " + getBusinessId() + " dep obj:" + toString());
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
         * Only the first scroll of a drag starts it. In the visitor-deny case the pin and the drag
         * callbacks are skipped, but drag_map and isDraging are still set.
         */
        @Override
        public boolean onScroll(float x, float y) {
            isGestureTriggerd = true;
            if (!isDraging) {
                L.print("departure", "onScroll " + getBusinessId());
                if (mDepartureParam != null && DepartureUtil.isDenyDisplayInVisitorMode(mContext,
                        mDepartureParam.isVisitorMode(), isHasGetDeparture)) {
                    L.print("departure", "visitor mode，no loc permission，no display departure");
                } else {
                    onStartDragging();
                    addDepartureMarker();

                    DepartureType departureType = null;
                    if (null != mDepartureParam) {
                        departureType = mDepartureParam.getDepartureType();
                    }
                    // 智能小巴拖动时替换为绿色出发点图标
                    if (departureType == DepartureType.INTELLIGENT_MINI_BUS) {
                        replaceDeparturePin2ResIdIconView(R.drawable.minibus_green_departure_icon);
                    }
                }
                setOperation("drag_map");

                isDraging = true;
            }
            // Marks this drag so the next result event skips the tracking report;
            // doReceiveAddressChangeEvent clears it.
            if (!isDraged4Track) {
                isDraged4Track = true;
            }
            setHasDragged(true);
            // A scroll over a settled map bumps the task id, so the lookup started by that settle
            // is superseded.
            if (isMapStable) {
                lastLoadingTaskId.getAndIncrement();
                isMapStable = false;
            }
            return false;
        }

        @Override
        public boolean onTwoFingerMoveAgainst(PointF pointF, PointF pointF1, double v, double v1) {
            isTwoFingerMoveAgainst = true;
            return false;
        }

        /**
         * Lifting the finger triggers the check only when the center differs from the stored
         * departure point. If the map has not settled yet, the later onMapStable runs it instead.
         */
        @Override
        public boolean onUp(float x, float y) {
            L.print("departure", "onUp " + getBusinessId());
            isTouchUp = true;
            if (!LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(),
                    getMapCenterLatlng())) {
                checkMapStopMove(false);
                checkZoomChanged();
            }

            return false;
        }

        @Override
        public boolean onFling(float v, float v1) {
            return false;
        }

        @Override
        public boolean onSingleTap(float v, float v1) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float v, float v1) {
            return false;
        }

        @Override
        public boolean onLongPress(float v, float v1) {
            return false;
        }

        @Override
        public boolean onTwoFingerSingleTap() {
            return false;
        }

        @Override
        public boolean onTwoFingerMoveHorizontal(float v) {
            return false;
        }

        @Override
        public boolean onTwoFingerMoveVertical(float v) {
            return false;
        }

        @Override
        public boolean onTwoFingerDown() {
            return false;
        }

        @Override
        public boolean onTwoFingerUp() {
            return false;
        }

        @Override
        public boolean onTwoFingerRotate(PointF pointF, PointF pointF1, float v) {
            return false;
        }

        @Override
        public boolean onMove(float v, float v1) {
            return false;
        }

        @Override
        public boolean onDoubleTapDown(float v, float v1) {
            return false;
        }

        @Override
        public boolean onDoubleTapMove(float v, float v1) {
            return false;
        }

        @Override
        public boolean onDoubleTapUp(float v, float v1) {
            return false;
        }

    }

}
