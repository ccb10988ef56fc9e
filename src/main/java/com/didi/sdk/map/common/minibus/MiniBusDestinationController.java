/*
 * Runs the mini-bus destination pin on the map, turning map drags and explicit target changes into
 * address lookups and reporting the outcome to registered listeners. After start registers the
 * camera and gesture listeners and the store receiver, a scroll adds the pin and announces a drag,
 * and a release away from the stored destination leads to onMapStopMove. That method either
 * re-announces the stored address or starts a MiniBusDestinationLoadingTask. Results come back
 * through onReceive, which dispatches to listeners on the UI thread and redraws the station
 * markers and radius circle. The flags mNeedNotify and needNotifyAddressByStartDrag, the shared
 * lastLoadingTaskId counter and the MiniBusDestinationLocationStore singleton tie these steps
 * together, and stop undoes everything start set up.
 */
package com.didi.sdk.map.common.minibus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.BaseController;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubbleFactory;
import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonCityModel;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectApollo;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.minibus.MiniBusRadius;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Inherits mParamConfig, isControllerStart, lastLoadingTaskId, the drag and stability flags and
 * the camera and gesture listener from BaseController, and keeps only the destination-specific
 * state below.
 */
public class MiniBusDestinationController extends BaseController implements IDestinationController {

    protected static String TAG = "MiniBusDestinationController";

    /**
     * Values of DefaultEvent.what that onReceive handles: on success obj holds a
     * CommonAddressResult; on error obj holds the LatLng and the data bundle may carry
     * "operation_key".
     */
    public static final int WHAT_RESPONSE_SUCCESS_FROM_DRAG = 1;
    public static final int WHAT_RESPONSE_ERROR_FROM_DRAG = 2;
    /**
     * Last non-null target given to changeDestinationLocation; stop sets it back to null.
     */
    private LatLng mDestinationLocation;
    /**
     * The pin on the map. It stays null until addDestinationMarker can create it on a laid-out
     * map, and removeDestinationMarker sets it back to null.
     */
    private MiniBusPinMarker hpDestinationMarker;
    /**
     * One-shot suppression flag. When it is false, the next address-changed or fetch-failed
     * dispatch is skipped and the flag flips back to true; start, stop, drag start and each
     * onReceive result reset it to true.
     */
    private boolean mNeedNotify = true;
    /**
     * Listeners notified on the UI thread; addDestinationAddressChangedListener keeps it free of
     * equal duplicates.
     */
    private List<OnCommonAddressChangeListener> DestinationAddressChangedListeners = new ArrayList<>();
    /**
     * POI that adsorbToPoiInternal is moving the camera to; set back to null when that POI already
     * sits at the map center.
     */
    private RpcPoi adsorptionAddr = null;
    /**
     * Set by start, drag start, loading and camera moves, and cleared when a lookup result
     * arrives. While it is true and no new lookup is needed, onMapStopMove re-announces the stored
     * address instead.
     */
    private boolean needNotifyAddressByStartDrag = false;
    /**
     * Set on the first scroll and cleared whenever onReceive handles a destination event.
     */
    private boolean isDraged4Track = false;
    private CommonLocation mCurrentCommonLocation;
    private View.OnClickListener mBubbleClickListener;
    private Padding mPadding;
    /**
     * Only the value 1 changes behaviour: the station scene then drives the pin's alpha, and
     * starting a drag keeps the radius circle.
     */
    private Long maxReverseDepartureCnt = Long.MAX_VALUE;

    /**
     * Handed to addStationsFull each time stations are drawn, so a change takes effect on the next
     * draw.
     */
    private CollisionMarker.OnCollisionMarkerClickListener mStationMarkerClickListener = null;
    /**
     * When false, addDestinationMarker creates no pin and onMapStopMove starts no lookup.
     */
    private boolean isSupportDragReverse = true;
    /**
     * Alpha remembered for the pin so that a pin created later by addDestinationMarker gets the
     * same alpha.
     */
    private float departureAlpha = 1f;
    @NonNull
    private final MiniBusMapElementController minibusMapElementController;

    /**
     * With Long.MAX_VALUE as the limit, none of the branches that test maxReverseDepartureCnt() ==
     * 1 ever run.
     */
    public MiniBusDestinationController(@NonNull CommonSelectorParamConfig config) {
        this(config, Long.MAX_VALUE);
    }

    /**
     * The element controller is built from the same context and map as the config, so its circles
     * and station markers share the pin's map.
     */
    public MiniBusDestinationController(@NonNull CommonSelectorParamConfig config, long maxReverseDepartureCnt) {
        super(config);
        this.maxReverseDepartureCnt = maxReverseDepartureCnt;
        minibusMapElementController = new MiniBusMapElementController(config.getContext(), config.getMap());
    }

    @Override
    public void doGuideBestView(Padding padding, LatLng middleLatLng) {
        L.print(TAG, "DestinationController.doBestView... padding: " + padding);
    }

    @Override
    public void setDragGuidePoi(RpcPoi rpcPoi) {
        L.print(TAG, "DestinationController.setDragPoi......: " + rpcPoi);
        MiniBusDestinationLocationStore.getInstance().setDragGuidePoi(rpcPoi);
    }

    @Override
    public void setGuideAbsorbAddress(RpcPoi rpcPoi, String lang) {
        L.print(TAG, "DestinationController.setAbsorbAddress... rpcPoi: " + rpcPoi);
    }

    /**
     * Centers the camera on the selected POI once the bottom card has been laid out, so its
     * measured height is known. It returns at once for a null POI, missing base_info or an
     * out-of-range coordinate. It also does nothing when the context is not an Activity or no view
     * carries the expected tag, which depends on whether the caller id is "intelligent_minibus".
     */
    public void doDepartureBestView(RpcPoi currentSelectPoi) {
        com.didi.common.map.Map map = mParamConfig.getMap();
        boolean isIntelliJBus = TextUtils.equals(mParamConfig.getCallerId(), "intelligent_minibus");
        if (currentSelectPoi == null || currentSelectPoi.base_info == null || !isValidCoordinate(currentSelectPoi.base_info.lat, currentSelectPoi.base_info.lng)) {
            return;
        }
        final RpcPoiBaseInfo bsIf = currentSelectPoi.base_info;
        Context mContext = mParamConfig.getContext();
        // Only an Activity context gives access to a window and its decor view, where the card is
        // searched for.
        if (mContext != null && mContext instanceof Activity) {
            View decorView = ((Activity) mContext).getWindow().getDecorView();
            final View btCard = isIntelliJBus ?
                    dfs(decorView, "IntelliBusConfirmBottomCardView") :
                    dfs(decorView, "MiniBusConfirmBottomCardView");
            if (btCard != null) {

                final ViewTreeObserver viewTreeObserver = btCard.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first callback, so each call to
                        // doDepartureBestView moves the camera at most once.
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                        if (map == null) {
                            return;
                        }
                        Function1<Float, Float> toPx = (dp) -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());

                        // dp to px uses the system display metrics; at density 2.0, 7dp gives 14px
                        // and 140dp gives 280px.
                        int buffPx = toPx.invoke(7f).intValue();
                        int marginPx = toPx.invoke(140f).intValue();
                        int safePdd = btCard.getMeasuredHeight();
                        Padding pddMap = map.getPadding();
                        // Part of the card not already covered by the map's bottom padding,
                        // clamped at 0. A 600px card with a 200px bottom padding gives 400; with a
                        // 700px padding it gives 0; with no padding it gives 0.
                        float top = pddMap == null ? 0 : Math.max(safePdd - pddMap.bottom, 0);
                        // Both paths pass 17f. The intelligent-bus path also passes the POI point,
                        // the 7dp buffers, the 140dp margin and the computed top to calculateZoom.
                        float targetZoom = isIntelliJBus
                                ? minibusMapElementController.calculateZoom(17f, new LatLng(bsIf.lat, bsIf.lng), buffPx, buffPx, marginPx, (int) top)
                                : minibusMapElementController.calculateDefaultZoom(17f);
                        LatLng targetPoint = new LatLng(bsIf.lat, bsIf.lng);
                        // Always animated and with null padding, so the map's current padding is
                        // left as it is.
                        animateCamera(targetPoint, null, true, targetZoom);
                    }
                });
            }
        }
    }

    /**
     * Depth-first, pre-order search for the first view, the root included, whose tag is a String
     * equal to tag. Children are visited in index order and the first match wins, so a match in
     * child 0's subtree is returned before one in child 1. It returns null for a null view or tag,
     * or when nothing matches.
     */
    private View dfs(View view, String tag) {
        if (view == null || tag == null) return null;

        if (view.getTag() instanceof String && TextUtils.equals((CharSequence) view.getTag(), tag)) {
            return view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) view;
            for (int i = 0; i < root.getChildCount(); i++) {
                View v = root.getChildAt(i);
                View b = dfs(v, tag);
                if (b != null) return b;
            }
        }
        return null;

    }

    /**
     * Bounds are inclusive, so (90, 180) passes and (90.1, 0) fails; NaN fails every comparison
     * and is therefore invalid.
     */
    public static boolean isValidCoordinate(double latitude, double longitude) {
        return isValidLatitude(latitude) && isValidLongitude(longitude);
    }

    public static boolean isValidLatitude(double latitude) {
        return latitude >= -90 && latitude <= 90;
    }

    public static boolean isValidLongitude(double longitude) {
        return longitude >= -180 && longitude <= 180;
    }

    /**
     * The center stays null when there is no config, map or camera position. The coordinate type
     * is "wgs84" only for the map types "gmap" and "imap"; every other type, including the "dmap"
     * used when there is no map, gives "gcj02".
     */
    public CommonLatLngInfo getCenterMarkerLatLng() {
        LatLng centerLatlng = null;
        if (mParamConfig != null && mParamConfig.getMap() != null && mParamConfig.getMap().getCameraPosition() != null) {
            centerLatlng = mParamConfig.getMap().getCameraPosition().target;
        }
        String mapType;
        if (mParamConfig == null || mParamConfig.getMap() == null) {
            mapType = "dmap";
        } else {
            mapType = CommonPoiSelectUtil.convert2MapType(mParamConfig.getMap().getMapVendor());
        }

        String coordinateType = !"gmap".equals(mapType) && !"imap".equals(mapType) ? "gcj02" : "wgs84";
        return new CommonLatLngInfo(centerLatlng, coordinateType);
    }

    /**
     * 开始启动controller
     */
    @Override
    public void start() {
        L.print(TAG, " start");
        // Calling start twice is harmless: the second call only logs.
        if (isControllerStart) {
            L.print(TAG, " has started, ignored!");
            return;
        }
        mNeedNotify = true;
        // Resetting lastZoom to -1 makes the next zoom check compare against a value no real zoom
        // matches.
        lastZoom = -1.0f;
        registerListener();
        MiniBusDestinationLocationStore.getInstance().registerReceiver(this);
        networkConnected = checkNetworkConnected(mContext);
        registerNetworkReceiver();
        // Makes the first map stop after starting re-announce the stored address, when no new
        // lookup is needed.
        needNotifyAddressByStartDrag = true;
        isControllerStart = true;
    }

    @Override
    public void onZoomChanged() {

    }

    /**
     * 根据地图中心点进行地址反查后的回调
     */
    @EventReceiver
    public void onReceive(DefaultEvent receiver) {
        if (TextUtils.equals(receiver.getType(), "com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS")) {
            if (null == hpDestinationMarker) {
                if (mParamConfig.getMap().getViewWidth() != 0) {
                    L.print(TAG, "大头针出现：回调通知外部之前");
                    addDestinationMarker();
                }
            }
            isDraged4Track = false;
            recoverNetworkRequest = false;
            switch (receiver.what) {
                case WHAT_RESPONSE_SUCCESS_FROM_DRAG:
                    CommonAddressResult addressResult = (CommonAddressResult) receiver.obj;
                    if (mNeedNotify) {
                        // dispatchOnDestinationAddressChanged also checks mNeedNotify; here a
                        // false flag skips the call, and the flag is set back to true a few lines
                        // below.
                        dispatchOnDestinationAddressChanged(addressResult);
                    }
                    if (addressResult != null) {
                        // Stations and the circle are drawn whether or not listeners were
                        // notified.
                        showMiniBusStationMarkerAndCircle(addressResult.getAddress(), addressResult.getMiniBusStationInfo());
                    }
                    // A null result passes through detectCity without effect.
                    detectCity(addressResult);
                    needNotifyAddressByStartDrag = false;
                    mNeedNotify = true;
                    break;
                case WHAT_RESPONSE_ERROR_FROM_DRAG:
                    // The operation defaults to an empty string when the event carries no data
                    // bundle.
                    String operation = "";
                    if (receiver.getData() != null) {
                        operation = receiver.getData().getString("operation_key");
                    }
                    LatLng latlng = (LatLng) receiver.obj;
                    if (mNeedNotify) {
                        dispatchOnFetchDestinationAddressFailed(latlng, operation);
                    }
                    needNotifyAddressByStartDrag = false;
                    mNeedNotify = true;
                    break;
            }
        }
    }

    /**
     * Clears every element first, so stale circles and stations never outlive a new result; with
     * null station info the map is just left cleared.
     */
    private void showMiniBusStationMarkerAndCircle(@Nullable RpcPoi addr, @Nullable MiniBusStationInfo minibusStationInfo) {
        minibusMapElementController.hideAll();
        if (minibusStationInfo != null) {
            final int stationScene = minibusStationInfo.stationScene;
            // Only scenes 1, 2 and 4 get a radius circle; other scenes still get stations and the
            // alpha handling below.
            if (stationScene == 1
                    || stationScene == 2
                    || stationScene == 4) {

                MiniBusRadius busRadius = minibusStationInfo.busRadius;
                LatLng destinationLatlng = null;
                if (addr != null && addr.base_info != null) {
                    destinationLatlng = new LatLng(addr.base_info.lat, addr.base_info.lng);
                }
                // A circle needs the address coordinates and a strictly positive radius from the
                // server.
                if (destinationLatlng != null && busRadius != null
                        && busRadius.radius > 0) {
                    // 设置默认半径
                    final float defaultRadius = 300;
                    float finalRadius = MapElementDrawUtils.calculateCircleRadius(destinationLatlng.latitude, destinationLatlng.longitude, minibusStationInfo, defaultRadius);
                    // A missing or unparsable server color falls back to the orange fill and
                    // stroke constants.
                    int fillColor = safeParseColor(busRadius.color, MiniBusMapElementController.FILL_COLOR_ORANGE);
                    int strokeColor = safeParseColor(busRadius.border_color, MiniBusMapElementController.STROKE_COLOR_ORANGE);
                    minibusMapElementController.showCircle(destinationLatlng, finalRadius, fillColor, strokeColor, true);
                }
            }
            if (!CollectionUtil.isEmpty(minibusStationInfo.stations)) {
                boolean isJbus = TextUtils.equals(mParamConfig.getCallerId(), "intelligent_minibus");
                int intelliJBusStationsDisplayLimit = CommonPoiSelectApollo.getIntelliJBusStationsDisplayLimit();

                // A regular minibus shows every station when showStation is true and none
                // otherwise; an intelligent bus shows up to the configured limit. With 5 stations
                // and a limit of 3, 3 are drawn; with a limit of 10, all 5 are drawn.
                int sliceSize = !isJbus ? (minibusStationInfo.showStation ? minibusStationInfo.stations.size() : 0) : intelliJBusStationsDisplayLimit;
                int clickEnableLimitCount = Math.min(sliceSize, minibusStationInfo.stations.size());

                // When the count is 0, an empty list still reaches addStationsFull.
                RpcPoi[] stations = new RpcPoi[clickEnableLimitCount];
                for (int i = 0; i < clickEnableLimitCount; i++) {
                    stations[i] = minibusStationInfo.stations.get(i);
                }
                // The icon is chosen by caller; the remaining numeric arguments are passed on
                // unchanged.
                int drawableRes = isJbus ? R.drawable.map_intelli_bus_station_icon : R.drawable.map_minibus_station_icon;
                minibusMapElementController.addStationsFull(Arrays.asList(stations), true, drawableRes, 10
                        , 543, isJbus ? 16 : 0x00000100, !isJbus, true, 0.1f, mStationMarkerClickListener);
            }

            // With a limit of exactly 1, scene 1 hides the pin's children (alpha 0) and every
            // other scene shows them fully.
            if (maxReverseDepartureCnt() == 1) {
                if (stationScene == 1) {
                    this.departureAlpha = 0f;
                } else {
                    this.departureAlpha = 1f;
                }
                updateDepartureMarkerAlpha(departureAlpha);
                // While the pin is hidden, a destination icon is drawn at addr, but only if the
                // store already holds an address with base_info and a context is present. Once the
                // pin is visible again, the end icon is removed.
                if (this.departureAlpha != 1f) {
                    CommonAddressResult lastDepartureResult = MiniBusDestinationLocationStore.getInstance().
                            getDestinationAddress();
                    if (mContext != null && lastDepartureResult != null && lastDepartureResult.getAddress() != null && lastDepartureResult.getAddress().base_info != null) {
                        int drawableRes = R.drawable.map_intelli_bus_destination_icon;
                        minibusMapElementController.addDestinationIcon(mContext, addr, 575, drawableRes);
                    }
                } else {
                    minibusMapElementController.removeEndIconMarker();
                }
            }
        }
    }

    @ColorInt
    private int safeParseColor(String color, @ColorInt int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
        }
        return defaultColor;
    }

    /**
     * 判断是不是首次进入该状态 "rec_tab_head" 或 "sug_list_tail"
     */
    private boolean isFirstInitOperation() {
        String operation = MiniBusDestinationLocationStore.getInstance().getOperation();
        return operation == "rec_tab_head" || operation == "sug_list_tail";
    }

    /**
     * 地址所在城市与上次不同时回调通知城市变化
     */
    private void detectCity(CommonAddressResult addressResult) {
        if (addressResult != null && addressResult.getAddress() != null) {
            CommonCityModel preCityModel = MiniBusDestinationLocationStore.getInstance().getPreDestinationCityModel();
            if (preCityModel == null) {
                dispatchOnDestinationCityChanged(addressResult);
            } else {
                RpcPoi addr = addressResult.getAddress();
                String preCityName = preCityModel.getCityName();
                String curCityName = addr.base_info.city_name;
                int curCityId = addr.base_info.city_id;
                int preCityId = preCityModel.getCityId();
                if (curCityId != preCityId && curCityId > 0 && preCityId > 0 &&
                        !TextUtils.isEmpty(preCityName) && !TextUtils.isEmpty(curCityName)) {
                    dispatchOnDestinationCityChanged(addressResult);
                }
            }
        }
    }


    /**
     * Unregistering first keeps repeated registrations from adding the same listener twice.
     */
    private void registerListener() {
        unRegisterListener();
        com.didi.common.map.Map map = mParamConfig.getMap();
        if (null != map) {
            map.addOnCameraChangeListener(listener);
            map.addOnMapGestureListener(listener);
        }
    }

    /**
     * Exceptions are swallowed so that stop can continue its teardown.
     */
    private void unRegisterListener() {
        try {
            com.didi.common.map.Map map = mParamConfig.getMap();
            if (null != map) {
                map.removeOnCameraChangeListener(listener);
                map.removeOnMapGestureListener(listener);
            }
        } catch (Exception e) {
            // ignore exception
        }
    }


    /**
     * Static, because the drag counter lives in the singleton store and is shared by every
     * instance.
     */
    public static void resetMapDragTimes() {
        MiniBusDestinationLocationStore.getInstance().setMapDragTimes(0);
    }

    /**
     * Honors the one-shot suppression, then posts to the UI thread, so listeners run after this
     * method returns. The list is iterated when the post runs, so listeners added or removed in
     * between are affected.
     */
    public void dispatchOnDestinationAddressChanged(CommonAddressResult addressResult) {
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：出发点地址发生变化:%s", addressResult == null ? "no_address" : addressResult.getDisplayName());
                for (Iterator<OnCommonAddressChangeListener> iterator = MiniBusDestinationController.this.DestinationAddressChangedListeners.iterator(); iterator.hasNext(); ) {
                    OnCommonAddressChangeListener listener = iterator.next();
                    listener.onCommonAddressChanged(addressResult);
                }
            }
        });
    }

    /**
     * Unlike the other dispatches, this one is not gated by mNeedNotify. The new city is saved in
     * the store before posting, so the next detectCity compares against it; a "change_city"
     * operation also resets the drag counter.
     */
    public void dispatchOnDestinationCityChanged(CommonAddressResult addressResult) {
        if ("change_city".equals(addressResult.getOperation())) {
            resetMapDragTimes();
        }

        if (addressResult.getAddress() != null) {
            MiniBusDestinationLocationStore.getInstance().setPreDestinationCityModel(new CommonCityModel(addressResult
                    .getAddress().base_info.city_name, addressResult.getAddress().base_info.city_id));
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：出发点城市发生变化");
                for (Iterator<OnCommonAddressChangeListener> iterator = MiniBusDestinationController.this.DestinationAddressChangedListeners.iterator(); iterator.hasNext(); ) {
                    OnCommonAddressChangeListener listener = iterator.next();
                    listener.onCityChanged(addressResult);
                }
            }
        });
    }

    /**
     * 新增大头针
     */
    private void addDestinationMarker() {
        if (!isSupportDragReverse) {
            return;
        }
        if (hpDestinationMarker == null && mParamConfig.getMap().getViewWidth() != 0) {
            L.print(TAG, "addestinationarker");
            Logger.t(TAG).d("addestinationMarker " + mParamConfig.getMap().getCameraPosition().target);
            hpDestinationMarker = MiniBusPinMarker.addMarker(mParamConfig);
            hpDestinationMarker.getMarker().setOnClickListener(mBubbleClickListener);
            if (this.departureAlpha != 1f) {
                updateDepartureMarkerAlpha(departureAlpha);
            }

        }
    }

    /**
     * Uses the same one-shot suppression as the address-changed dispatch; listeners get the failed
     * point and the operation.
     */
    public void dispatchOnFetchDestinationAddressFailed(LatLng latLng, String operation) {
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：出发点反查失败");
                for (Iterator<OnCommonAddressChangeListener> iterator = MiniBusDestinationController.this.DestinationAddressChangedListeners.iterator(); iterator.hasNext(); ) {
                    OnCommonAddressChangeListener listener = iterator.next();
                    listener.onFetchAddressFailed(latLng, operation);
                }
            }
        });

    }


    @Override
    public synchronized void stop() {
        minibusMapElementController.hideAll();
        if (!isControllerStart) {
            return;
        }
        L.print(TAG, "stop");
        this.mParamConfig.getMap().stopAnimation();
        isControllerStart = false;
        mDestinationLocation = null;
        mBubbleClickListener = null;
        unRegisterListener();
        unRegisterNetworkReceiver();
        MiniBusDestinationLocationStore.getInstance().removeReceiver(this);
        MiniBusDestinationLocationStore.getInstance().clear();
        removeDestinationMarker();
        lastLoadingTaskId.getAndIncrement();

        resetMapDragTimes();
        mNeedNotify = true;
        isTouchUp = true;
    }

    public MiniBusPinMarker getHpDestinationMarker() {
        return hpDestinationMarker;
    }

    @Override
    public void setDestinationAlpha(float alpha) {
        this.departureAlpha = alpha;
        updateDepartureMarkerAlpha(alpha);
    }


    /**
     * Sets the alpha on each direct child of the wrapper view, not on the wrapper itself, and only
     * where it differs; nothing happens without a pin.
     */
    private void updateDepartureMarkerAlpha(float alpha) {
        if (hpDestinationMarker != null) {
            MiniBusPinMarkerWrapperView wrapperView = hpDestinationMarker.getMarker();
            if (wrapperView != null) {

                for (int i = 0; i < wrapperView.getChildCount(); i++) {
                    View v = wrapperView.getChildAt(i);
                    if (v.getAlpha() != alpha) {
                        v.setAlpha(alpha);
                    }
                }
            }
        }

    }

    @Override
    public void addDestinationAddressChangedListener(OnCommonAddressChangeListener addressChangeListener) {
        L.print(TAG, "add address change listener");
        if (!DestinationAddressChangedListeners.contains(addressChangeListener)) {
            DestinationAddressChangedListeners.add(addressChangeListener);
        }
    }


    @Override
    public void removeDestinationAddressChangedListener(OnCommonAddressChangeListener addressChangeListener) {
        L.print(TAG, "remove address change listener");
        if (DestinationAddressChangedListeners.contains(addressChangeListener)) {
            DestinationAddressChangedListeners.remove(addressChangeListener);
        }
    }

    /**
     * 地图滚动时标记为拖动状态
     */
    @Override
    public void handleScroll() {
        if (!isDraging) {
            L.print(TAG, "onScroll ");
            onStartDragging();
            addDestinationMarker();
            isDraging = true;
            setOperation("drag_map");
        }
        if (!isDraged4Track) {
            isDraged4Track = true;
        }
        if (isMapStable) {
            lastLoadingTaskId.getAndIncrement();
            isMapStable = false;
        }
    }

    @Override
    public void handleUp() {
        // 地图静止
        LatLng destinationLatlng = MiniBusDestinationLocationStore.getInstance().getDestinationLatLng();
        LatLng centerLatlng = getMapCenterLatlng();
        if (!(LatLngUtil.isSameLatLng(destinationLatlng, centerLatlng))) {
            checkMapStopMove(false);
            checkZoomChanged();
        }
    }


    @Override
    public void changeDestinationLocation(LatLng startLatlng, String coordinateType, Padding padding, boolean canMoveMap, boolean needNotify,
                                          boolean animate, Float moveZoomLevel) {
        L.print(TAG, "changeDestinationLocation location:" + startLatlng + " coordinateType:" + coordinateType
                + " zoomLevel:" + moveZoomLevel);
        if (startLatlng != null) {
            if (!isStarted()) {
                start();
            }
            mPadding = padding;
            recoverNetworkRequest = false;
            L.print(TAG, "changeDestinationLocation move to %s", startLatlng);
            mNeedNotify = needNotify;
            mDestinationLocation = startLatlng;
            if (mParamConfig == null) {
                L.print(TAG, "changeDestinationLocation mParamConfig is null.");
                return;
            }

            if (null == hpDestinationMarker) {
                if (mParamConfig.getMap().getViewWidth() != 0) {
                    L.print(TAG, "changeDestinationLocation 大头针出现：回调通知外部之前");
                    addDestinationMarker();
                }
            }
            // The circle belongs to the previous result and is cleared before the new location
            // resolves.
            minibusMapElementController.removeCircle(true);

            if (checkNeedMoveCamera(startLatlng, moveZoomLevel)) {
                needNotifyAddressByStartDrag = true;
                animateCamera(startLatlng, padding, animate, moveZoomLevel);
            } else {
                CommonLatLngInfo latLngInfo = new CommonLatLngInfo(startLatlng, coordinateType);
                MiniBusDestinationLoadingTask.performNewTask(latLngInfo, this, false, this.lastLoadingTaskId.incrementAndGet(), this.mNeedNotify);
            }
        } else {
            if (mNeedNotify) {
                CommonAddressResult addressResult = MiniBusDestinationLocationStore.getInstance().getDestinationAddress();
                if (addressResult != null) {
                    int bizId = mParamConfig.getBizId();
                    CameraPosition cameraPosition = mParamConfig.getMap().getCameraPosition();
                    LatLng centerLatlng = cameraPosition.target;
                    MiniBusDestinationLocationStore.getInstance().notifyDestinationAddressChanged(addressResult.getAddress(),
                            addressResult.isRecommendPoi(), centerLatlng, bizId, true, addressResult.getLanguage(),
                            MiniBusDestinationLocationStore.getInstance().getOperation(), addressResult.isRecommendPoi() ? "frontend" :
                                    "none");
                    RpcPoi rpcPoi = addressResult.getAddress();
                    L.print(TAG, "changeDestinationLocation the same point move to %s",
                            rpcPoi == null ? "no_start" : rpcPoi.toString());
                }

            }
        }
    }

    /**
     * 判断是否需要移动地图视角：中心点、地址、语言与缩放级别都未变化时不移动
     */
    private boolean checkNeedMoveCamera(LatLng latlng, Float zoomLevel) {
        LatLng oldCenterLatlng = getMapCenterLatlng();
        if (!LatLngUtil.isSameLatLng(oldCenterLatlng, latlng)) {
            return true;
        }
        CommonAddressResult addressResult = MiniBusDestinationLocationStore.getInstance().getDestinationAddress();
        if (addressResult != null && addressResult.getAddress() != null && MiniBusDestinationLocationStore.getInstance().getDestinationLatLng() != null &&
                LocaleCodeHolder.getInstance().getCurrentLang().equals(addressResult.getLanguage()) &&
                LatLngUtil.isSameLatLng(oldCenterLatlng, MiniBusDestinationLocationStore.getInstance().getDestinationLatLng()) &&
                !MiniBusDestinationLocationStore.getInstance().isSugOrRecOperation()) {
            if (zoomLevel == null) {
                L.print(TAG, "using last zoom level.");
                return false;
            }
            Float oldZoom = 0f;
            if (mParamConfig.getMap().getCameraPosition() != null) {
                oldZoom = (float) mParamConfig.getMap().getCameraPosition().zoom;
            }
            if (zoomLevel.equals(oldZoom)) {
                L.print(TAG, "zoom level the same.");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onMapStopMove(boolean isMoved) {
        if (!isSupportDragReverse) {
            return;
        }
        if (mParamConfig.getMap().getCameraPosition() == null) {
            return;
        }
        LatLng centerLatlng = mParamConfig.getMap().getCameraPosition().target;
        L.print(TAG, "onMapStopMove" + (centerLatlng != null ? centerLatlng : "") + "--getDestinationLatLng()==" + (MiniBusDestinationLocationStore.getInstance().getDestinationLatLng() != null ?
                MiniBusDestinationLocationStore.getInstance().getDestinationLatLng() : ""));
        if (null != commonRecommendMarkerController) {
            commonRecommendMarkerController.updateRecommendMarkerName(centerLatlng);
        }
        boolean isFirstInitOperation = isFirstInitOperation();
        boolean needRequestPoiAddr = true;
        CommonAddressResult addressResult;
        addressResult = MiniBusDestinationLocationStore.getInstance().getDestinationAddress();
        // A stored address with station info that already sits at the center needs a new lookup
        // only for sug or rec operations.
        if (addressResult != null && addressResult.getAddress() != null &&
                addressResult.getMiniBusStationInfo() != null &&
                MiniBusDestinationLocationStore.getInstance().getDestinationLatLng() != null &&
                LatLngUtil.isSameLatLng(centerLatlng, MiniBusDestinationLocationStore.getInstance().getDestinationLatLng())) {
            //marker在中心点时，仅sug/rec操作需要重新反查
            needRequestPoiAddr = MiniBusDestinationLocationStore.getInstance().isSugOrRecOperation();
            L.print(TAG, "onMapStopMove centerLatlng getDestinationLatLng isSameLatLng poiChanged: " + needRequestPoiAddr);
        }
        L.print(TAG, "onMapStopMove last decide do action poiChanged: " + needRequestPoiAddr + ", needNotifyAddressByStartDrag: " + needNotifyAddressByStartDrag + ",isFirstInitOperation" + isFirstInitOperation);
        // addressResult is non-null here, because needRequestPoiAddr can be false only after the
        // check above passed.
        if (!needRequestPoiAddr && needNotifyAddressByStartDrag && !isFirstInitOperation) {
            MiniBusDestinationLocationStore.getInstance().notifyDestinationAddressChanged(addressResult.getAddress(),
                    addressResult.isRecommendPoi(), centerLatlng, mParamConfig.getBizId(), true, addressResult.getLanguage(),
                    MiniBusDestinationLocationStore.getInstance().getOperation(), addressResult.isRecommendPoi() ? "frontend" : "none");
            RpcPoi rpcPoi = addressResult.getAddress();
            L.print(TAG, "onMapStopMove _map_stable_default move to %s ", rpcPoi == null ? "no_start" : rpcPoi.toString());
        }
        if (needRequestPoiAddr && !isFirstInitOperation) {
            // Passes no LatLngInfo, unlike the direct lookup in changeDestinationLocation,
            // together with a freshly incremented task id.
            MiniBusDestinationLoadingTask.performNewTask(null, this, isMoved, this.lastLoadingTaskId.incrementAndGet(), mNeedNotify);
        }
    }

    @Override
    public void setMode(String model) {
        L.print(TAG, "DestinationController.setMode......: " + model);
        MiniBusDestinationLocationStore.getInstance().setMode(model);
    }

    @Override
    public void setSugRecPoi(RpcPoi rpcPoi) {
        MiniBusDestinationLocationStore.getInstance().setSugRecPoi(rpcPoi);
    }

    public long maxReverseDepartureCnt() {
        return this.maxReverseDepartureCnt;
    }

    /**
     * A null target is ignored. Non-null padding is applied to the map before the camera update,
     * and any running animation is stopped first. The zoom is optional; with animate set the move
     * takes 300 ms, otherwise the camera jumps.
     */
    public void animateCamera(LatLng targetLatlng, Padding padding, boolean animate, Float targetZoomLevel) {
        if (targetLatlng == null) {
            return;
        }
        if (padding != null) {
            L.print(TAG, "set map padding left:%s top:%s right:%s bottom:%s", padding.left,
                    padding.top, padding.right, padding.bottom);
            mParamConfig.getMap().setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        mParamConfig.getMap().stopAnimation();
        CameraUpdate update;
        if (targetZoomLevel != null) {
            update = CameraUpdateFactory.newLatLngZoom(targetLatlng, targetZoomLevel);
        } else {
            update = CameraUpdateFactory.newLatLng(targetLatlng);
        }

        if (animate) {
            update.getParams().animate = true;
            mParamConfig.getMap().animateCamera(update, 300, null);
        } else {
            this.mParamConfig.getMap().moveCamera(update);
        }
        L.print(TAG, "animateCamera latlng: " + targetLatlng);
    }

    /**
     * Runs directly on the main thread and posts to it from any other thread, so camera calls
     * always happen on the main looper.
     */
    public void adsorbToPoi(final RpcPoi nextAdsorbDestinationAddress, final Padding movePadding, final boolean moveAnimate, final Float moveZoomLevel) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            adsorbToPoiInternal(nextAdsorbDestinationAddress, movePadding, moveAnimate, moveZoomLevel);
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    adsorbToPoiInternal(nextAdsorbDestinationAddress, movePadding, moveAnimate, moveZoomLevel);
                }
            });
        }
    }


    /**
     * Ignored without a config or before start. If the POI already sits at the map center,
     * adsorptionAddr is cleared and the camera stays put; otherwise the camera moves to the POI.
     */
    private void adsorbToPoiInternal(RpcPoi nextAdsorbDestinationAddress, Padding movePadding, boolean moveAnimate, Float moveZoomLevel) {
        if (null == mParamConfig) {
            return;
        }
        if (!isControllerStart) {
            return;
        }
        if (nextAdsorbDestinationAddress != null) {
            adsorptionAddr = nextAdsorbDestinationAddress;
            LatLng centerPositon = getMapCenterLatlng();
            if (adsorptionAddr != null && LatLngUtil.isSameLatLng(centerPositon,
                    new LatLng(adsorptionAddr.base_info.lat,
                            adsorptionAddr.base_info.lng))) {
                adsorptionAddr = null;
            }

            if (adsorptionAddr != null) {
                Logger.t("DestinationController").i("adsorption PoiInfo existed.");
                animateCamera(
                        new LatLng(adsorptionAddr.base_info.lat, adsorptionAddr.base_info.lng),
                        movePadding, moveAnimate, moveZoomLevel);
            }
        }
    }

    @Override
    public void setOperation(String operation) {
        MiniBusDestinationLocationStore.getInstance().setOperation(operation);
    }

    @Override
    public void updateCurrentLocation(CommonLocation mCurrentCommonLocation) {
        if (mCurrentCommonLocation == null) {
            return;
        }
        this.mCurrentCommonLocation = mCurrentCommonLocation;
    }

    public CommonLocation getCurrentLocation() {
        return mCurrentCommonLocation;
    }


    @Override
    public boolean isStarted() {
        return isControllerStart;
    }

    @Override
    public void handleCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 删除大头针
     */
    @Override
    public void removeDestinationMarker() {
        if (hpDestinationMarker != null) {
            hpDestinationMarker.getMarker().setOnClickListener(null);
            MiniBusPinMarker.removeMarker(mParamConfig);
            hpDestinationMarker = null;
        }
    }

    @Override
    public void setStationMarkerClickListener(CollisionMarker.OnCollisionMarkerClickListener markerClickListener) {
        this.mStationMarkerClickListener = markerClickListener;
    }

    @Override
    public <T extends BaseBubble> T createDestinationBubble(Class<T> bubbleClass, String content) {
        if (hpDestinationMarker != null && hpDestinationMarker.getMarker() != null &&
                hpDestinationMarker.getMarker().getBubbleLayout() != null) {
            return CommonPoiSelectBubbleFactory.createBubble(bubbleClass,
                    hpDestinationMarker.getMarker().getBubbleLayout(), content);
        }
        return null;
    }

    @Override
    public void removeDestinationBubble(boolean onlyRemoveView) {
        if (hpDestinationMarker != null && hpDestinationMarker.getMarker() != null) {
            hpDestinationMarker.getMarker().removeViewFromBubbleLayout(onlyRemoveView);
        }
    }

    /**
     * Returns 0 when there is no pin or no config.
     */
    public int getDestinationMakeHeight() {
        if (hpDestinationMarker != null && mParamConfig != null) {
            return hpDestinationMarker.getMakerHeight();
        }
        return 0;
    }

    /**
     * The re-announce flag is set even when notification is suppressed. When suppressed, the
     * method returns without removing the circle and without resetting mNeedNotify, so the next
     * result dispatch is still suppressed.
     */
    public void dispatchOnDestinationLoading(final LatLng pinLocation, final String coordinateType) {
        needNotifyAddressByStartDrag = true;
        if (!mNeedNotify) {
            return;
        }
        minibusMapElementController.removeCircle(true);

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：出发点开始Loading location %s", pinLocation == null ? "no_latlng" : pinLocation.toString());
                for (Iterator<OnCommonAddressChangeListener> iterator = MiniBusDestinationController.this.DestinationAddressChangedListeners.iterator(); iterator.hasNext(); ) {
                    OnCommonAddressChangeListener listener = iterator.next();
                    listener.onLoading(pinLocation, coordinateType);
                }
            }
        });
    }

    /**
     * Re-enables notification before posting, so results that follow a drag always reach
     * listeners.
     */
    public void dispatchOnStartDragging() {
        needNotifyAddressByStartDrag = true;
        mNeedNotify = true;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.print(TAG, "对外回调：触发点开始拖动");
                for (Iterator<OnCommonAddressChangeListener> iterator = MiniBusDestinationController.this.DestinationAddressChangedListeners.iterator(); iterator.hasNext(); ) {
                    OnCommonAddressChangeListener listener = iterator.next();
                    listener.onStartDragging();
                }
            }

        });
    }

    /**
     * With a limit of 1 the circle is kept during a drag; the task id bump makes the counter
     * differ from the id of any lookup already running.
     */
    private void onStartDragging() {
        if (maxReverseDepartureCnt() != 1) {
            minibusMapElementController.removeCircle(true);
        }
        this.lastLoadingTaskId.getAndIncrement();
        dispatchOnStartDragging();
    }

    /**
     * Fades all the pin's children to 0 through setDestinationAlpha, which also stores that alpha.
     * It then shows the V2 view with the given drawable at alpha 1 and VISIBLE, set explicitly.
     */
    public void replaceDeparturePin2ResIdIconView(@DrawableRes int drawableRef) {
        if (hpDestinationMarker != null) {
            MiniBusPinMarkerWrapperView wrapperView = hpDestinationMarker.getMarker();
            if (wrapperView != null) {
                setDestinationAlpha(0f);
                wrapperView.setDeparturePinV2ResId(drawableRef);
                wrapperView.getDeparturePinV2View().setAlpha(1f);
                wrapperView.getDeparturePinV2View().setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Restores full alpha on the pin's children, storing 1 as the alpha, and hides the V2 view
     * with GONE.
     */
    public void replaceResIdIconView2DeparturePin() {
        if (hpDestinationMarker != null) {
            MiniBusPinMarkerWrapperView wrapperView = hpDestinationMarker.getMarker();
            if (wrapperView != null) {
                setDestinationAlpha(1f);
                wrapperView.getDeparturePinV2View().setVisibility(View.GONE);
            }
        }
    }

    public CommonFenceController getCommonFenceController() {
        return commonFenceController;
    }

    @Override
    public void setSupportDragReverse(boolean supportDragReverse) {
        isSupportDragReverse = supportDragReverse;
    }

    public @NonNull
    MiniBusMapElementController getMinibusMapElementController() {
        return minibusMapElementController;
    }
}
