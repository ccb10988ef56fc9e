/*
 * Defines the contract for a navigation wrapper that plans, draws and follows driving routes on a
 * map, together with the callback interfaces it reports through, no-op adapters for those
 * callbacks, and plain data holders for options, traffic state and refresh requests. Callers
 * configure an implementation with the setters (map, option, listeners, downloader), then drive a
 * session with startNavigation, pauseNavigation, stopNavigation, finishNavigation and release.
 * Plan, lost, request and calculate events flow back through the nested listener interfaces. The
 * Option instance read by getOption and replaced by setOption is the shared configuration.
 */
package com.didi.navi.outer.navigation;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawiinav.v2.request.params.NaviPoi;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.StreetViewOfDest;
import com.didi.map.core.element.TrafficBubbleShowParam;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.Polygon;
import com.didi.navi.core.model.DriverYawReason;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavHighwayFacility;
import com.didi.navi.core.model.NavLostVoicesInfo;
import com.didi.navi.core.model.NavMatchedRouteInfo;
import com.didi.navi.core.model.NavSpeedInfo;
import com.didi.navi.core.model.ParallelRoadInfo;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.json.PassengerRouteReq;
import com.didi.navi.outer.model.RemainTrafficInfo;
import com.didi.navi.outer.model.RestrictHintRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface INaviWrapper {

    /**
     * Route type codes; the declared values are 0, 1 and 3, and no constant for 2 is declared
     * here.
     */
    int ROUTE_TYPE_MAIN = 1;
    int ROUTE_TYPE_NONE = 0;
    int ROUTE_TYPE_THIRD = 3;

    int MODE_DRIVE = 1;

    /**
     * Both sentinels are -1, so a comparison against either one also matches the other.
     */
    int INVALID_ID = -1;
    int INVALID_VALUE = -1;

    int STATE_IDLE = 0;
    int STATE_ACTIVE = 1;

    /**
     * Scene codes run 0 to 6. The NaviScene annotation below has no elements, so nothing at
     * compile time limits a value to this range.
     */
    int SCENE_NONE = 0;
    int SCENE_BASIC = 1;
    int SCENE_HIGHWAY = 2;
    int SCENE_CITY = 3;
    int SCENE_TRUCK = 4;
    int SCENE_WALK = 5;
    int SCENE_BIKE = 6;

    void setAutoZoom(boolean autoZoom);

    @MainThread
    int getStateCode(int routeId);

    /**
     * The option may be null. A RefreshOption built with its defaults has type -1 and a null
     * message.
     */
    void refreshRoute(int type, @Nullable RefreshOption option);

    @MainThread
    NavigationPlanDescriptor getPlanDescriptor();

    List<Long> getRouteIds();

    /**
     * Same point, element and type arguments as drawRouteWithBounds, without the view bounds and
     * paddings that method adds.
     */
    @MainThread
    void drawRoute(List<LatLng> point, List<IMapElement> elements, int type);

    @MainThread
    void setRouteStyle(int type);

    @MainThread
    void removeElements(List<IMapElement> elements);

    /**
     * Each element maps to an Integer value; the flag is passed through with the batch rather than
     * per element.
     */
    @MainThread
    void updateElements(Map<IMapElement, Integer> elements, boolean refresh);

    LatLng getCurrentLocation();

    void pauseNavigation();

    @MainThread
    void setStartPoint(LatLng point);

    @MainThread
    void stopNavigation();

    @MainThread
    boolean isInitialized();

    @MainThread
    void setGpsData(NavigationGpsDescriptor gpsData);

    void finishNavigation();

    void setNodes(List<NavigationNodeDescriptor> nodes);

    @MainThread
    void setOnTrafficForPushListener(OnTrafficForPushListener listener);

    @MainThread
    void setRequestStateListener(OnNavigationRequestStateListener listener);

    @MainThread
    boolean isRouteTypeSupported(int type);

    @MainThread
    NavMatchedRouteInfo getMatchedRouteInfo();

    /**
     * Six positional booleans of one type, so swapped arguments still compile; their meaning is
     * defined by the implementation.
     */
    void setVisibilityFlags(boolean first, boolean second, boolean third, boolean fourth, boolean fifth,
                            boolean sixth);

    @MainThread
    void setViaPoints(List<LatLng> viaPointList);

    /**
     * Routes are addressed in two ways here: int indices (setRouteIndex, getRouteStrategy,
     * getDisplayMode) and long ids (setRouteId, selectRouteById, removeRoute, deleteRoute).
     * Passing an index where an id is expected still compiles after widening.
     */
    @MainThread
    void setRouteIndex(int index);

    /**
     * Takes two long values and a free-form reason string; the first parameter name is used as it
     * stands.
     */
    @MainThread
    void setRouteSelection(long find, long selectRouteId, String reason);

    @MainThread
    long getCurrentRouteId();

    void removeRoute(long routeId);

    @MainThread
    void setCameraTilt(boolean tilt, float tiltAngle);

    @MainThread
    void setRouteHighlight(boolean highlight);

    void setRouteVisible(boolean routeVisible);

    @MainThread
    int getRouteStrategy(int routeIndex);

    @MainThread
    void resetCamera();

    @MainThread
    void setPlanListener(OnNavigationPlanListener planListener);

    float getTilt();

    void recenter();

    void setCalculateRouteListener(OnCalculateRouteListener listener);

    /**
     * Pairs with setOption; both work on the Option holder whose defaults are set in its field
     * initializers and constructor.
     */
    @MainThread
    Option getOption();

    @MainThread
    boolean isNavigating();

    @MainThread
    void setLostListener(OnNavigationLostListener listener);

    @MainThread
    void setDestination(NaviPoi destPoi, String destUid);

    @MainThread
    void setRouteId(long routeId);

    /**
     * Returns a HashMap keyed and valued by Long for the given mode, not the Map interface, so
     * implementations must hand back that concrete type.
     */
    HashMap<Long, Long> getRouteTimeMap(int mode);

    void setBroadcastEnabled(boolean broadcast);

    /**
     * Padding order is top, right, bottom, left. setPadding and setCarMarkerPadding use left, top,
     * right, bottom, and drawLanes uses left, right, top, bottom, so check the order at each call.
     */
    void setViewBounds(List<DidiMap.ViewBounds> bounds, int paddingTop, int paddingRight, int paddingBottom,
                       int paddingLeft);

    @MainThread
    void setEndPoint(LatLng point);

    void setRouteFocused(long routeId, boolean focused);

    void startBackground();

    /**
     * The second argument is an int routeId, whereas most route ids in this interface are long.
     */
    String getRouteLabel(long id, int routeId);

    @MainThread
    void setAutoReroute(boolean autoReroute);

    void setSpeedDisplay(boolean speedDisplay);

    void setVoicePackage(String voicePackage);

    /**
     * Padding order is left, top, right, bottom, which differs from setViewBounds.
     */
    @MainThread
    void setPadding(int padLeft, int padTop, int padRight, int padBottom);

    @MainThread
    void release();

    TrafficInfo getTrafficInfo();

    @MainThread
    void setTrafficVisible(boolean trafficVisible);

    @MainThread
    List<LatLng> getRoutePoints();

    @MainThread
    void setMarkerIcons(BitmapDescriptor departure, BitmapDescriptor destination);

    /**
     * Takes a zoom value, two screen points and a gap value; the semantics of the anchors are left
     * to the implementation.
     */
    void setZoomAnchors(double zoom, PointF scrollSec, PointF zoomSec, double gapSec);

    /**
     * Deprecated entry point that takes a MapView; setMap takes a DidiMap instead.
     */
    @Deprecated
    @MainThread
    void bindMapView(MapView mapView);

    @MainThread
    @Nullable
    RemainTrafficInfo getRemainTraffic(int path);

    @MainThread
    void setOption(Option options);

    /**
     * The downloader set here is what getDataDownloader returns; startNavigation also receives a
     * downloader as a parameter.
     */
    @MainThread
    void setDataDownloader(OnNavigationDataDownloaderJson downloader);

    void clearTrafficLights();

    /**
     * Combines drawRoute's arguments with setViewBounds' bounds and paddings, in the same top,
     * right, bottom, left padding order.
     */
    void drawRouteWithBounds(List<LatLng> point, List<IMapElement> elements, int type, List<DidiMap.ViewBounds> bounds, int paddingTop, int paddingRight, int paddingBottom, int paddingLeft);

    @MainThread
    void stopAll();

    /**
     * Padding order here is left, right, top, bottom, unlike every other padding method in this
     * interface.
     */
    void drawLanes(List<IMapElement> showTyeList, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom);

    @MainThread
    void setEtaText(int eta, String timeText);

    @MainThread
    void setMute(boolean mute);

    @MainThread
    void setLaneVisible(boolean laneVisible);

    String getEtaString();

    @MainThread
    void setOverloadEnable(boolean enable);

    @MainThread
    LatLng getCarLocation();

    void setBubbleHide();

    void setWarningEnabled(boolean enable);

    @MainThread
    void moveCameraTo(LatLng center, float zoomLevel);

    void setRouteSelected(long routeId, boolean isSelected);

    @MainThread
    void init();

    @MainThread
    Marker getCarMarker();

    @MainThread
    void deleteRoute(long routeId);

    void setCompassEnabled(boolean enable);

    @MainThread
    int getDisplayMode(int routeIndex);

    /**
     * Padding order is left, top, right, bottom, the same as setPadding.
     */
    @MainThread
    void setCarMarkerPadding(int left, int top, int right, int bottom);

    void setOverviewEnabled(boolean overviewEnabled);

    @MainThread
    void setNavigationListener(OnNavigationListener listener);

    @MainThread
    long getRouteDistance(long routeId, int type);

    @MainThread
    void setZoomLevel(int zoomLevel);

    void onVoiceFinished(@NonNull VoicePlayFinishInfo voiceFinishInfo);

    @MainThread
    void setLocationFollowing(boolean following);

    void setRouteWidth(int widthPx);

    /**
     * Takes its own plan listener for this update, separate from the one registered through
     * setPlanListener.
     */
    void updateDestination(NaviPoi destPoi, OnNavigationPlanListener planListener);

    /**
     * Deprecated; raw bytes are handed to the implementation without any format visible here.
     * applyBinaryConfig is the other byte-array entry point.
     */
    @Deprecated
    @MainThread
    void loadRawData(byte[] data);

    void setDisplayZoom(int min);

    @MainThread
    boolean isPlanning();

    @MainThread
    void setDynamicRouteListener(DynamicRouteListener listener);

    void setAvoidArea(Polygon polygon);

    @MainThread
    void onDestroy();

    @MainThread
    OnNavigationDataDownloaderJson getDataDownloader();

    void setSpeedLimitMode(int mode);

    @MainThread
    void applyBinaryConfig(byte[] config);

    @MainThread
    boolean requestRoute(PassengerRouteReq passengerQuery);

    boolean isRouteReady();

    @MainThread
    void resume();

    @MainThread
    void setViewMode(int mode);

    @MainThread
    boolean isFeatureEnabled(int act);

    void setMapGestures(boolean rotate, boolean tilt);

    @MainThread
    void setDayNight(boolean dayNight);

    @MainThread
    int getDayNightMode();

    void setRouteDimmed(long routeId, boolean dimmed);

    @MainThread
    void setMap(DidiMap map);

    @MainThread
    void setTtsListener(OnNavigationTtsListener listener);

    void setTrafficBar(boolean show);

    @MainThread
    boolean isMissionVisible();

    @MainThread
    void selectRouteById(long submitId);

    @MainThread
    void clearRoutes();

    /**
     * Long positional parameter list mixing several ints, floats and booleans, so misordered
     * arguments of the same type compile silently. routeRange and searchRange are passed per call,
     * alongside Option's same-named fields, which default to 8000 and 5000.
     */
    @MainThread
    void startNavigation(String route, OnNavigationPlanListener planListener,
                         OnNavigationDataDownloaderJson dataDownloader,
                         LatLng fromPoi,
                         LatLng departurePoi,
                         float departurePoiAngle,
                         boolean isSupportBackground,
                         boolean isForbidOpenAlertUI,
                         boolean isVip, boolean isDidinavi,
                         List<LatLng> viaPois,
                         int routeRange,
                         int searchRange,
                         float maxDistanceError,
                         String cityId,
                         int requestCount,
                         int routeStrategy);

    @MainThread
    float getZoomLevel();

    @MainThread
    boolean isRouteFlagged();

    @MainThread
    void setMissionListener(NaviMissionListener listener);

    void removeMission(long id);

    @MainThread
    String getRouteHint(int routeId);

    /**
     * Pairs with getPlanDescriptor; plan descriptor updates also arrive through
     * OnNavigationListener.onPlanDescriptorUpdate.
     */
    @MainThread
    void setPlanDescriptor(NavigationPlanDescriptor planDesc);

    /**
     * No-op adapter: each of the three plan callbacks has an empty body, so a subclass overrides
     * only the events it needs.
     */
    class OnNavigationPlanListenerEmptyImpl implements OnNavigationPlanListener {
        @Override
        public void onPlanStart() {}

        @Override
        public void onPlanEnd() {}

        @Override
        public void onPlanResult(SearchRouteResultWrapper wrapper) {}
    }

    /**
     * No-op adapter for every lost-route callback; each of the eight methods has an empty body.
     */
    class OnNavigationLostListenerEmptyImpl implements OnNavigationLostListener {
        @Override
        public void onLostStart() {}

        @Override
        public void onLostCancel() {}

        @Override
        public void onLostTimeout() {}

        @Override
        public void onLostPlans(ArrayList<NavigationPlanDescriptor> plans, String des) {}

        @Override
        public void onLostRecovered() {}

        @Override
        public void onLostUpdate(ArrayList<NavigationPlanDescriptor> plans, String des) {}

        @Override
        public void onLostStage(int stage) {}

        @Override
        public void onLostWithFlag(ArrayList<NavigationPlanDescriptor> plans, String des, boolean supportSameRoute) {}
    }

    /**
     * No-op adapter for OnNavigationListener. It implements every abstract callback with an empty
     * body and also re-overrides some of the interface's default methods, with the same empty
     * behaviour. Methods whose only return value is not void return fixed values.
     */
    class OnNavigationListenerEmptyImpl implements OnNavigationListener {
        @Override
        public void onAutoZoomChanged(boolean isAutoZoom) {}

        @Override
        public void onNightModeChanged(boolean isNightMode) {}

        @Override
        public void onRouteRefreshTitle(String title) {}

        @Override
        public void onNavigationReset() {}

        @Override
        public void onSpeedInfo(NavSpeedInfo speedInfo) {}

        @Override
        public void onPanelReady() {}

        @Override
        public void onIdListUpdate(long bitMap, int action, int length) {}

        @Override
        public void onDataReady() {}

        @Override
        public void onPlanDescriptorUpdate(NavigationPlanDescriptor planDesc) {}

        @Override
        public void onTrafficStatusUpdate(String plan, List<LatLng> msg) {}

        @Override
        public void onRerouteStart() {}

        @Override
        public void onTrafficSegments(int segment) {}

        @Override
        public void onCameraUpdate(String dis, ArrayList<NavigationCameraDescriptor> descList) {}

        @Override
        public void onRouteIndexChanged(int originIndex) {}

        @Override
        public void onIndexUpdate(int viewIndex, int dataFrom, long routeId) {}

        @Override
        public void onArrivedEvent(NavArrivedEventBackInfo info) {}

        @Override
        public void onVoiceStateChanged(boolean enable) {}

        @Override
        public void onProgressUpdate(int index, double distance, float ratio) {}

        @Override
        public void onNoticeText(String notice) {}

        /**
         * Returns 0, the same value as the interface default.
         */
        @Override
        public int onLaneCount() {
            return 0;
        }

        @Override
        public void onTitleUpdate(int title) {}

        @Override
        public void onNoParkEvent(String latLng) {}

        @Override
        public void onRerouteEnd() {}

        @Override
        public void onTrafficIconTap(MapTrafficIcon icon) {}

        @Override
        public void onStateHold() {}

        @Override
        public void onLaneUpdateWithTitle(String title, NavigationLaneDescriptor laneDesc) {}

        @Override
        public void onVdrCleared() {}

        @Override
        public void onCountUpdate(int total, long[] countMap) {}

        @Override
        public void onSafetyInfo(String type, String plan) {}

        @Override
        public void onLocationUpdate(LatLng latLng) {}

        @Override
        public void onServiceUpdate(NavigationServiceDescriptor desc) {}

        @Override
        public void onArrivedWithInfo(String title, NavArrivedEventBackInfo info) {}

        @Override
        public void onTimeText(long remainTime, String remainDistanceStr) {}

        @Override
        public void onTrafficResult(NavigationTrafficResult result) {}

        @Override
        public void onMapModeChanged(boolean isNorthMode) {}

        @Override
        public void onFollowModeChanged(int isFollowMode) {}

        @Override
        public void onPointsUpdateLegacy(ArrayList<Integer> indexsList, ArrayList<LatLng> geopoints) {}

        @Override
        public void onIndexPairUpdate(int dataType, int routeId) {}

        @Override
        public void onEnterBackground() {}

        @Override
        public void onHighwayFacilitiesUpdate(ArrayList<NavHighwayFacility> facilities) {}

        @Override
        public void onTrafficBubbleShow(TrafficBubbleShowParam param) {}

        @Override
        public void onBroadcastNotice(String string) {}

        @Override
        public void onSoundToggled(boolean soundEnabled) {}

        @Override
        public void onSelectedIndexChanged(int index) {}

        @Override
        public void onPageHide() {}

        @Override
        public void onAlertToggled(boolean alertEnabled) {}

        @Override
        public void onHighwayFacilities(ArrayList<NavHighwayFacility> facilities) {}

        @Override
        public void onExitBackground() {}

        @Override
        public void onError(int errno) {}

        @Override
        public void onIconUpdate(@Nullable String name, @Nullable Drawable icon) {}

        @Override
        public void onRouteIdsUpdate(List<Long> ids) {}

        @Override
        public void onCamerasUpdate(ArrayList<NavigationCameraDescriptor> cameras) {}

        @Override
        public void onVoiceToggled(boolean enable) {}

        @Override
        public void onBannerText(String banner) {}

        @Override
        public void onStop() {}

        @Override
        public void onBannerShow(String text, Drawable icon, int type) {}

        @Override
        public void onSwitchRoute() {}

        @Override
        public void onPageShow() {}

        @Override
        public void onStart() {}

        /**
         * Returns false, so an adapter that is not overridden always reports itself as not ready.
         */
        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void onRouteReset() {}

        @Override
        public void onLostVoice(NavLostVoicesInfo voicesInfo) {}

        @Override
        public void onWarningText(String warning) {}

        @Override
        public void onResume() {}

        @Override
        public void onStatusText(int code, String text) {}

        @Override
        public void onPause() {}

        @Override
        public void onArrivalStateChanged(boolean arrived) {}

        @Override
        public void onFinish() {}

        @Override
        public void onMapReady() {}

        @Override
        public void onTrafficIconsShowDefault(List<MapTrafficIcon> icons) {}

        @Override
        public void onSubtitle(String subtitle) {}

        @Override
        public void onCancel() {}

        @Override
        public void onEventClear() {}

        @Override
        public void onTrafficIconUpdateDefault(MapTrafficIcon icon, boolean needRemove) {}

        @Override
        public void onBroadcastText(boolean enable) {}

        @Override
        public void onRouteCleared() {}

        @Override
        public void onImageShow(String icon, Drawable drawable) {}

        @Override
        public void onRecenterToggled(boolean enable) {}

        @Override
        public void onHint(String hint) {}

        @Override
        public void onParallelRoadUpdate(ParallelRoadInfo info) {}

        @Override
        public void onAttachEvent(String plan, NavigationAttachResult attachResult, NavigationEventDescriptor desc) {}

        @Override
        public void onArrived() {}

        @Override
        public void onRouteChanged() {}
    }

    /**
     * No-op adapter; route calculation results are ignored unless a subclass overrides
     * onRouteCalculated.
     */
    class OnCalculateRouteListenerEmptyImpl implements OnCalculateRouteListener {
        @Override
        public void onRouteCalculated(RouteResult routeResult) {}
    }

    interface OnNavigationRequestStateListener {

        void onRequestStart(@NonNull NavigationStateWrapper state);

        void onRequestEnd(@NonNull NavigationStateWrapper state);

        void onRequestFail(@NonNull NavigationStateWrapper state);

        void onRequestSuccess(@NonNull NavigationStateWrapper state);
    }

    /**
     * Mutable result holder with public fields and no constructor logic. Until assigned, plans and
     * message are null and status and code are 0.
     */
    class RouteResult {

        public ArrayList<NavigationPlanDescriptor> plans;

        public int status;

        public int code;

        public String message;
    }

    /**
     * Single-method callback delivering a RouteResult; OnCalculateRouteListenerEmptyImpl gives an
     * empty version.
     */
    interface OnCalculateRouteListener {

        void onRouteCalculated(RouteResult routeResult);
    }

    interface OnNavigationPlanListener {

        void onPlanStart();

        void onPlanEnd();

        void onPlanResult(SearchRouteResultWrapper wrapper);
    }

    /**
     * Several callbacks carry a list of alternative plan descriptors plus a description string.
     * onLostWithFlag adds a boolean about whether the same route is supported.
     */
    interface OnNavigationLostListener {

        void onLostStart();

        void onLostCancel();

        void onLostTimeout();

        void onLostPlans(ArrayList<NavigationPlanDescriptor> plans, String des);

        void onLostRecovered();

        void onLostUpdate(ArrayList<NavigationPlanDescriptor> plans, String des);

        void onLostStage(int stage);

        void onLostWithFlag(ArrayList<NavigationPlanDescriptor> plans, String des, boolean supportSameRoute);
    }

    /**
     * Suppresses Android lint's NewApi check for this interface, whose first block of methods are
     * default methods.
     */
    @SuppressLint("NewApi")
    interface OnNavigationListener {

        /**
         * Methods from here to onPlanListUpdateDefault have default bodies, so implementers may
         * leave them out. Each default is empty, except onLaneCount, which returns 0.
         */
        default void onRestrictHint(RestrictHintRes hintRes) {}

        default void onRouteIndexChanged(int originIndex) {}

        default void onBannerNotice(List<MapTrafficIcon> bannerNotice) {}

        default int onLaneCount() {
            return 0;
        }

        default void onNoParkEvent(String latLng) {}

        default void onTrafficIconTap(MapTrafficIcon icon) {}

        default void onTipsText(String tips) {}

        default void onParallelRoad(ParallelRoadInfo info) {}

        default void onTimeText(long remainTime, String remainDistanceStr) {}

        default void onExpandToggle(boolean show) {}

        default void onClickBlockBubble(ClickBlockBubbleParam param) {}

        default void onTrafficBubbleShow(TrafficBubbleShowParam param) {}

        default void onBroadcastNotice(String string) {}

        default void onYawReason(DriverYawReason reason) {}

        default void onEventClearDefault() {}

        default void onTrafficCauseDefault(TrafficCauseInfo trafficCauseInfo) {}

        default void onStreetViewOfDest(StreetViewOfDest dest) {}

        default void onTrafficIconsShowDefault(List<MapTrafficIcon> icons) {}

        default void onTrafficIconUpdateDefault(MapTrafficIcon icon, boolean needRemove) {}

        default void onOverviewToggle(boolean show) {}

        default void onLaneIndexChangedDefault(int index) {}

        default void onDurationUpdate(long total) {}

        default void onPlanCountdown() {}

        default void onLaneShowDefault(int position, NavigationLaneDescriptor laneDes) {}

        default void onPlanListUpdateDefault(String label, List<NavigationPlanDescriptor> desc, int index) {}

        /**
         * Abstract callbacks start here. Every implementer must define all of them, deprecated
         * ones included, which is why OnNavigationListenerEmptyImpl exists.
         */
        void onAutoZoomChanged(boolean isAutoZoom);

        void onNightModeChanged(boolean isNightMode);

        void onRouteRefreshTitle(String title);

        void onNavigationReset();

        void onSpeedInfo(NavSpeedInfo speedInfo);

        void onPanelReady();

        void onIdListUpdate(long bitMap, int action, int length);

        void onDataReady();

        void onPlanDescriptorUpdate(NavigationPlanDescriptor planDesc);

        void onTrafficStatusUpdate(String plan, List<LatLng> msg);

        /**
         * Deprecated but still abstract, so implementers must still supply a body.
         */
        @Deprecated
        void onRerouteStart();

        void onTrafficSegments(int segment);

        void onCameraUpdate(String dis, ArrayList<NavigationCameraDescriptor> descList);

        void onIndexUpdate(int viewIndex, int dataFrom, long routeId);

        void onArrivedEvent(NavArrivedEventBackInfo info);

        void onVoiceStateChanged(boolean enable);

        void onProgressUpdate(int index, double distance, float ratio);

        void onNoticeText(String notice);

        void onTitleUpdate(int title);

        @Deprecated
        void onRerouteEnd();

        @Deprecated
        void onStateHold();

        void onLaneUpdateWithTitle(String title, NavigationLaneDescriptor laneDesc);

        void onVdrCleared();

        void onCountUpdate(int total, long[] countMap);

        void onSafetyInfo(String type, String plan);

        @Deprecated
        void onLocationUpdate(LatLng latLng);

        @Deprecated
        void onServiceUpdate(NavigationServiceDescriptor desc);

        void onArrivedWithInfo(String title, NavArrivedEventBackInfo info);

        void onTrafficResult(NavigationTrafficResult result);

        void onMapModeChanged(boolean isNorthMode);

        void onFollowModeChanged(int isFollowMode);

        void onPointsUpdateLegacy(ArrayList<Integer> indexsList, ArrayList<LatLng> geopoints);

        @Deprecated
        void onIndexPairUpdate(int dataType, int routeId);

        void onEnterBackground();

        void onHighwayFacilitiesUpdate(ArrayList<NavHighwayFacility> facilities);

        @Deprecated
        void onSoundToggled(boolean soundEnabled);

        void onSelectedIndexChanged(int index);

        void onPageHide();

        @Deprecated
        void onAlertToggled(boolean alertEnabled);

        void onHighwayFacilities(ArrayList<NavHighwayFacility> facilities);

        void onExitBackground();

        void onError(int errno);

        void onIconUpdate(@Nullable String name, @Nullable Drawable icon);

        void onRouteIdsUpdate(List<Long> ids);

        void onCamerasUpdate(ArrayList<NavigationCameraDescriptor> cameras);

        void onVoiceToggled(boolean enable);

        void onBannerText(String banner);

        void onStop();

        void onBannerShow(String text, Drawable icon, int type);

        void onSwitchRoute();

        @Deprecated
        void onPageShow();

        @Deprecated
        void onStart();

        /**
         * The only abstract callback that returns a value. The adapter above answers false.
         */
        boolean isReady();

        void onRouteReset();

        void onLostVoice(NavLostVoicesInfo voicesInfo);

        void onWarningText(String warning);

        void onResume();

        void onStatusText(int code, String text);

        void onPause();

        void onArrivalStateChanged(boolean arrived);

        void onFinish();

        @Deprecated
        void onMapReady();

        void onSubtitle(String subtitle);

        void onCancel();

        void onEventClear();

        void onBroadcastText(boolean enable);

        void onRouteCleared();

        void onImageShow(String icon, Drawable drawable);

        @Deprecated
        void onRecenterToggled(boolean enable);

        void onHint(String hint);

        void onParallelRoadUpdate(ParallelRoadInfo info);

        void onAttachEvent(String plan, NavigationAttachResult attachResult, NavigationEventDescriptor desc);

        void onArrived();

        void onRouteChanged();
    }

    /**
     * Mutable configuration holder. Public fields can be read or written directly, bypassing the
     * setters. Some defaults come from field initializers (searchRange 5000, routeRange 8000,
     * pointInterval 10, highlightEnabled and avoidHighway false); the rest are set in the
     * constructor. planConfig stays null and useDefaultRes false until they are set.
     */
    class Option {

        public NavigationWrapper.NavigationPlanConfig planConfig;
        public boolean highlightEnabled = false;
        public boolean avoidHighway = false;
        public int searchRange = 5000;
        public int routeRange = 8000;
        public int pointInterval = 10;
        /**
         * Final and set to false in the constructor, with no setter. The mutable lowPower field,
         * with setLowPower and isLowPower, is a separate value.
         */
        public final boolean lowPowerMode;
        public int refreshInterval;
        public boolean voiceEnabled;
        public boolean compassEnabled;
        public boolean fastMode;
        public boolean recenterEnabled;
        public String routeTag;
        public boolean laneVisible;
        public boolean trafficVisible;
        public boolean autoReroute;
        public boolean speedVisible;
        public int strategy;
        public boolean dayNightAuto;
        public boolean lowPower;
        public String extraData;
        public boolean useDefaultRes;

        /**
         * Sets the remaining defaults, for example refreshInterval 10, strategy 1, speedVisible
         * true, and routeTag and extraData as empty strings. A fresh Option's getters therefore
         * return non-null strings.
         */
        public Option() {
            lowPowerMode = false;
            laneVisible = true;
            trafficVisible = true;
            autoReroute = true;
            lowPower = false;
            voiceEnabled = false;
            compassEnabled = false;
            speedVisible = true;
            refreshInterval = 10;
            fastMode = false;
            dayNightAuto = false;
            strategy = 1;
            routeTag = "";
            recenterEnabled = true;
            extraData = "";
        }

        /**
         * Setters store their argument without range checks; for example setSearchRange(-1) leaves
         * searchRange at -1.
         */
        public void setSearchRange(int searchRange) {
            this.searchRange = searchRange;
        }

        public void setRouteRange(int routeRange) {
            this.routeRange = routeRange;
        }

        /**
         * Accepts null, so getRouteTag can return null after this call, unlike setExtraData.
         */
        public void setRouteTag(String routeTag) {
            this.routeTag = routeTag;
        }

        public void setStrategy(int strategy) {
            this.strategy = strategy;
        }

        public void setPointInterval(int pointInterval) {
            this.pointInterval = pointInterval;
        }


        public void setVoiceEnabled(boolean enable) {
            this.voiceEnabled = enable;
        }

        public void setCompassEnabled(boolean enable) {
            this.compassEnabled = enable;
        }

        public void setSpeedVisible(boolean enable) {
            this.speedVisible = enable;
        }

        public void setLaneVisible(boolean laneVisible) {
            this.laneVisible = laneVisible;
        }

        public void setTrafficVisible(boolean trafficVisible) {
            this.trafficVisible = trafficVisible;
        }

        public void setRecenterEnabled(boolean recenterEnabled) {
            this.recenterEnabled = recenterEnabled;
        }

        public void setAvoidHighway(boolean avoidHighway) {
            this.avoidHighway = avoidHighway;
        }

        public void setHighlightEnabled(boolean highlightEnabled) {
            this.highlightEnabled = highlightEnabled;
        }

        public void setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

        public void setAutoReroute(boolean autoReroute) {
            this.autoReroute = autoReroute;
        }

        public void setFastMode(boolean fastMode) {
            this.fastMode = fastMode;
        }

        public void setDayNightAuto(boolean auto) {
            this.dayNightAuto = auto;
        }

        public void setLowPower(boolean lowPower) {
            this.lowPower = lowPower;
        }

        /** Whether the engine draws with its own default pictures. */
        public void setUseDefaultRes(boolean useDefaultRes) {
            this.useDefaultRes = useDefaultRes;
        }

        public void setPlanConfig(NavigationWrapper.NavigationPlanConfig config) {
            planConfig = config;
        }

        /**
         * Deprecated and empty: the argument is ignored and no field changes, so setLowPower is
         * the setter that updates lowPower.
         */
        @Deprecated
        public void setLegacyFlag(boolean lowPower) {
        }

        /**
         * A null argument is ignored. For example, setExtraData("a") followed by
         * setExtraData(null) leaves extraData as "a", so values set through this setter stay
         * non-null.
         */
        public void setExtraData(String extraData) {
            if (extraData != null) {
                this.extraData = extraData;
            }
        }

        public NavigationWrapper.NavigationPlanConfig getPlanConfig() {
            return planConfig;
        }

        public int getSearchRange() {
            return searchRange;
        }

        public int getRouteRange() {
            return routeRange;
        }

        public int getPointInterval() {
            return pointInterval;
        }

        public String getRouteTag() {
            return routeTag;
        }

        public String getExtraData() {
            return extraData;
        }

        public boolean isVoiceEnabled() {
            return voiceEnabled;
        }

        public boolean isCompassEnabled() {
            return compassEnabled;
        }

        public boolean isSpeedVisible() {
            return speedVisible;
        }

        public boolean isRecenterEnabled() {
            return recenterEnabled;
        }

        public boolean isAvoidHighway() {
            return avoidHighway;
        }

        public boolean isHighlightEnabled() {
            return highlightEnabled;
        }

        public int getRefreshInterval() {
            return refreshInterval;
        }

        public boolean isAutoReroute() {
            return autoReroute;
        }

        public boolean isFastMode() {
            return fastMode;
        }

        public boolean isDayNightAuto() {
            return dayNightAuto;
        }

        public boolean isLaneVisible() {
            return laneVisible;
        }

        public boolean isTrafficVisible() {
            return trafficVisible;
        }

        public int getStrategy() {
            return strategy;
        }

        /**
         * Returns the literal false without reading lowPowerMode or lowPower; setLowPower has no
         * effect on this result.
         */
        public boolean isLowPowerMode() {
            return false;
        }

        public boolean isLowPower() {
            return lowPower;
        }
    }

    /**
     * Plain holder for a traffic state snapshot with public, mutable fields. A new instance has
     * inJamSection false, numeric fields 0 and roadName null.
     */
    class TrafficInfo {

        public boolean inJamSection;
        public int type;
        public String roadName;
        public int distance;
        public int time;

        public TrafficInfo() {
        }

        /**
         * Builds a text form by string concatenation, so a null roadName prints as 'null'. A fresh
         * instance renders as TrafficInfo{inJamSection=false, type=0, roadName='null', distance=0,
         * time=0}.
         */
        @Override
        public String toString() {
            return "TrafficInfo{"
                    + "inJamSection=" + inJamSection
                    + ", type=" + type
                    + ", roadName='" + roadName + '\''
                    + ", distance=" + distance
                    + ", time=" + time
                    + '}';
        }
    }

    /**
     * Marker annotation with no elements and source retention, so it is dropped at compile time
     * and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface routeProperty {}

    /**
     * Argument holder for refreshRoute. type defaults to -1, the same number as INVALID_VALUE, and
     * message defaults to null.
     */
    class RefreshOption {
        public String message;
        public int type = -1;
    }

    /**
     * Source-only marker with no elements; it does not restrict values to the SCENE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface NaviScene {}
}
