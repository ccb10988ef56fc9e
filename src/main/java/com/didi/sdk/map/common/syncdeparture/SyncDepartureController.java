/*
 * Keeps the map's departure pin in step with the shared SyncDepartureLocationStore. It moves the
 * camera to requested points, snaps the pin to recommended pick-up or fence points when the map
 * stops, and forwards store results to registered listeners. Map gestures arrive through
 * handleScroll, handleUp and onMapStopMove. onMapStopMove either settles the address at once
 * through notifyDepartureAddressChanged, or starts a SyncDepartureLoadingTask with a fresh id
 * taken from lastLoadingTaskId. Results come back as DefaultEvent objects in onReceive, and the
 * dispatch methods post listener callbacks to the UI thread. start must run before gestures are
 * handled; stop undoes its registrations and clears the store.
 */
package com.didi.sdk.map.common.syncdeparture;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.BaseController;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubbleFactory;
import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonCityModel;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.recommend.CommonRecommendMarkerController;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.CommonPoiSelectorTrackUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.common.syncdeparture.element.DepartureMapElementController;
import com.didi.sdk.map.common.syncdeparture.listener.DepartureRDMarkClickListener;
import com.didi.sdk.map.common.syncdeparture.listener.DepartureStartMarkClickListener;
import com.didi.sdk.map.common.syncdeparture.listener.OnDepartureAddressChangeListener;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步出发点Controller
 */
public class SyncDepartureController extends BaseController implements ISyncDepartureController {

    /**
     * Bit flags OR-ed into lastCameraInvalidRegion. OUTSIDE (1) is set when a stop outside the
     * distance circle is dispatched, and INTERSECTION (2) when an in-fence stop is dispatched as a
     * fetch, so both together give 3. The private constructor keeps it a holder of constants only.
     */
    public static class InvalidRegion {
        public static final int OUTSIDE = 1;
        public static final int INTERSECTION = 1 << 1;

        private InvalidRegion() {}
    }

    /**
     * 停车点 回调
     */
    public interface DepartureParkingCallBack {
        /**
         * Receives a parking-line poi. This class only stores the callback in
         * mDepartureParkingCallBack and hands it out through getDepartureParkingCallBack.
         */
        void onGetParkingLine(RpcPoi parkingLine);

        void onRemoveParkingLine();
    }

    /**
     * Listeners the dispatch methods call. Add and remove keep the list free of duplicates, and
     * callbacks run over it on the UI thread in insertion order.
     */
    private List<OnDepartureAddressChangeListener> departureAddressChangedListeners = new ArrayList<>();
    /**
     * Values of DefaultEvent.what handled in onReceive: 1 carries a CommonAddressResult in obj,
     * and 2 carries the LatLng whose address lookup failed.
     */
    public static final int WHAT_RESPONSE_SUCCESS_FROM_DRAG = 1;
    public static final int WHAT_RESPONSE_ERROR_FROM_DRAG = 2;
    /**
     * Static and not final, so a subclass can replace the tag for every instance.
     */
    protected static String TAG = "SyncDepartureController";

    /**
     * Draws the order start element, the distance circle and intersection points. It is built in
     * the constructor from the same config, so it is set on every instance.
     */
    private DepartureMapElementController departureMapElementController;
    /**
     * 任务完成之后，是否要回调监听到外层
     */
    private boolean mNeedNotify = true;
    /**
     * Set when a drag starts, a loading is dispatched, start runs or a camera move is requested.
     * Cleared when a lookup result or failure arrives or a station area sets the address. While it
     * is set, a map stop that does not need a lookup re-announces the stored address at the camera
     * position.
     */
    private boolean needNotifyAddressByStartDrag = false;
    /**
     * 点击气泡监听
     */
    private View.OnClickListener mBubbleClickListener;
    /**
     * Padding from the last changeDepartureLocation call that had a position.
     * updateRecommendDepartureMarksAndAdsorbByLevel reuses it for the best zoom; it is null until
     * such a call.
     */
    private Padding mPadding = null;
    /**
     * Last camera target seen by the non-fence branch of onMapStopMove. Repeated stops at the same
     * point outside the distance circle therefore skip redrawing the circle and clearing
     * recommendations.
     */
    private LatLng preOverCenterPoint = null;
    /**
     * Bitmask of InvalidRegion flags, set by dispatchOnDragOuterCircle and
     * dispatchOnDepartureAddressChangedFetch. It is cleared bit by bit when the camera comes back
     * to the stored departure point, and a non-zero value there forces a new address lookup.
     */
    private int lastCameraInvalidRegion = 0;
    /**
     * 默认缩放等级
     */
    public static final float DEFAULT_ZOOM_LEVEL = 18;

    /**
     * The pin marker. addDepartureMarker creates it lazily once the map has a width, and
     * removeDepartureMarker sets it back to null so it can be created again.
     */
    private HpNewCommonPoiMarker hpCommonPoiMarker;

    /**
     * Last non-null location passed to updateCurrentLocation, read back through
     * getCurrentLocation.
     */
    private CommonLocation mCurrentCommonLocation;

    /**
     * Minimum zoom passed to CommonFenceController.getBestLevelInFenceController whenever a fence
     * decides the zoom.
     */
    private static final float DEFAULT_MIN_LEVEL = 14;

    /**
     * Public, so it can be assigned directly as well as through setDepartureParkingCallBack.
     */
    public DepartureParkingCallBack mDepartureParkingCallBack;

    /**
     * Builds the element controller from the same config that is passed to the base class.
     */
    public SyncDepartureController(@NonNull CommonSelectorParamConfig commonSelectorParamConfig) {
        super(commonSelectorParamConfig);
        departureMapElementController = new DepartureMapElementController(commonSelectorParamConfig);
    }

    /**
     * Adding a listener that is already present is ignored, so each listener gets each callback
     * once.
     */
    @Override
    public void addDepartureAddressChangedListener(OnDepartureAddressChangeListener onDepartureAddressChangeListener) {
        L.print(TAG, "add address change listener");
        if (!departureAddressChangedListeners.contains(onDepartureAddressChangeListener)) {
            departureAddressChangedListeners.add(onDepartureAddressChangeListener);
        }
    }

    /**
     * 添加默认的出发点 气泡marker
     */
    private void addDepartureMarker() {
        // Creates the pin once, and only after the map view has a non-zero width. The pin starts
        // at the current camera target. Later calls do nothing until removeDepartureMarker clears
        // the field.
        if (hpCommonPoiMarker == null && mParamConfig.getMap().getViewWidth() != 0) {
            L.print(TAG, "addDepartureMarker");
            Logger.t(TAG).d("addDepartureMarker " + mParamConfig.getMap().getCameraPosition().target);
            hpCommonPoiMarker = HpNewCommonPoiMarker.addMarker(mParamConfig,
                                mParamConfig.getMap().getCameraPosition().target,
                                HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60);
            hpCommonPoiMarker.getMarker().setOnClickListener(mBubbleClickListener);
        }
    }

    /**
     * Returns false only when all of these hold: the camera already sits on position, the store
     * holds an address in the current language at that same point, and the operation is not a
     * suggestion or recommendation pick. The zoom must also stay the same. Example: with matching
     * points and language, a target of 18 at current zoom 18 gives false, while current zoom 17
     * gives true. A null targetZoom keeps the current zoom and also gives false.
     */
    private boolean checkNeedMoveCamera(LatLng position, Float targetZoom) {
        boolean move = true;
        LatLng camera = getMapCenterLatlng();
        if (!LatLngUtil.isSameLatLng(camera, position)) {
            return move;
        }
        // WGS, address lang, address result all same will not necessary move camera
        CommonAddressResult address = SyncDepartureLocationStore.getInstance().getDepartureAddress();
        if (address != null
                && address.getAddress() != null
                && SyncDepartureLocationStore.getInstance().getDepartureLatLng() != null
                && LocaleCodeHolder.getInstance().getCurrentLang().equals(address.getLanguage())
                && LatLngUtil.isSameLatLng(camera, SyncDepartureLocationStore.getInstance().getDepartureLatLng())
                && (!SyncDepartureLocationStore.getInstance().isSugOrRecOperation())) {
            if (targetZoom != null) {
                // Without a camera position the current zoom counts as 0. That never equals a
                // positive target, so the camera moves.
                Float zoom = mParamConfig.getMap().getCameraPosition() != null
                        ? (float)mParamConfig.getMap().getCameraPosition().zoom
                        : 0f;
                if (targetZoom.equals(zoom)) {
                    move = false;
                    L.print(TAG, "zoom level the same.");
                }
            } else {
                move = false;
                L.print(TAG, "using last zoom level.");
            }
        }
        return move;
    }

    /**
     * 通过动画移动地图
     */
    public void animateCamera(LatLng position, Padding padding, boolean animate, Float targetZoom) {
        // A null position is ignored. Padding, when given, is applied to the map before the camera
        // update is built.
        if (position == null) {
            return;
        }

        if (padding != null) {
            L.print(TAG, "set map padding left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
            mParamConfig.getMap().setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }

        // Stops any running animation first, so an earlier move does not keep running alongside
        // this one.
        mParamConfig.getMap().stopAnimation();

        CameraUpdate cu;
        // A null or -1 zoom keeps the current level and only recentres. Any other value, such as
        // 18, moves and zooms together.
        if (targetZoom != null && targetZoom != -1) {
            cu = CameraUpdateFactory.newLatLngZoom(position, targetZoom);
        } else {
            cu = CameraUpdateFactory.newLatLng(position);
        }

        // Animated moves pass the duration argument 100 and no callback; otherwise the camera
        // jumps at once.
        if (animate) {
            cu.getParams().animate = true;
            mParamConfig.getMap().animateCamera(cu, 100, null);
        } else {
            mParamConfig.getMap().moveCamera(cu);
        }
        L.print(TAG, "animateCamera latlng: " + position);
    }

    /**
     * Delegates with zoom -1. The six-argument version turns that into DEFAULT_ZOOM_LEVEL for the
     * move check and into getBestLevel for the actual move. The arguments are passed on by
     * position.
     */
    @Override
    public void changeDepartureLocation(final LatLng position,
                                        Padding padding,
                                        boolean changeLocation,
                                        boolean needNotify,
                                        boolean needAnimate) {
        changeDepartureLocation(position, padding, changeLocation, needNotify, needAnimate, -1);
    }


    /**
     * A null position moves nothing; if notification is on, it re-announces the stored address at
     * the camera target. Otherwise the method starts the controller if needed and records
     * needNotify and padding. It then moves the camera when checkNeedMoveCamera says so, or
     * re-announces the stored address because no move will follow. Only needAnimateCamera decides
     * whether the move is animated.
     */
    @Override
    public void changeDepartureLocation(final LatLng position,
                                        Padding padding,
                                        boolean needAnimate,
                                        boolean needNotify,
                                        boolean needAnimateCamera,
                                        float zoomLevel) {
        L.print(TAG, "changeDepartureLocation");
        if (position == null) {
            // mNeedNotify here is still the value left by an earlier call, because it is only
            // overwritten further down for non-null positions.
            if (mNeedNotify) {
                CommonAddressResult result = SyncDepartureLocationStore.getInstance().getDepartureAddress();
                if (result != null) {
                    SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(result.getAddress(),
                            result.isRecommendPoi(),
                            mParamConfig.getMap().getCameraPosition().target,
                            result.getLanguage(),
                            SyncDepartureLocationStore.getInstance().getOperation(),
                            result.isRecommendPoi() ? "frontend" : "none");
                    L.print(TAG, "changeDepartureLocation the same point move to %s", (result.getAddress() != null ? result.getAddress().toString() : "no_start"));
                }
            }
            return ;
        }
        // Starting lazily lets callers move the pin before calling start themselves.
        if (!isStarted()) {
            start();
        }
        //清空 重连标志
        recoverNetworkRequest = false;
        L.print(TAG, "changeDepartureLocation move to %s", position);
        // A false needNotify holds back one later dispatch. The first dispatch method that sees it
        // false resets it to true and skips its own callbacks.
        mNeedNotify = needNotify;
        mPadding = padding;

        if (mParamConfig == null) {
            L.print(TAG, "changeDepartureLocation mParamConfig is null.");
            return;
        }
        // A positive zoomLevel is used as given. Zero or -1 falls back to 18, but only for the
        // move check.
        float mapBestLevel = zoomLevel > 0 ? zoomLevel : DEFAULT_ZOOM_LEVEL;
        if (checkNeedMoveCamera(position, mapBestLevel)) {
            if (position != null) {
                L.print(TAG,"changeDepartureLocation need adinateCamera map...");
                //默认的出发点是调用了方法触发的，所以这里设置
                needNotifyAddressByStartDrag = true;
                // A back-to-location request bumps the counter, so the id of any earlier loading
                // task no longer equals the current value.
                if ("back_to_loc".equals(SyncDepartureLocationStore.getInstance().getOperation())) {
                    lastLoadingTaskId.incrementAndGet();
                }
                // Inside a force-transfer fence, the fence decides the zoom, with 14 as the
                // minimum and 18 when it gives no positive level. Outside one, an explicit
                // positive zoom wins over getBestLevel. Example: zoomLevel -1 outside a fence uses
                // getBestLevel, which returns 18 here.
                if (SyncDepartureLocationStore.getInstance().isHitForceTransferFence()) {
                    float bestZoom = CommonFenceController.getBestLevelInFenceController(DEFAULT_MIN_LEVEL, mParamConfig.getMap(), position, padding, SyncDepartureLocationStore.getInstance().getCurrentFenceInfo());
                    mapBestLevel = bestZoom > 0 ? bestZoom : DEFAULT_ZOOM_LEVEL;
                } else {
                    mapBestLevel = zoomLevel > 0 ? zoomLevel : getBestLevel(position, padding);
                }
                // Copies the coordinates into a new LatLng before handing them to the map.
                LatLng pushCamera = new LatLng(position.latitude, position.longitude);
                animateCamera(pushCamera, padding, needAnimateCamera, mapBestLevel);
            }
        } else if (mNeedNotify) {
            CommonAddressResult result = SyncDepartureLocationStore.getInstance().getDepartureAddress();
            if (result != null) {
                SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(result.getAddress(),
                        result.isRecommendPoi(),
                        mParamConfig.getMap().getCameraPosition().target,
                        result.getLanguage(),
                        SyncDepartureLocationStore.getInstance().getOperation(),
                        result.isRecommendPoi() ? "frontend" : "none");
                L.print(TAG, "changeDepartureLocation the same point move to %s", (result.getAddress() != null ? result.getAddress().toString() : "no_start"));
            }
        }
    }

    /**
     * Returns DEFAULT_ZOOM_LEVEL whatever the position and padding. It is public, so a subclass
     * can supply its own level for moves outside a fence.
     */
    public float getBestLevel(LatLng position, Padding padding) {
        return DEFAULT_ZOOM_LEVEL;
    }

    /**
     * 获取当前出发点marker的坐标
     */
    public CommonLatLngInfo getCenterMarkerLatLng() {
        // Uses the camera target as the pin position, since the pin is placed at the camera
        // target. It is null when there is no camera position.
        LatLng position = mParamConfig != null
                && mParamConfig.getMap() != null
                && mParamConfig.getMap().getCameraPosition() != null
                ? mParamConfig.getMap().getCameraPosition().target : null;
        String type = CommonPoiSelectUtil.convert2MapType(mParamConfig.getMap().getMapVendor());
        // Vendors mapped to gmap or imap count as outside coordinates at first. Whenever the
        // config and map are present, the map's own outside flag replaces that result. True
        // selects wgs84 and false selects gcj02.
        boolean isOutlandLatlng = "gmap".equals(type)
                || "imap".equals(type);
        if (mParamConfig != null && mParamConfig.getMap() != null) {
            isOutlandLatlng = mParamConfig.getMap().getOutsideMapEnable();
        }
        String coordType = isOutlandLatlng ? "wgs84" : "gcj02";
        return new CommonLatLngInfo(position, coordType);
    }

    public CommonRecommendMarkerController getCommonRecommendMarkerController() {
        return commonRecommendMarkerController;
    }

    /**
     * 是否为已经存在的气泡，执行move操作,同时执行其他操作
     *
     * @param animate 是否执行动画
     */
    public void updateRecommendDepartureMarksAndAdsorb(final RpcPoi item, Padding padding, final boolean animate, Float targetZoom) {
        //强行添加出发点的推荐marker覆盖物
        updateRecommendMarkers(item);
        // Markers are redrawn on the calling thread. The camera step runs on the main thread:
        // directly when already there, otherwise posted through UiThreadHandler, in which case it
        // runs after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateRecommendDepartureMarksAndAdsorbInternal(item, padding, animate, targetZoom);
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateRecommendDepartureMarksAndAdsorbInternal(item, padding, animate, targetZoom);
                }
            });
        }
    }

    /**
     * Computes the zoom for the order start point in the config. Inside a force-transfer fence it
     * is the fence level (minimum 14, else 18); otherwise it is getBestLevel with the last
     * padding. Without a start point the level stays -1. The camera then keeps its zoom, but
     * because -1 never matches a real zoom, the internal step still moves to item. A null padding
     * leaves the map padding as it is.
     */
    public void updateRecommendDepartureMarksAndAdsorbByLevel(RpcPoi item, String adsorbType) {
        float level = -1;
        if (mParamConfig.getStart() != null && mParamConfig.getStart().base_info != null) {
            LatLng start = new LatLng(mParamConfig.getStart().base_info.lat, mParamConfig.getStart().base_info.lng);

            if (SyncDepartureLocationStore.getInstance().isHitForceTransferFence()) {
                float bestZoom = CommonFenceController.getBestLevelInFenceController(DEFAULT_MIN_LEVEL, mParamConfig.getMap(), start, mPadding, SyncDepartureLocationStore.getInstance().getCurrentFenceInfo());
                level = bestZoom > 0 ? bestZoom : DEFAULT_ZOOM_LEVEL;
            } else {
                level = getBestLevel(start, mPadding);
            }
        }
        L.print(TAG, "updateRecommendDepartureMarksAndAdsorbByLevel level :" + level);
        updateRecommendDepartureMarksAndAdsorb(item, null, true, level);
    }

    /**
     * Does nothing before start or without an item, and item.base_info must be set. The camera
     * moves when the target differs from the centre, or when a zoom is requested and the current
     * zoom differs or is unknown. Example: same point, current zoom 16 and target 18 moves the
     * camera, while a null target leaves the map alone.
     */
    private void updateRecommendDepartureMarksAndAdsorbInternal(final RpcPoi item, Padding padding, boolean animate, Float targetZoom) {
        if (mParamConfig == null || !isControllerStart || item == null) {
            return;
        }

        LatLng cameraLatlng = getMapCenterLatlng();
        LatLng destLatlng = new LatLng(item.base_info.lat, item.base_info.lng);
        boolean isChangeDepartureAddressChanged = false;

        if (!LatLngUtil.isSameLatLng(cameraLatlng, destLatlng)) {
            isChangeDepartureAddressChanged = true;
        } else if (targetZoom != null
                && (mParamConfig.getMap().getCameraPosition() == null
                || mParamConfig.getMap().getCameraPosition().zoom != targetZoom)) {
            isChangeDepartureAddressChanged = true;
        }

        // 位置或缩放等级不同时移动地图
        if (isChangeDepartureAddressChanged) {
            // 执行底图移动动作
            Logger.t("DepartureController").i("adsorption PoiInfo existed.");
            animateCamera(destLatlng, padding, animate, targetZoom);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    @Override
    public void removeDepartureAddressChangedListener(OnDepartureAddressChangeListener onDepartureAddressChangeListener) {
        L.print(TAG, "remove address change listener");
        if (departureAddressChangedListeners.contains(onDepartureAddressChangeListener)) {
            departureAddressChangedListeners.remove(onDepartureAddressChangeListener);
        }
    }

    public CommonLocation getCurrentLocation() {
        return mCurrentCommonLocation;
    }

    /**
     * 顶部气泡移除出發點标签
     */
    @Override
    public void removeDepartureBubble(boolean isImmediately) {
        // Only the bubble view leaves the layout. The marker stays, so addDepartureMarker will not
        // create a new one.
        if (hpCommonPoiMarker != null && hpCommonPoiMarker.getMarker() != null) {
            hpCommonPoiMarker.getMarker().removeViewFromBubbleLayout(isImmediately);
        }
    }

    /**
     * 移除出发点Marker
     */
    @Override
    public void removeDepartureMarker() {
        // Clears the click listener before removal. Removal goes through the static
        // HpNewCommonPoiMarker.removeMarker with the config. Resetting the field lets the next
        // scroll or address event add a fresh pin.
        if (hpCommonPoiMarker != null) {
            hpCommonPoiMarker.getMarker().setOnClickListener(null);
            HpNewCommonPoiMarker.removeMarker(mParamConfig);
            hpCommonPoiMarker = null;
        }
    }

    /**
     * 调用者显示文案动画，如果出发点文案发生了变化，通知调用层显示
     */
    public void dispatchOnDepartureAddressChanged(final CommonAddressResult address) {
        // When mNeedNotify is false, this call flips it back to true and skips only this dispatch.
        // Listener calls are posted to the UI thread, so they run later, and a null address
        // reaches listeners as null.
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：出发点地址发生变化:%s", address == null ? "no_address" : address.getDisplayName());
                for (OnDepartureAddressChangeListener listener : departureAddressChangedListeners) {
                    listener.onCommonAddressChanged(address);
                }
            }
        });
    }

    /**
     * Null when the result, its poi or the poi's base_info is missing; otherwise a new LatLng
     * built from base_info.
     */
    public LatLng getLatLngFromCommon(CommonAddressResult address) {
        return address == null ? null
                : address.getAddress() != null && address.getAddress().base_info != null
                        ? new LatLng(address.getAddress().base_info.lat, address.getAddress().base_info.lng)
                        : null;
    }

    /**
     * 拖拽地球围栏范围, 要为同步出发点气泡
     */
    public void dispatchOnDepartureAddressChangedFetch(final String fetchBubbleDesc, final LatLng latLng, final String operation) {
        // The INTERSECTION bit is recorded before the suppression check, so it stays set even when
        // the callback is skipped. onMapStopMove later uses it to force a lookup once the camera
        // returns to the stored point.
        lastCameraInvalidRegion |= InvalidRegion.INTERSECTION;
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：出发点到围栏区域 latLng:" + (latLng == null ? "" : latLng));
                for (OnDepartureAddressChangeListener listener : departureAddressChangedListeners) {
                    listener.onCommonAddressChangedFetch(fetchBubbleDesc, latLng, operation);
                }
            }
        });
    }

    /**
     * 拖动地图超出圆圈范围，通知调用者
     */
    public void dispatchOnDragOuterCircle(final LatLng latLng, final String operation) {
        // The OUTSIDE bit is recorded before the suppression check, for the same reason as the
        // INTERSECTION bit in the fetch dispatch.
        lastCameraInvalidRegion |= InvalidRegion.OUTSIDE;
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDepartureAddressChangeListener listener : departureAddressChangedListeners) {
                    listener.onDragOuterCircle(latLng, operation);
                }
            }
        });
    }

    /**
     * 重置地图拖动次数
     */
    public static void resetMapDragTimes() {
        // Goes through the store singleton, so it resets the drag count that onMapStopMove passes
        // to both sensing calls.
        SyncDepartureLocationStore.getInstance().setMapDragTimes(0);
    }

    /**
     * 拖动地图出了所有站点围栏，通知调用者
     */
    public void dispatchOnDragOuterAllStationFence() {
        // Same one-shot suppression rule as the other dispatchers. onMapStopMove calls it after
        // moving the pin back to the stored address outside all station fences.
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDepartureAddressChangeListener listener : departureAddressChangedListeners) {
                    listener.onDragOuterAllStationFence();
                }
            }
        });
    }

    /**
     * 调用者显示加载动画，如果出发点地址状态发生了变化，通知调用者显示
     *
     * @param position
     */
    public void dispatchOnDepartureLoading(final LatLng position, final String operation) {
        // Marks that the next map stop may re-announce the address. Unlike the other dispatchers,
        // it leaves a false mNeedNotify unchanged, so the suppression still covers the result that
        // follows.
        needNotifyAddressByStartDrag = true;
        if (!mNeedNotify) {
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：出发点开始Loading location %s", position == null ? "no_latlng" : position.toString());
                for (OnDepartureAddressChangeListener listener : departureAddressChangedListeners) {
                    listener.onLoading(position, operation);
                }
            }
        });
    }

    public void dispatchOnStartDragging() {
        // A user drag cancels any pending suppression by forcing mNeedNotify to true, and the
        // callback is posted whatever the flag was.
        needNotifyAddressByStartDrag = true;
        mNeedNotify = true;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：触发点开始拖动");
                for (OnDepartureAddressChangeListener listener : departureAddressChangedListeners) {
                    listener.onStartDragging();
                }
            }
        });
    }

    public void dispatchOnFetchDepartureAddressFailed(final LatLng latLng, final String operation) {
        // Same one-shot suppression rule as the address dispatch. onReceive also checks the flag
        // before calling, so a false flag is reset there instead.
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：出发点反查失败, latLng:" + (latLng == null ? "" : latLng));
                for (OnDepartureAddressChangeListener listener : departureAddressChangedListeners) {
                    listener.onFetchAddressFailed(latLng, operation);
                }
            }
        });
    }

    public void dispatchOnDepartureCityChanged(final CommonAddressResult result) {
        // A change_city operation resets the shared drag count. The result's city is stored as the
        // previous city before listeners run, so detectCity compares the next result against it.
        // result must not be null, and its poi, when present, needs base_info.
        if ("change_city".equals(result.getOperation())) {
            resetMapDragTimes();
        }
        if (result.getAddress() != null) {
            SyncDepartureLocationStore.getInstance().setPreDepartureCityModel(new CommonCityModel(result.getAddress().base_info.city_name, result.getAddress().base_info.city_id));
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：出发点城市发生变化");
                for (OnDepartureAddressChangeListener listener : departureAddressChangedListeners) {
                    listener.onCityChanged(result);
                }
            }
        });
    }

    @Override
    public void handleScroll() {
        // Only the first scroll of a gesture (isDraging false) bumps the counter, notifies
        // listeners, makes sure the pin exists and sets the operation to drag_map. The first
        // scroll after the map was stable bumps the counter once more, so a gesture started from
        // rest raises it by two.
        if (!isDraging) {
            L.print(TAG, "onScroll ");
            onStartDragging();
            addDepartureMarker();
            isDraging = true;
            setOperation("drag_map");
        }
        if (isMapStable) {
            lastLoadingTaskId.getAndIncrement();
            isMapStable = false;
        }
    }

    @Override
    public void handleUp() {
        // Releasing the finger runs the stop and zoom checks only when the map centre has left the
        // stored departure point; releasing on that point does nothing here.
        if (!LatLngUtil.isSameLatLng(SyncDepartureLocationStore.getInstance().getDepartureLatLng(), getMapCenterLatlng())) {
            checkMapStopMove(false);
            checkZoomChanged();
        }
    }

    private void onStartDragging() {
        // Bumps the counter before notifying, so any earlier task id is already stale when
        // listeners hear of the drag.
        lastLoadingTaskId.getAndIncrement();
        dispatchOnStartDragging();
    }

    @Override
    public boolean isStarted() {
        return isControllerStart;
    }

    public CommonFenceController getFenceController() {
        return commonFenceController;
    }

    @Override
    public void onZoomChanged() {
        // Re-snaps only when the camera target lies outside the current fence or no camera
        // position is known. Inside the fence a zoom change leaves the pin alone.
        boolean isInFence = false;
        if (mParamConfig.getMap() != null && mParamConfig.getMap().getCameraPosition() != null) {
            LatLng target = mParamConfig.getMap().getCameraPosition().target;
            FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
            isInFence = commonFenceController.positionIsInFence(currentFenceInfo, target);
        }
        if (!isInFence) {
            updateRecommendDepartureMarksAndAdsorb();
        }
    }

    public void updateRecommendDepartureMarksAndAdsorb() {
        // Looks for a recommended point exactly at the map centre. When none matches, markers are
        // still redrawn with a null departure poi, but the camera step returns early on the null
        // item.
        LatLng target = getMapCenterLatlng();
        List<RpcPoi> poiList = SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList();
        RpcPoi destRecommendPoi = CommonPoiSelectUtil.findSameAddr(poiList, target);
        updateRecommendDepartureMarksAndAdsorb(destRecommendPoi, null, true, null);
    }

    public void updateRecommendMarkers(RpcPoi departurePoi) {
        // Reads language, fence, stored address and the recommendation list from the store; the
        // list depends on whether a force-transfer fence is hit. It then redraws the markers with
        // a click listener bound to the pin as it is at this call, which may be null. The
        // constants 15 and false are passed on as given.
        String currentStoreLang = SyncDepartureLocationStore.getInstance().getCurrentStoreLang();
        FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
        CommonAddressResult departureAddress = SyncDepartureLocationStore.getInstance().getDepartureAddress();
        List<RpcPoi> poiList = SyncDepartureLocationStore.getInstance()
                .getRecommendDepartureAddressList(SyncDepartureLocationStore.getInstance().isHitForceTransferFence());
        commonRecommendMarkerController.addRecommendMarks(poiList,
                new DepartureRDMarkClickListener(mParamConfig, getHpCommonPoiMarker()), departurePoi, currentStoreLang,
                currentFenceInfo, departureAddress, 15, false);
    }

    public DepartureMapElementController getDepartureMapElementController() {
        return departureMapElementController;
    }

    public DepartureParkingCallBack getDepartureParkingCallBack() {
        return mDepartureParkingCallBack;
    }

    public HpNewCommonPoiMarker getHpCommonPoiMarker() {
        return hpCommonPoiMarker;
    }

    @Override
    public void setTargetStartPoint(RpcPoi targetStartPoint) {
        // Only forwards to the store, which keeps the target start point.
        SyncDepartureLocationStore.getInstance().setTargetStartPoint(targetStartPoint);
    }

    /**
     * 开始
     */
    @Override
    public void start() {
        L.print(TAG, " start");
        // Calling start twice is ignored. The steps reset notification and zoom state, register
        // map listeners, attach to the store under the page hash (0 without a config), read the
        // network state and register the network receiver. Only then is the controller marked
        // started. The start element is drawn after that, and the config's start point is recorded
        // as the order start for that hash.
        if (isControllerStart) {
            L.print(TAG, " has started, ignored!");
            return;
        }
        mNeedNotify = true;
        lastZoom = -1;
        registerListener();
        int trackingHash = getParamConfig() != null ? getParamConfig().getPageHash() : 0;
        SyncDepartureLocationStore.getInstance().setTrackingHash(trackingHash);
        SyncDepartureLocationStore.getInstance().registerReceiver(this);
        networkConnected = checkNetworkConnected(mContext);
        registerNetworkReceiver();
        needNotifyAddressByStartDrag = true;
        isControllerStart = true;
        // 设置出发点绘制元素位置
        departureMapElementController.drawStartLatLngElement(mParamConfig.getStart(), false, new DepartureStartMarkClickListener(mParamConfig, departureMapElementController));
        SyncDepartureLocationStore.getInstance().setOrderStartPoint(trackingHash, mParamConfig.getStart());
    }

    /**
     * 结束
     */
    @Override
    public synchronized void stop() {
        // Markers and map elements are removed even when the controller was never started; only
        // the rest of the teardown is skipped then. synchronized keeps two concurrent stop calls
        // on this instance from running the teardown together.
        if (commonRecommendMarkerController != null) {
            commonRecommendMarkerController.removeRecommendMarks();
        }
        if (departureMapElementController != null) {
            departureMapElementController.removeAllMapElement();
        }
        if (!isControllerStart) {
            return;
        }
        L.print(TAG, "stop");
        mParamConfig.getMap().stopAnimation();

        isControllerStart = false;
        mBubbleClickListener = null;
        unRegisterListener();
        unRegisterNetworkReceiver();
        SyncDepartureLocationStore.getInstance().removeReceiver(this);
        SyncDepartureLocationStore.getInstance().clear();
        int trackingHash = getParamConfig() != null ? getParamConfig().getPageHash() : 0;

        SyncDepartureLocationStore.getInstance().setOrderStartPoint(trackingHash, null);

        removeDepartureMarker();
        // Bumping the counter after teardown leaves any task started before stop with an id that
        // no longer matches.
        lastLoadingTaskId.getAndIncrement();
        SyncDepartureController.resetMapDragTimes();
        mNeedNotify = true;
        // Leaves the flags ready for the next start: notification on and touch considered up.
        isTouchUp = true;
    }

    @Override
    public void updateCurrentLocation(CommonLocation commonLocation) {
        // A null location is ignored and the last one is kept.
        if (commonLocation == null) {
            return;
        }
        mCurrentCommonLocation = commonLocation;
    }

    @Override
    public void setOperation(String operation) {
        SyncDepartureLocationStore.getInstance().setOperation(operation);
    }


    /**
     * Returns the first poi whose base_info has is_recommend_absorb equal to 1. It returns null
     * for a null or empty list or when no poi is flagged; pois without base_info are skipped.
     */
    public RpcPoi findDefaultRecommend(List<RpcPoi> recPois){
        // 获取推荐上车点作为补偿点
        if (!CollectionUtil.isEmpty(recPois)) {
            for (RpcPoi poi : recPois) {
                if (poi.base_info != null && poi.base_info.is_recommend_absorb == 1) {
                    return poi;
                }
            }
        }
        return null;
    }


    /**
     * @param stationFence 站点功能区
     * @param padding 地图padding
     * @param moveCameraOnly 是否沿用当前地图缩放等级
     * @param defaultLevel 默认缩放等级
     */
    @Override
    public void setStationFunctionAreaFence(StationV3FunctionArea stationFence, Padding padding, boolean moveCameraOnly, float defaultLevel) {
        // A null area is ignored. The fence is drawn or removed and stored with its recommended
        // points before anything else, so later fence checks use it even when the area has no
        // fence id and no move follows.
        if (stationFence == null) {
            return;
        }
        commonFenceController.fenceDrawOrRemove(stationFence.fenceInfo);
        SyncDepartureLocationStore.getInstance().setCurrentFenceInfo(stationFence.fenceInfo);
        SyncDepartureLocationStore.getInstance().setCurrentRecommendPoi(stationFence.areaRecPoi);
        // Only an area with a non-empty fence id moves the pin. An absorb point found by
        // SyncDepartureLoadingTask sets the store address with operation select_function and
        // source station, and clears the re-announce flag. Failing that, the first recommended
        // point is used only as the camera target, and no address is set.
        if (stationFence.fenceInfo != null && !TextUtils.isEmpty(stationFence.fenceInfo.fenceId)) {
            RpcPoi poi = SyncDepartureLoadingTask.findRecommendAdsorbPoint(stationFence.areaRecPoi);
            if (poi != null) {
                LatLng destLatLng = new LatLng(poi.base_info.lat, poi.base_info.lng);

                // 设置地址
                SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(poi, poi.base_info.is_recommend_absorb == 1, destLatLng, LocaleCodeHolder.getInstance().getCurrentLang(), "select_function", "station");
                needNotifyAddressByStartDrag = false;
                L.print("departure", "setStationFunctionAreaFence set station fence, move to %s", poi.toString());
            } else if (stationFence.areaRecPoi != null && !stationFence.areaRecPoi.isEmpty()) {
                poi = stationFence.areaRecPoi.get(0);
            }

            float currentLevel = -1;
            // moveCameraOnly keeps the current camera zoom. Otherwise, or when no zoom is known,
            // the fence computes a level for the chosen point with 14 as the minimum.
            if (moveCameraOnly) {
                Map map = mParamConfig.getMap();
                if (map != null) {
                    CameraPosition position = map.getCameraPosition();
                    if (position != null) {
                        currentLevel = (float) position.zoom;
                    }
                }
            }

            if (currentLevel == -1 && poi != null) {
                LatLng latLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
                FenceInfo fenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
                currentLevel = CommonFenceController.getBestLevelInFenceController(DEFAULT_MIN_LEVEL, mParamConfig.getMap(), latLng, padding, fenceInfo);
            }

            // A level of 0 or below falls back to defaultLevel. Example: moveCameraOnly false and
            // a fence level of 16 gives 16, while a fence level of 0 gives defaultLevel. A null
            // poi still redraws markers but skips the camera step.
            updateRecommendDepartureMarksAndAdsorb(poi, padding, true, currentLevel > 0? currentLevel: defaultLevel);
        }
    }

    @Override
    public void setDepartureParkingCallBack(DepartureParkingCallBack callBack) {
        mDepartureParkingCallBack = callBack;
    }

    @EventReceiver
    public void onReceive(DefaultEvent defaultEvent) {
        // Handles only the modify-departure action. It adds the pin if missing, clears the
        // reconnect flag, then dispatches the result or failure. Both paths end by clearing the
        // re-announce flag and setting mNeedNotify to true, so a suppression covers exactly one
        // result even when the dispatch call is skipped.
        if (TextUtils.equals(defaultEvent.getType(), "com.didi.passenger.ACTION_MODIFY_DEPARTURE_ADDRESS")) {
            if (hpCommonPoiMarker == null && mParamConfig.getMap().getViewWidth() != 0) {
                L.print(TAG, "大头针出现：回调通知外部之前");
                addDepartureMarker();
            }
            //清空 重连标志
            recoverNetworkRequest = false;
            switch (defaultEvent.what) {
                case WHAT_RESPONSE_SUCCESS_FROM_DRAG:
                    // what 1 carries the address result. The city check runs even when
                    // notification is suppressed.
                    CommonAddressResult result = (CommonAddressResult) defaultEvent.obj;
                    if (mNeedNotify) {
                        dispatchOnDepartureAddressChanged(result);
                    }
                    detectCity(result);
                    needNotifyAddressByStartDrag = false;
                    mNeedNotify = true;
                    break;
                case WHAT_RESPONSE_ERROR_FROM_DRAG:
                    // what 2 carries the LatLng. The operation comes from the bundle key
                    // operation_key, or is empty when there is no bundle. Other what values only
                    // get the pin and flag handling above.
                    LatLng latLng = (LatLng) defaultEvent.obj;
                    String operation = defaultEvent.getData() != null ? defaultEvent.getData().getString("operation_key") : "";
                    if (mNeedNotify) {
                        dispatchOnFetchDepartureAddressFailed(latLng, operation);
                    }
                    needNotifyAddressByStartDrag = false;
                    mNeedNotify = true;
                    break;
            }
        }
    }

    /**
     * A result without a poi is ignored. With no previous city stored, any result with a poi
     * counts as a city change; the poi's base_info must then be set.
     */
    private void detectCity(CommonAddressResult result) {
        //成功之后 对比城市
        if (result == null || result.getAddress() == null) {
            return;
        }

        final CommonCityModel model = SyncDepartureLocationStore.getInstance().getPreDepartureCityModel();
        if (model == null) {
            dispatchOnDepartureCityChanged(result);
            return;
        }

        final RpcPoi currentPoi = result.getAddress();
        final String preCityName = model.getCityName();
        final String currentCityName = currentPoi.base_info.city_name;
        final int preCityId = model.getCityId();
        final int currentCityId = currentPoi.base_info.city_id;
        // A change needs both ids positive and different, and both names non-empty. Example:
        // previous id 1 and current id 2, both named, dispatches; a current id of 0 or an empty
        // name does not.
        if (currentCityId != preCityId && currentCityId > 0 && preCityId > 0 &&
                !TextUtils.isEmpty(preCityName) && !TextUtils.isEmpty(currentCityName)) {
            //同时 支持ID与城市不为空的情况下进行回调
            dispatchOnDepartureCityChanged(result);
        }
    }

    @Override
    public void handleCameraChange(CameraPosition cameraPosition) {
        // Runs on every camera change but acts only inside a force-transfer fence whose settings
        // require absorption. It draws a guide line from the point the pin would snap to toward
        // the camera target, or removes it.
        if (!SyncDepartureLocationStore.getInstance().isHitForceTransferFence()) {
            return;
        }
        FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
        if (CommonFenceController.isFenceMustAbsorb(currentFenceInfo)) {
            // Inside the fence, the candidates are the recommended points plus a valid order
            // start, and the fence controller's nearest candidate is the line's end. The line is
            // removed when the target already sits on that point or the controller is stopped.
            boolean isInFence = commonFenceController.positionIsInFence(currentFenceInfo, cameraPosition.target);
            if (isInFence) {
                List<RpcPoi> poiList = SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList();
                RpcPoi start = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
                if (start != null && start.isBaseInfoValid()) {
                    poiList.add(start);
                }
                RpcPoi nearest = commonFenceController.findTargetRecommend(cameraPosition.target, poiList);
                if (nearest != null) {
                    LatLng latLng = new LatLng(nearest.base_info.lat, nearest.base_info.lng);
                    if (!cameraPosition.target.equals(latLng) && isControllerStart) {
                        commonFenceController.addLine(latLng, cameraPosition.target);
                    } else {
                        commonFenceController.removeLine();
                    }
                }
            } else {
                // Outside the current fence and every sibling fence: if any candidate lies outside
                // the fence, the nearest candidate is used as above; otherwise the line runs to
                // the stored departure address. Inside a sibling fence the line is removed.
                if (!positionIsInBrotherFence(cameraPosition.target, SyncDepartureLocationStore.getInstance().getDepartureAddress())) {
                    if (isHasRecPoiOutsideFence(true)) {
                        List<RpcPoi> poiList = SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList();
                        RpcPoi start = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
                        if (start != null && start.isBaseInfoValid()) {
                            poiList.add(start);
                        }
                        RpcPoi nearest = commonFenceController.findTargetRecommend(cameraPosition.target, poiList);
                        if (nearest != null) {
                            LatLng latLng = new LatLng(nearest.base_info.lat, nearest.base_info.lng);
                            if (!cameraPosition.target.equals(latLng) && isControllerStart) {
                                commonFenceController.addLine(latLng, cameraPosition.target);
                            } else {
                                commonFenceController.removeLine();
                            }
                        }
                    } else {
                        CommonAddressResult addressResult = SyncDepartureLocationStore.getInstance().getDepartureAddress();
                        if (addressResult != null) {
                            if (addressResult.getAddress() != null && addressResult.getAddress().base_info != null) {
                                LatLng latLng = new LatLng(addressResult.getAddress().base_info.lat, addressResult.getAddress().base_info.lng);
                                if (!cameraPosition.target.equals(latLng) && isControllerStart) {
                                    commonFenceController.addLine(latLng, cameraPosition.target);
                                } else {
                                    commonFenceController.removeLine();
                                }
                            }
                        }
                    }
                } else {
                    commonFenceController.removeLine();
                }
            }
        }
    }

    @Override
    public <T extends BaseBubble> T createDepartureBubble(Class<T> clazz, String bubbleDesc) {
        // Returns null until the pin and its bubble layout exist; otherwise the factory builds a
        // bubble of the given class inside the pin's layout.
        if (hpCommonPoiMarker == null || hpCommonPoiMarker.getMarker() == null
                || hpCommonPoiMarker.getMarker().getBubbleLayout() == null) {
            return null;
        }

        return CommonPoiSelectBubbleFactory.createBubble(clazz, hpCommonPoiMarker.getMarker().getBubbleLayout(), bubbleDesc);
    }

    /**
     * Returns true when the caller still needs an address lookup. It scans the result's sibling
     * areas, meaning those whose fence id differs from the current one, ignoring case. The first
     * area that contains position and offers a point becomes current: its fence is redrawn,
     * markers are updated, the pin snaps there and the method returns false. Within an area, an
     * absorb-flagged point wins over the point nearest to position.
     */
    private boolean handleBrotherFenceInfoCondition(final LatLng position, final CommonAddressResult result, final boolean moveAnmation) {
        //结果为空 不处理，进入pin气泡请求
        boolean isNeedRequestPoiInfor = true;
        if (result == null) {
            return isNeedRequestPoiInfor;
        }
        FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
        if (result.getStationV3Info() != null && currentFenceInfo != null) {
            ArrayList<StationV3FunctionArea> functionAreaList = result.getStationV3Info().functionAreaList;
            if (functionAreaList != null) {
                for (int i = 0; i < functionAreaList.size(); i++) {
                    StationV3FunctionArea item = functionAreaList.get(i);
                    if (item == null) {
                        continue;
                    }
                    FenceInfo fenceInfo = item.fenceInfo;
                    if (fenceInfo == null) {
                        continue;
                    }
                    if (currentFenceInfo.fenceId.equalsIgnoreCase(fenceInfo.fenceId)) {
                        continue;
                    }
                    boolean isInFence = getFenceController().positionIsInFence(fenceInfo, position);
                    if (isInFence) {
                        RpcPoi recPoi = findDefaultRecommend(item.getRecommendPois());
                        if (recPoi == null) {
                            //地球围栏内匹配推荐上车点
                            List<RpcPoi> poiList3 = item.getRecommendPois();
                            recPoi = getFenceController().findTargetRecommend(position, poiList3);
                        }
                        if (recPoi != null) {
                            SyncDepartureLocationStore.getInstance().setCurrentFenceInfo(fenceInfo);
                            SyncDepartureLocationStore.getInstance().setCurrentRecommendPoi(item.areaRecPoi);
                            getFenceController().fenceDrawOrRemove(fenceInfo);
                            // 同时更新推荐车位
                            updateRecommendDepartureMarksAndAdsorb(recPoi, null, true, null);
                            // 同时更新地址
                            notifyDepartureAddressAndAnimateCamera(recPoi, fenceInfo, position, moveAnmation);
                            isNeedRequestPoiInfor = false;
                            break;
                        }
                    }
                }
            }
        }
        L.print("departure", "onMapStopMove--handleBrotherFenceInfoCondition-->fence must no in departureChanged: isNeedRequestPoiInfor==" + isNeedRequestPoiInfor);
        return isNeedRequestPoiInfor;
    }

    /**
     * Snaps without animation mode, so a known positive zoom is kept.
     */
    private void notifyDepartureAddressAndAnimateCamera(RpcPoi recPoi, FenceInfo currentFenceInfo, LatLng position) {
        notifyDepartureAddressAndAnimateCamera(recPoi, currentFenceInfo, position, false);
    }

    /**
     * 当前实体围栏处理
     */
    private boolean handleCurrentFenceInfoCondition(final LatLng position, final boolean moveAnmation, final boolean searchStartPoint) {
        // Returns true when no snap happened and a lookup is still needed. Inside the current
        // fence the nearest candidate wins. If that candidate is flagged isOriginStartPoint, the
        // order-start search picks the target instead.
        FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
        boolean inFence = getFenceController().positionIsInFence(currentFenceInfo, position);
        boolean isNeedRequestPoiInfor = true;
        if (inFence) {
            List<RpcPoi> poiList = SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList();
            // The order start joins the candidates only when recommendations exist, so an empty
            // list yields no candidate and the method returns true.
            if (searchStartPoint && !CollectionUtil.isEmpty(poiList)) {
                RpcPoi start = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
                if (start != null) {
                    poiList.add(start);
                }
            }
            // 找到此点
            RpcPoi destRecommendPoi = getFenceController().findTargetRecommend(position, poiList);
            if (destRecommendPoi != null) {
                if (destRecommendPoi.extend_info != null && destRecommendPoi.extend_info.isOriginStartPoint == 1) {
                    handleOrderStartAdsorb(position, SyncDepartureLocationStore.getInstance().getDepartureAddress(), false);
                } else {
                    notifyDepartureAddressAndAnimateCamera(destRecommendPoi, currentFenceInfo, position, moveAnmation);
                }
                //围栏内已吸附，不需要请求
                isNeedRequestPoiInfor = false;
            }
        }
        L.print("departure", "onMapStopMove--handleCurrentFenceInfoCondition-->fence must no in departureChanged: isNeedRequestPoiInfor==" + isNeedRequestPoiInfor);
        return isNeedRequestPoiInfor;
    }

    /**
     * 通知地址到界面 并移动相机
     */
    private void notifyDepartureAddressAndAnimateCamera(RpcPoi recPoi, FenceInfo currentFenceInfo, LatLng position, boolean moveAnmation) {
        // Sets the store address to recPoi as a recommended point, with source frontend and the
        // current language, then moves the camera there. recPoi.base_info must be set, and nothing
        // happens without a config or map.
        if (mParamConfig == null) return;
        LatLng destLatLng = new LatLng(recPoi.base_info.lat, recPoi.base_info.lng);
        Map map = mParamConfig.getMap();
        if (map == null){
            return;
        }
        SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(recPoi, true,
                destLatLng, LocaleCodeHolder.getInstance().getCurrentLang(),
                SyncDepartureLocationStore.getInstance().getOperation(),
                "frontend");
        L.print("departure", "onMapStopMove-- handleBrotherFenceInfoCondition-map_stable_absorb_rec move to %s ", recPoi.toString());
        // 做地图移动
        map.stopAnimation();
        // Zoom choice: without moveAnmation, the current zoom is kept when positive, else the
        // fence's best level is used, else 14. With moveAnmation, the fence's best level is used
        // as returned. Example: current 17 and best 15 gives 17 without and 15 with moveAnmation.
        float defaultMapLevel = 14;
        float latestZmLevel = -1;
        CameraPosition cameraPosition = map.getCameraPosition();
        if (cameraPosition != null) {
            latestZmLevel = (float) cameraPosition.zoom;
        }
        float bestLevel = CommonFenceController.getBestLevelInFenceController(defaultMapLevel, map,
                destLatLng, map.getPadding(), SyncDepartureLocationStore.getInstance().getCurrentFenceInfo());
        if (!moveAnmation) {
            if (!(latestZmLevel > 0)) {
                latestZmLevel = bestLevel > 0 ? bestLevel : defaultMapLevel;
            }
        } else {
            //动画状态下 走默认的算法结果就好
            latestZmLevel = bestLevel;
        }
        // The move is animated, with no duration or callback passed.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(destLatLng, latestZmLevel));
    }

    /**
     * Snaps to the order start in three steps and stops at the first hit. First a matching point
     * in the current recommendations. Then one in a sibling area, which becomes the current fence
     * with its markers redrawn. Last, the stored order start point itself. Nothing happens when
     * none applies.
     */
    private void handleOrderStartAdsorb(final LatLng position, final CommonAddressResult result, final boolean moveAnimation) {
        FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
        RpcPoi orderStart = findOrderStart(SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList());
        if (orderStart != null) {
            notifyDepartureAddressAndAnimateCamera(orderStart, currentFenceInfo, position, moveAnimation);
            return;
        }
        if (result != null && result.getStationV3Info() != null && currentFenceInfo != null) {
            ArrayList<StationV3FunctionArea> functionAreaList = result.getStationV3Info().functionAreaList;
            if (functionAreaList != null) {
                for (int i = 0; i < functionAreaList.size(); i++) {
                    StationV3FunctionArea item = functionAreaList.get(i);
                    if (item == null) {
                        continue;
                    }
                    FenceInfo fenceInfo = item.fenceInfo;
                    if (fenceInfo == null) {
                        continue;
                    }
                    if (currentFenceInfo.fenceId.equalsIgnoreCase(fenceInfo.fenceId)) {
                        continue;
                    }
                    RpcPoi startPoi = findOrderStart(item.getRecommendPois());
                    if (startPoi != null) {
                        SyncDepartureLocationStore.getInstance().setCurrentFenceInfo(fenceInfo);
                        SyncDepartureLocationStore.getInstance().setCurrentRecommendPoi(item.areaRecPoi);
                        getFenceController().fenceDrawOrRemove(fenceInfo);
                        // 同时更新推荐车位
                        updateRecommendDepartureMarksAndAdsorb(startPoi, null, true, null);

                        notifyDepartureAddressAndAnimateCamera(startPoi, fenceInfo, position, moveAnimation);
                        return;
                    }
                }
            }
        }
        orderStart = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
        if (orderStart != null && orderStart.base_info != null) {
            notifyDepartureAddressAndAnimateCamera(orderStart, currentFenceInfo, position, moveAnimation);
        }
    }

    /**
     * Same three-step search as handleOrderStartAdsorb, for the back-to-location operation. Every
     * snap uses animation mode, so the fence's best level sets the zoom.
     */
    private void handleBackLocOperation(final LatLng position, final CommonAddressResult result) {
        FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
        RpcPoi orderStart = findOrderStart(SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList());
        if (orderStart != null) {
            notifyDepartureAddressAndAnimateCamera(orderStart, currentFenceInfo, position, true);
            return;
        }
        if (result != null && result.getStationV3Info() != null && currentFenceInfo != null) {
            ArrayList<StationV3FunctionArea> functionAreaList = result.getStationV3Info().functionAreaList;
            if (functionAreaList != null) {
                for (int i = 0; i < functionAreaList.size(); i++) {
                    StationV3FunctionArea item = functionAreaList.get(i);
                    if (item == null) {
                        continue;
                    }
                    FenceInfo fenceInfo = item.fenceInfo;
                    if (fenceInfo == null) {
                        continue;
                    }
                    if (currentFenceInfo.fenceId.equalsIgnoreCase(fenceInfo.fenceId)){
                        continue;
                    }
                    RpcPoi startPoi = findOrderStart(item.getRecommendPois());
                    if (startPoi != null) {
                        SyncDepartureLocationStore.getInstance().setCurrentFenceInfo(fenceInfo);
                        SyncDepartureLocationStore.getInstance().setCurrentRecommendPoi(item.areaRecPoi);
                        getFenceController().fenceDrawOrRemove(fenceInfo);
                        // 同时更新推荐车位
                        updateRecommendDepartureMarksAndAdsorb(startPoi, null, true, null);

                        notifyDepartureAddressAndAnimateCamera(startPoi, fenceInfo, position, true);
                        return;
                    }
                }
            }
        }
        orderStart = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
        if (orderStart != null && orderStart.base_info != null) {
            notifyDepartureAddressAndAnimateCamera(orderStart, currentFenceInfo, position, true);
        }
    }

    /**
     * Returns the first non-null item that is flagged isOriginStartPoint or sits at the order
     * start's coordinates. It returns null for an empty list or a missing order start. The flag is
     * checked before base_info, so a flagged item without base_info still matches.
     */
    private RpcPoi findOrderStart(List<RpcPoi> recPois) {
        if (CollectionUtil.isEmpty(recPois)) {
            return null;
        }
        RpcPoi start = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
        if (start == null || start.base_info == null) {
            return null;
        }
        LatLng latLng = new LatLng(start.base_info.lat, start.base_info.lng);
        for (RpcPoi item : recPois) {
            if (item == null) {
                continue;
            }
            if (item.extend_info != null && item.extend_info.isOriginStartPoint == 1) {
                return item;
            }
            if (item.base_info == null) {
                continue;
            }
            if (LatLngUtil.isSameLatLng(new LatLng(item.base_info.lat, item.base_info.lng), latLng)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Last position reported through dispatchOnDepartureAddressChangedFetch, so repeated stops at
     * the same in-fence point send a single fetch callback.
     */
    private LatLng lastTimeInFenceLatLng = null;

    @Override
    public void onMapStopMove(boolean islast) {
        // Settles the pin once the map stops. Inside a force-transfer fence it snaps to points
        // from the current fence, a sibling fence or the recommendation list. Otherwise it checks
        // the distance circle, the current fence and nearby recommended or intersection points.
        // Each branch either sets the store address and returns, or leaves poiChanged true, which
        // starts a new loading task. Nothing happens without a camera position.
        if (mParamConfig.getMap().getCameraPosition() == null) {
            return;
        }
        LatLng cameraPosition = mParamConfig.getMap().getCameraPosition().target;
        String operation = SyncDepartureLocationStore.getInstance().getOperation();
        if (SyncDepartureLocationStore.getInstance().isHitForceTransferFence()) {
            CommonAddressResult result = SyncDepartureLocationStore.getInstance().getDepartureAddress();
            // The camera already sits on the stored point. It only redraws the start element,
            // passing false when the pin is the order start, refreshes markers and fence in that
            // case, and updates marker names. Any re-announce happens at the end of this branch.
            if (LatLngUtil.isSameLatLng(cameraPosition, SyncDepartureLocationStore.getInstance().getDepartureLatLng())) {
                boolean isOrderStart = false;
                CommonAddressResult address = SyncDepartureLocationStore.getInstance().getDepartureAddress();
                if (address != null && address.getAddress() != null) {
                    isOrderStart = isOrderStart(address.getAddress());
                    if (isOrderStart) {
                        updateRecommendMarkers(address.getAddress());
                        getFenceController().fenceDrawOrRemove(SyncDepartureLocationStore.getInstance().getCurrentFenceInfo());
                    }
                }
                departureMapElementController.drawStartLatLngElement(
                        SyncDepartureLocationStore.getInstance().getOrderStartPoint(),
                        !isOrderStart,
                        new DepartureStartMarkClickListener(mParamConfig, departureMapElementController)
                );
                if (commonRecommendMarkerController != null) {
                    commonRecommendMarkerController.updateRecommendMarkerName(cameraPosition);
                }
            } else {
                // Back to location: redraw the start element with false, snap to the order start
                // and stop here.
                if ("back_to_loc".equals(SyncDepartureLocationStore.getInstance().getOperation())) {
                    departureMapElementController.drawStartLatLngElement(
                            SyncDepartureLocationStore.getInstance().getOrderStartPoint(),
                            false,
                            new DepartureStartMarkClickListener(mParamConfig, departureMapElementController)
                    );
                    handleBackLocOperation(cameraPosition, result);
                    return;
                }

                // A QR-scan operation uses animation mode for snaps, so the fence picks the zoom,
                // and it is tracked on each exit.
                boolean moveAnmation = TextUtils.equals(operation, "scan_QR_poi");
                // Short-circuit order matters: sibling fences are tried only when the current
                // fence did not snap. Either helper returning false means the pin was snapped, so
                // the start element is redrawn and the method ends.
                if (!handleCurrentFenceInfoCondition(cameraPosition, moveAnmation, true)
                        || !handleBrotherFenceInfoCondition(cameraPosition, result, moveAnmation)) {
                    // 围栏外考虑能否匹配到订单点，围栏内考虑是否匹配到订单点
                    boolean isOrderStart = false;
                    CommonAddressResult address = SyncDepartureLocationStore.getInstance().getDepartureAddress();
                    if (address != null && address.getAddress() != null) {
                        isOrderStart = isOrderStart(address.getAddress());
                    }
                    departureMapElementController.drawStartLatLngElement(
                            SyncDepartureLocationStore.getInstance().getOrderStartPoint(),
                            !isOrderStart,
                            new DepartureStartMarkClickListener(mParamConfig, departureMapElementController)
                    );
                    if (TextUtils.equals(operation, "scan_QR_poi")) {
                        CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(true);
                    }
                    return;
                }

                // Neither fence snapped. If some candidate lies outside the current fence, the pin
                // snaps to the nearest one, the order start included. Otherwise, with a stored
                // address, the pin goes back to it and listeners hear that it left all station
                // fences.
                if (isHasRecPoiOutsideFence(true)) {
                    List<RpcPoi> poiList = SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList();
                    RpcPoi start = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
                    if (start != null && start.isBaseInfoValid()) {
                        poiList.add(start);
                    }
                    RpcPoi destRecommendPoi = getFenceController().findTargetRecommend(cameraPosition, poiList);
                    if (destRecommendPoi != null) {
                        if (destRecommendPoi.extend_info != null && destRecommendPoi.extend_info.isOriginStartPoint == 1) {
                            handleOrderStartAdsorb(cameraPosition, result, false);
                        } else {
                            notifyDepartureAddressAndAnimateCamera(destRecommendPoi, SyncDepartureLocationStore.getInstance().getCurrentFenceInfo(), cameraPosition, moveAnmation);
                        }
                        return;
                    }
                } else if (result != null && result.getAddress() != null) {
                    notifyDepartureAddressAndAnimateCamera(result.getAddress(), SyncDepartureLocationStore.getInstance().getCurrentFenceInfo(), cameraPosition);
                    // 出了围栏，通知气泡恢复
                    dispatchOnDragOuterAllStationFence();
                    return;
                }

                // Last resort in this branch: a recommended point exactly at the centre becomes
                // the address, reported at the camera position.
                List<RpcPoi> poiList = SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList();
                RpcPoi destRecommendPoi = CommonPoiSelectUtil.findSameAddr(poiList, cameraPosition);
                if (destRecommendPoi != null) {
                    boolean isOrderStart = isOrderStart(destRecommendPoi);
                    departureMapElementController.drawStartLatLngElement(
                            SyncDepartureLocationStore.getInstance().getOrderStartPoint(),
                            !isOrderStart,
                            new DepartureStartMarkClickListener(mParamConfig, departureMapElementController)
                    );
                    SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                            destRecommendPoi,
                            true,
                            cameraPosition,
                            LocaleCodeHolder.getInstance().getCurrentLang(),
                            SyncDepartureLocationStore.getInstance().getOperation(),
                            "frontend");
                    L.print(TAG, "HitForceTransferFence task_start_asborb_recommend same point move to %s", destRecommendPoi.toString());
                    if (TextUtils.equals(operation, "scan_QR_poi")) {
                        CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(true);
                    }
                    return;
                }
            }
            // No snap happened, so the stored address is re-announced at the camera position, but
            // only while the re-announce flag is set.
            if (needNotifyAddressByStartDrag && result != null) {
                SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(result.getAddress(),
                        result.isRecommendPoi(),
                        cameraPosition,
                        result.getLanguage(),
                        SyncDepartureLocationStore.getInstance().getOperation(),
                        result.isRecommendPoi() ? "frontend" : "none");
                L.print(TAG, "HitForceTransferFence onMapStopMove _map_stable_default move to %s ", (result.getAddress() != null ? result.getAddress().toString() : "no_start"));
            } else {
                L.print(TAG,"HitForceTransferFence end");
            }
        } else {
            // No force-transfer fence. Leaving the distance circle redraws the circle and start
            // element and clears recommendations once per distinct stop point. It then notifies
            // listeners, which sets the OUTSIDE bit, and ends without a lookup.
            boolean isOverCircle = departureMapElementController.isOverDistanceCircle(cameraPosition);
            if (isOverCircle) {
                L.print(TAG, "onMoveStopMove isOver Circle...");
                if (!LatLngUtil.isSameLatLng(cameraPosition, preOverCenterPoint)) {
                    L.print(TAG, "onMoveStopMove isOver Circle isNot same with preOverCenterPoint");
                    departureMapElementController.mattingCircle();
                    departureMapElementController.drawStartLatLngElement(
                            SyncDepartureLocationStore.getInstance().getOrderStartPoint(),
                            true,
                            new DepartureStartMarkClickListener(mParamConfig, departureMapElementController)
                    );
                    commonRecommendMarkerController.removeRecommendMarks();
                    departureMapElementController.removeIntersectFetch();
                    preOverCenterPoint = cameraPosition;
                    SyncDepartureLocationStore.getInstance().clearRecommendPoiList();
                }
                dispatchOnDragOuterCircle(cameraPosition, operation);
                if (TextUtils.equals(operation, "scan_QR_poi")) {
                    CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(false);
                }
                return;
            } else {
                // Inside the circle, the circle is reset and this point becomes the reference for
                // the next out-of-circle check.
                departureMapElementController.resetCircle();
                preOverCenterPoint = cameraPosition;
            }

            L.print(TAG, "onMapStopMove" + (cameraPosition != null ? cameraPosition : "") +
                    "--getDepartureLatLng()==" +
                    (SyncDepartureLocationStore.getInstance().getDepartureLatLng() != null ?
                            SyncDepartureLocationStore.getInstance().getDepartureLatLng() : ""));
            if (commonRecommendMarkerController != null) {
                commonRecommendMarkerController.updateRecommendMarkerName(cameraPosition);
            }
            // poiChanged starts as true. A back_to_loc operation skips every check below, so it
            // always starts a new lookup.
            boolean poiChanged = true;
            if (!"back_to_loc".equals(SyncDepartureLocationStore.getInstance().getOperation())) {
                CommonAddressResult result = SyncDepartureLocationStore.getInstance().getDepartureAddress();
                if (result != null && result.getAddress() != null
                        && SyncDepartureLocationStore.getInstance().getDepartureLatLng() != null) {
                    // Back on the stored point: a lookup is needed only if an invalid region was
                    // recorded. Each recorded bit switches the operation to back_to_loc and is
                    // then cleared. Example: mask 3 becomes 2 and then 0, and poiChanged is true.
                    if (LatLngUtil.isSameLatLng(cameraPosition, SyncDepartureLocationStore.getInstance().getDepartureLatLng())) {
                        //地图移动后，增加InvalidRegion判断，如果存在InvalidRegion且离开无效区域，则重新请求逆地理
                        poiChanged = lastCameraInvalidRegion != 0;
                        // 返回定位需要修正
                        if ((lastCameraInvalidRegion & InvalidRegion.OUTSIDE) != 0) {
                            setOperation("back_to_loc");
                            lastCameraInvalidRegion &= ~InvalidRegion.OUTSIDE;
                        }
                        // 将经纬度移动到围栏内，要修正回来
                        if ((lastCameraInvalidRegion & InvalidRegion.INTERSECTION) != 0) {
                            setOperation("back_to_loc");
                            lastCameraInvalidRegion &= ~InvalidRegion.INTERSECTION;
                        }

                        // When the stored point is also the order start, the start element is
                        // redrawn with false.
                        if (isOrderStar( cameraPosition)) {
                            departureMapElementController.drawStartLatLngElement(
                                    SyncDepartureLocationStore.getInstance().getOrderStartPoint(),
                                    false,
                                    new DepartureStartMarkClickListener(mParamConfig, departureMapElementController)
                            );
                        }
                        L.print(TAG, "onMapStopMove centerLatLng getDepartureLatLng isSameLatLng poiChanged: " + poiChanged);
                    } else {
                        //点不一样 比对地球围栏
                        FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
                        // Inside the current fence no lookup starts. Listeners get a fetch
                        // callback with the fence's bubble text, once per distinct position.
                        if (commonFenceController.positionIsInFence(currentFenceInfo, cameraPosition)) {
                            L.print(TAG, "onMapStopMove centerLatLng positionIsInFence poiChanged: " + false);
                            if (!LatLngUtil.isSameLatLng(lastTimeInFenceLatLng, cameraPosition)) {
                                dispatchOnDepartureAddressChangedFetch(currentFenceInfo.fenceBubbleDesc, cameraPosition,
                                        SyncDepartureLocationStore.getInstance().getOperation());
                                lastTimeInFenceLatLng = cameraPosition;
                            }
                            if (TextUtils.equals(operation, "scan_QR_poi")) {
                                CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(true);
                            }
                            return;
                        }
                        String currentOperation = SyncDepartureLocationStore.getInstance().getOperation();
                        int mapDragTimes = SyncDepartureLocationStore.getInstance().getMapDragTimes();
                        RpcPoi destRecommendPoi = null;

                        // Only a map drag tries snapping. It first looks for a recommended point
                        // by the sensing rule, passing the shared drag count and the constants as
                        // given. It then looks for an intersection point, telling that search
                        // whether an OUTSIDE or INTERSECTION bit is set.
                        if ("drag_map".equals(currentOperation)) {
                            List<RpcPoi> mapDepartureList = SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList();
                            // 若在规定范围内，先取得吸附点
                            destRecommendPoi = getCommonRecommendMarkerController().sensing(cameraPosition,
                                    mapDepartureList, mapDragTimes, "sync_departure_sensing_type", 15);
                            if (destRecommendPoi == null) {
                                // 取得路口点
                                boolean viewAllOut = (lastCameraInvalidRegion & (InvalidRegion.OUTSIDE | InvalidRegion.INTERSECTION)) != 0;
                                destRecommendPoi = departureMapElementController.sensing(cameraPosition, mapDragTimes, viewAllOut);
                            }
                        }

                        // A sensed point becomes the address at its own coordinates. The camera
                        // moves there through the recommendation step, and the shared drag count
                        // goes up by one.
                        if (destRecommendPoi != null && mParamConfig != null) {
                            // 执行底图移动 / 绘制marker / 展示气泡
                            LatLng destLatLng = new LatLng(destRecommendPoi.base_info.lat, destRecommendPoi.base_info.lng);
                            SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(destRecommendPoi, true,
                                    destLatLng, LocaleCodeHolder.getInstance().getCurrentLang(),
                                    currentOperation,
                                    "frontend");
                            L.print(TAG, "onMapStopMove map_stable_absorb_5 move to %s ", destRecommendPoi.toString());
                            boolean isOrderStart = isOrderStart(destRecommendPoi);
                            departureMapElementController.drawStartLatLngElement(
                                    SyncDepartureLocationStore.getInstance().getOrderStartPoint(),
                                    !isOrderStart,
                                    new DepartureStartMarkClickListener(mParamConfig, departureMapElementController)
                            );

                            updateRecommendDepartureMarksAndAdsorb(destRecommendPoi, null, true, null);

                            SyncDepartureLocationStore.getInstance().setMapDragTimes(SyncDepartureLocationStore.getInstance().getMapDragTimes() + 1);
                            if (TextUtils.equals(operation, "scan_QR_poi")) {
                                CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(true);
                            }
                            return;
                        } else if ((destRecommendPoi = CommonPoiSelectUtil.findSameAddr(
                                SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList(), cameraPosition)) != null) {
                            // A recommended point exactly at the centre becomes the address,
                            // reported at the camera position, and the camera stays where it is.
                            boolean isOrderStart = isOrderStart(destRecommendPoi);
                            departureMapElementController.drawStartLatLngElement(
                                    SyncDepartureLocationStore.getInstance().getOrderStartPoint(),
                                    !isOrderStart,
                                    new DepartureStartMarkClickListener(mParamConfig, departureMapElementController)
                            );
                            SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(destRecommendPoi,
                                    true, cameraPosition,
                                    LocaleCodeHolder.getInstance().getCurrentLang(),
                                    SyncDepartureLocationStore.getInstance().getOperation(),
                                    "frontend");
                            L.print(TAG, "task_start_asborb_recommend same point move to %s", destRecommendPoi.toString());
                            if (TextUtils.equals(operation, "scan_QR_poi")) {
                                CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(true);
                            }
                            return;
                        } else {
                            // Otherwise, when the stored departure poi sits at the centre, it is
                            // re-announced with the current language, and no lookup follows.
                            CommonAddressResult departure = SyncDepartureLocationStore.getInstance().getDepartureAddress();
                            if (departure != null) {
                                RpcPoi departureAddress = departure.getAddress();
                                if (departureAddress.base_info != null && LatLngUtil.isSameLatLng(cameraPosition,
                                        new LatLng(departureAddress.base_info.lat, departureAddress.base_info.lng))) {
                                    SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(departureAddress, departure.isRecommendPoi(), cameraPosition,
                                            LocaleCodeHolder.getInstance().getCurrentLang(),
                                            SyncDepartureLocationStore.getInstance().getOperation(),
                                            "frontend");
                                    L.print(TAG, "task_start_departure same point move to %s", departureAddress.toString());
                                    if (TextUtils.equals(operation, "scan_QR_poi")) {
                                        CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(true);
                                    }
                                    return;
                                }
                            }
                        }
                        // 兜底任务
                        L.print(TAG, "onMapStopMove default poiChanged: true");
                        poiChanged = true;
                    }
                }
                L.print(TAG, "onMapStopMove last decide do action poiChanged: " + poiChanged + ", needNotifyAddressByStartDrag: " + needNotifyAddressByStartDrag);
                // No lookup is needed but a re-announce is pending, so the stored address is sent
                // again at the camera position.
                if (!poiChanged && needNotifyAddressByStartDrag && result != null) {
                    SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(result.getAddress(),
                            result.isRecommendPoi(),
                            cameraPosition,
                            result.getLanguage(),
                            SyncDepartureLocationStore.getInstance().getOperation(),
                            result.isRecommendPoi() ? "frontend" : "none");
                    L.print(TAG, "onMapStopMove _map_stable_default move to %s ", (result.getAddress() != null ? result.getAddress().toString() : "no_start"));
                }
            }
            if (poiChanged) {
                // The lookup takes the next counter value as its id, so ids given to earlier tasks
                // no longer equal the counter.
                SyncDepartureLoadingTask.performNewTask(null, this, lastLoadingTaskId.incrementAndGet());
            } else if (TextUtils.equals(operation, "scan_QR_poi")) {
                CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(false);
            }
        }
    }

    /**
     * True when item has base_info at the same coordinates as the stored order start.
     */
    private boolean isOrderStart(RpcPoi item) {
        return item != null && item.base_info != null && isOrderStar(new LatLng(item.base_info.lat, item.base_info.lng));
    }

    /**
     * False when the point or the order start's base_info is missing; otherwise the two are
     * compared with LatLngUtil.isSameLatLng.
     */
    private boolean isOrderStar(LatLng latLng) {
        RpcPoi start = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
        if (latLng == null || start == null || start.base_info == null) {
            return false;
        }
        LatLng startLatLng = new LatLng(start.base_info.lat, start.base_info.lng);
        return LatLngUtil.isSameLatLng(latLng, startLatLng);
    }

    // 是否在当前围栏或兄弟围栏内
    private boolean positionIsInAllFence(LatLng position, CommonAddressResult result) {
        // True when position lies in the current fence or in any sibling fence of result; result
        // must not be null. Sibling checks are skipped when the current fence or its id is
        // missing.
        FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
        if (getFenceController().positionIsInFence(currentFenceInfo, position)) {
            return true;
        }
        // 兄弟围栏
        if (result.getStationV3Info() == null || currentFenceInfo == null) {
            return false;
        }
        ArrayList<StationV3FunctionArea> functionAreaList = result.getStationV3Info().functionAreaList;
        if (functionAreaList == null) {
            return false;
        }
        for (int i = 0; i < functionAreaList.size(); i++) {
            StationV3FunctionArea item = functionAreaList.get(i);
            if (item == null) {
                continue;
            }
            FenceInfo fenceInfo = item.fenceInfo;
            if (fenceInfo == null) {
                continue;
            }
            if (currentFenceInfo.fenceId == null) {
                continue;
            }
            if (!currentFenceInfo.fenceId.equalsIgnoreCase(fenceInfo.fenceId)) {
                boolean isInFence = getFenceController().positionIsInFence(fenceInfo, position);
                if (isInFence) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断周边的推荐上车点是否超出地球围栏范围
     */
    private boolean isHasRecPoiOutsideFence(boolean checkOrderStart) {
        // True when any valid recommended point lies outside the current fence, or, with
        // checkOrderStart, when the order start does. An empty list or no current fence gives
        // false before the order start is checked.
        List<RpcPoi> recPois = SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList();
        if (CollectionUtil.isEmpty(recPois)){
            return false;
        }
        FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
        if (currentFenceInfo == null) {
            return false;
        }
        for (int i = 0; i < recPois.size(); i++) {
            RpcPoi item = recPois.get(i);
            if (item == null) {
                continue;
            }
            if (item.isBaseInfoValid()
                    && !getFenceController().positionIsInFence(currentFenceInfo, new LatLng(item.base_info.lat, item.base_info.lng))) {
                return true;
            }
        }
        if (checkOrderStart) {
            RpcPoi start = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
            if (start != null && start.base_info != null
                    && !getFenceController().positionIsInFence(currentFenceInfo, new LatLng(start.base_info.lat, start.base_info.lng))){
                return true;
            }
        }
        return false;
    }

    // 是否在兄弟围栏内
    private boolean positionIsInBrotherFence(LatLng position, CommonAddressResult result) {
        // Checks only the sibling fences. A null result, no current fence or fence id, or no area
        // list gives false.
        if (result == null) {
            return false;
        }
        FenceInfo currentFenceInfo = SyncDepartureLocationStore.getInstance().getCurrentFenceInfo();
        // 兄弟围栏
        if (result.getStationV3Info() == null || currentFenceInfo == null) {
            return false;
        }
        ArrayList<StationV3FunctionArea> functionAreaList = result.getStationV3Info().functionAreaList;
        if (functionAreaList == null) {
            return false;
        }
        for (int i = 0; i < functionAreaList.size(); i++) {
            StationV3FunctionArea item = functionAreaList.get(i);
            if (item == null) {
                continue;
            }
            FenceInfo fenceInfo = item.fenceInfo;
            if (fenceInfo == null) {
                continue;
            }
            if (currentFenceInfo.fenceId == null) {
                continue;
            }
            if (!currentFenceInfo.fenceId.equalsIgnoreCase(fenceInfo.fenceId)) {
                boolean isInFence = getFenceController().positionIsInFence(fenceInfo, position);
                if (isInFence) {
                    return true;
                }
            }
        }
        return false;
    }

    private void registerListener() {
        // Removing first means a repeated registration cannot add the same listener twice. The one
        // listener object serves both camera and gesture events.
        unRegisterListener();
        Map map = mParamConfig.getMap();
        if (map != null) {
            map.addOnCameraChangeListener(listener);
            map.addOnMapGestureListener(listener);
        }
    }

    private void unRegisterListener() {
        // Exceptions are swallowed so that stop and re-registration carry on even if removal
        // fails.
        try {
            Map map = mParamConfig.getMap();
            if (map != null) {
                map.removeOnCameraChangeListener(listener);
                map.removeOnMapGestureListener(listener);
            }
        } catch (Exception ignored) {
        }
    }

}
