/*
 * Declares the navigation controller contract that callers drive. It covers route planning through
 * requestPlan and calculateRoute, whose results come back through the OnNavigationPlanListener
 * passed in. It also covers setting the route, destination and pass points, running real or
 * simulated guidance through start, pause, resume and stop, and map, camera and display switches.
 * Events return through the listener interfaces nested below, which are registered with their
 * setters. It extends OnLocationCallback, so an implementation must meet that callback contract as
 * well. The int constants are plain ints with overlapping values across groups, so the compiler
 * will not catch a value passed from the wrong group.
 */
package com.didi.navi.outer.navigation;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawiinav.v2.request.params.NaviPoi;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.StreetViewOfDest;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.travel.DriverProperty;
import com.didi.map.travel.SameRouteAdapter;
import com.didi.navi.core.model.DriverYawReason;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavHighwayFacility;
import com.didi.navi.core.model.NavLostVoicesInfo;
import com.didi.navi.core.model.NavMatchedRouteInfo;
import com.didi.navi.core.model.NavSpeedInfo;
import com.didi.navi.core.model.ParallelRoadInfo;
import com.didi.navi.outer.OnLocationCallback;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.json.PassengerRouteReq;
import com.didi.navi.outer.model.MissionInfo;
import com.didi.navi.outer.model.RestrictHintRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface NavigationWrapper extends OnLocationCallback {
    /**
     * Codes 3 through 7 name the kinds of unreasonable route. They reuse values that appear in
     * other groups here, for example 3 is also LANE_MODE_MAIN_THIRD, so compare them only against
     * values from this group.
     */
    int BLACKCAR_ROUTE_UNREASONABLE_SAME_LINE = 3;
    int BLACKCAR_ROUTE_UNREASONABLE_U_TURN = 4;
    int BLACKCAR_ROUTE_UNREASONABLE_CANNOT_PASS = 5;
    int BLACKCAR_ROUTE_UNREASONABLE_IS_BACK = 6;
    int BLACKCAR_ROUTE_UNREASONABLE_DETOUR = 7;
    /**
     * Lane mode values run 1 to 7 and then jump to 50 and 60. switchLaneType takes an int
     * laneMode, and these are the named values of that kind declared here.
     */
    int LANE_MODE_MAIN_FIRST = 1;
    int LANE_MODE_MAIN_SECOND = 2;
    int LANE_MODE_MAIN_THIRD = 3;
    int LANE_MODE_SWITCH_FIRST = 4;
    int LANE_MODE_SWITCH_SECOND = 5;
    int LANE_MODE_SWITCH_THIRD = 6;
    int LANE_MODE_DETAIL = 7;
    int LANE_MODE_NORMAL_MAIN_ROAD = 50;
    int LANE_MODE_UNMATCHED = 60;
    /**
     * This is a three-state result in which -1 sits apart from the 0 and 1 outcomes. It shares 0
     * and 1 with ROUTE_AVAILABLE and ROUTE_NOT_AVAILABLE but belongs to a separate check.
     */
    int ROUTE_CHECK_NONE = -1;
    int ROUTE_REASONABLE = 0;
    int ROUTE_UNREASONABLE = 1;
    /**
     * These are icon asset file names with day, night and v2 variants. They are bare names, so
     * whatever loads them decides where they are resolved.
     */
    String TRAFFIC_LIGHT_ICON = "red_green_light.png";
    String TRAFFIC_LIGHT_ICON_V2 = "red_green_light_v2.png";
    String TRAFFIC_LIGHT_ICON_NIGHT = "red_green_light_night.png";
    String TRAFFIC_LIGHT_ICON_NIGHT_V2 = "red_green_light_night_v2.png";
    /**
     * There are three day/night states, but setDayNight and setNightMode take a boolean.
     * DAY_NIGHT_AUTO (2) therefore has no boolean counterpart in those setters.
     */
    int DAY_NIGHT_DAY = 0;
    int DAY_NIGHT_NIGHT = 1;
    int DAY_NIGHT_AUTO = 2;
    /**
     * The VDR codes run 0 to 3 and overlap numerically with the DAY_NIGHT and ROUTE_AVAILABLE
     * groups.
     */
    int DEC_VDR_PROCESS = 0;
    int LOSS_VDR_PROCESS = 1;
    int ACCELERATING_VDR = 2;
    int CANCEL_LOSS_VDR = 3;
    /**
     * ROUTE_AVAILABILITY_UNCHECKED (2) separates a route that has not been checked yet from one
     * found unavailable (1).
     */
    int ROUTE_AVAILABLE = 0;
    int ROUTE_NOT_AVAILABLE = 1;
    int ROUTE_AVAILABILITY_UNCHECKED = 2;

    boolean isNavigating();

    void setAutoRefresh(boolean autoRefresh);

    /**
     * getRouteDistance, getRouteDuration and getRouteName are keyed by the same int index that
     * isRouteIndexValid accepts, so a caller can test an index before the per-index getters.
     */
    int getRouteDistance(int index);

    void setMultiPositionInfoWindowAdapter(DidiMap.MultiPositionInfoWindowAdapter adapter);

    NavigationPlanDescriptor getCurrentRoute();

    void zoomToSpan(List<LatLng> points, List<IMapElement> elements, int padding);

    void setRouteColor(int color);

    /**
     * startNavigation, pauseNavigation, resumeNavigation and stopNavigation form the lifecycle of
     * real guidance. Simulated guidance has its own start and stop pair, and isSimulating tells
     * the two apart.
     */
    void startNavigation();

    void setTrafficEnabled(boolean trafficEnabled);

    void setMapElementLevels(Map<IMapElement, Integer> elementLevels, boolean enable);

    void stopNavigation();

    void setEmulatorCarIcon(BitmapDescriptor carDescriptor);

    void setCurrentLocation(LatLng currentLocation);

    void pauseNavigation();

    void setNaviMode(int naviMode);

    void setGpsLocation(NavigationGpsDescriptor descriptor);

    void setCarDirectionEnabled(boolean directionEnabled);

    void resumeNavigation();

    void clearRoute();

    void removeFromMap();

    void setLowPowerMode(boolean isLowPowerEnable);

    void zoomToRoute(List<LatLng> points, List<IMapElement> elements);

    boolean isRouteIndexValid(int index);

    NavMatchedRouteInfo getMatchedRouteInfo();

    void setRefreshInterval(int interval);

    void setRoutePoints(List<LatLng> routePoints);

    void switchLaneType(int laneMode);

    void setNavigationRequestStateListener(OnNavigationRequestStateListener listener);

    long getRouteTimestamp();

    void setGpsTrace(List<NavigationGpsDescriptor> gpsDescriptors);

    void setCarRotation(boolean enable, float rotation);

    void setNavigationListener(OnNavigationListener listener);

    void setPassPoints(List<LatLng> passPoints);

    void zoomToLeftRoute();

    void forceRefreshTraffic();

    float getCarAngle();

    void set2D3DMode(boolean is3D);

    int getRemainingDistance();

    void setNightMode(boolean mode);

    LatLngBounds getBounds(List<LatLng> points);

    boolean isOverview();

    void setDestination(NaviPoi destination, String destinationName);

    void setRouteId(long routeId);

    void setOverviewEnabled(boolean enable);

    void setVoiceEnabled(boolean enable);

    void setAutoZoomEnabled(boolean enable);

    void setFollowMode(boolean enable);

    void setMyCurrentPoint(LatLng currentLocation);

    /**
     * selectRoute and switchRoute share the signature (long routeId, boolean enable), so an
     * argument swap between them is not caught by the compiler.
     */
    void selectRoute(long routeId, boolean enable);

    void setNavUiHeight(int height);

    void setNavUiWidth(int width);

    void setShowLaneEnabled(boolean enable);

    void setShowCamera(boolean enable);

    void stopSimulateNavigation();

    void setSimpleNavUiParams(int width, int height);

    void setSimpleNavUiPadding(int left, int top, int right, int bottom);

    void startSimulateNavigation();

    void setRoute(NavigationPlanDescriptor planDescriptor);

    /**
     * The four boolean flags are positional with no names at the call site, so their order must
     * match exactly. Unlike calculateRoute, this method also takes an int type. The boolean return
     * is separate from the result, which arrives through the listener's onPlanStart, onPlanFailure
     * and onPlanResult.
     */
    boolean requestPlan(OnNavigationPlanListener listener, LatLng start, LatLng end, float angle, boolean first,
            boolean second, boolean third, boolean fourth, List<LatLng> passPoints, int type);

    void setLastLocationGetter(OnLastLocationGetter lastLocationGetter);

    boolean stopGuide();

    void resetCarAngleWithReverse();

    void setMapView(MapView mapView);

    void setNavigationDataDownloader(OnNavigationDataDownloaderJson downloader);

    void setTrafficIconEnabled(boolean enable);

    void setNavigationExtendInfo(NavigationExtendInfo extendInfo);

    void resetCarAngleWithOutReverse();

    void setMarkerVisible(boolean visible);

    void setTrafficForPushListener(OnTrafficForPushListener listener);

    void setGuidelineVisible(boolean visible);

    void setRouteVisible(boolean visible);

    LatLng getCurrentLocation();

    /**
     * This has the same parameters as requestPlan minus the trailing type, and reports through the
     * same OnNavigationPlanListener callbacks.
     */
    boolean calculateRoute(OnNavigationPlanListener listener, LatLng start, LatLng end, float angle, boolean first,
            boolean second, boolean third, boolean fourth, List<LatLng> passPoints);

    int getSimpleNavUiWidth();

    String getVersion();

    void setEmulatorCarRotation(float rotation);

    void setYawEnabled(boolean enable);

    void setPlanConfig(NavigationPlanConfig planConfig);

    int getRouteDuration(int index);

    void setNavigationPadding(int left, int top, int right, int bottom);

    int getSimpleNavUiHeight();

    void setOverSpeedListener(OnNavigationOverSpeedListener listener);

    void setNavigationData(NavigationData navigationData);

    void setElectronicEyeEnabled(boolean enable);

    void hideCarMarker();

    void setPlanListener(OnNavigationPlanListener listener);

    void setBubbleEnabled(boolean enable);

    void setCrossingEnlargeEnabled(boolean enable);

    void setZoomLevel(int zoomLevel);

    /**
     * This is deprecated. setRawDataBytes has the identical byte[] signature and is the
     * non-deprecated entry point.
     */
    @Deprecated
    void setRawData(byte[] rawData);

    void setFullViewEnabled(boolean enable);

    void setShowTrafficEvent(boolean enable);

    boolean isNightMode();

    void setDynamicRouteListener(DynamicRouteListener listener);

    void setTrafficDataDownloader(OnNavigationDataDownloaderJson downloader);

    void onDestroy();

    void showCarMarker();

    OnNavigationDataDownloaderJson getNavigationDataDownloader();

    void setNavigationBarHeight(int top, int bottom);

    void setRawDataBytes(byte[] rawData);

    boolean requestPassengerRoute(PassengerRouteReq routeReq);

    void setRouteTag(String routeTag);

    void refreshRoute();

    boolean isLaneAvailable(int index);

    void setNaviArrowVisible(boolean visible);

    void setDayNight(boolean mode);

    /**
     * setNaviFixingProportion and setNaviFixingProportion2D take the same pair of floats, one for
     * dragging and one for overview, and are set separately for each mode.
     */
    void setNaviFixingProportion(float zoomOnDragging, float zoomOverview);

    void setNaviFixingProportion2D(float zoomOnDragging, float zoomOverview);

    int getWidth();

    void switchRoute(long routeId, boolean enable);

    void setTtsListener(OnNavigationTtsListener listener);

    void changeNaviRoute(String segmentData);

    void clearNavigationData();

    void setMapScene(int scene);

    boolean isSimulating();

    void setCarAngle(float angle);

    void setLostListener(OnNavigationLostListener listener);

    boolean isArrived();

    void setMissionListener(NaviMissionListener listener);

    /**
     * This is deprecated. setDriverProperty also takes an enable flag and a SameRouteAdapter but
     * passes a DriverProperty instead of separate order, driver and phase strings.
     */
    @Deprecated
    void setSameRouteInfo(boolean enable, String orderId, String driverId, String phase, SameRouteAdapter adapter);

    int getLaneStatus();

    String getRouteName(int index);

    void setDriverProperty(boolean enable, DriverProperty driverProperty, SameRouteAdapter adapter);

    boolean isRecalculating();

    void clearStartPoint();

    void clearView();

    /** Moves the camera back onto the car. */
    void recenterCamera();

    void setLocationEnabled(boolean enable);

    boolean isLaneVisible(int index);

    /**
     * These are mutable public defaults passed through setPlanConfig: 5000 search distance, 5000
     * route distance and 10 routes at most. Their units are not stated here.
     */
    class NavigationPlanConfig {
        public int maxSearchDistance = 5000;
        public int maxRouteDistance = 5000;
        public int maxRouteCount = 10;
    }

    interface OnTrafficForPushListener {
        /**
         * The listener returns a boolean, so whoever invokes it gets a result back rather than
         * only sending a notification.
         */
        boolean onTrafficPush(long status, byte[] data);
    }

    /**
     * These four getters report status, distance and time to the destination, plus a reached flag.
     */
    interface DestinationState {
        int getDestinationStatus();

        int getDestinationDistance();

        int getDestinationTime();

        boolean isDestinationReached();
    }

    /**
     * The lost cycle runs through onLostStart, onLostProgress, onLostTimeout, onLostRecovered and
     * onLostEnd. The three route callbacks each pass an ArrayList of plans with a String, and
     * onLostRouteUpdated adds the isBshape flag.
     */
    interface OnNavigationLostListener {
        void onLostStart();

        void onLostTimeout();

        void onLostEnd();

        void onLostRouteFound(ArrayList<NavigationPlanDescriptor> descriptors, String requestId);

        void onLostRecovered();

        void onLostRouteChanged(ArrayList<NavigationPlanDescriptor> descriptors, String register);

        void onLostProgress(int progress);

        void onLostRouteUpdated(ArrayList<NavigationPlanDescriptor> descriptors, String register,
                                boolean isBshape);
    }

    interface OnNavigationListener {
        /**
         * This is the only default method in the listener, so an implementer must still write out
         * every other callback.
         */
        default void onLaneShow(int laneIndex, NavigationLaneDescriptor laneDescriptor) {}

        void onNightModeChanged(boolean isNight);

        void onRestrictHint(RestrictHintRes restrictHintRes);

        void onTextToggle(boolean enable);

        void onBroadcastText(String text);

        void onStart();

        void onSpeedInfo(NavSpeedInfo speedInfo);

        void onPause();

        void onRouteProgress(long routeId, int linkIndex, int offset);

        void onResume();

        void onPlanUpdate(NavigationPlanDescriptor planDescriptor);

        void onPathUpdate(String routeId, List<LatLng> pathPoint);

        void onBubbleClick(@NonNull ClickBlockBubbleParam blockBubbleParam);

        /**
         * onRerouteEnd and onRerouteAgree are deprecated, but onRerouteStart is not, so a reroute
         * start still arrives even where its end and agree callbacks may not be used.
         */
        @Deprecated
        void onRerouteEnd();

        void onProgressChanged(int progress);

        void onCameraUpdate(String routeId, ArrayList<NavigationCameraDescriptor> cameras);

        void onSpeedLimitChanged(int speedLimit);

        void onRouteSegmentChanged(int size, int currentIndex, long currentRouteId);

        void onMissionUpdate(MissionInfo info);

        void onArrivedEvent(NavArrivedEventBackInfo info);

        void onTrafficIconsShow(List<MapTrafficIcon> trafficIcons);

        void onMapModeChanged(boolean is2DMode);

        void onGuidanceStep(int type, double distance, float control);

        void onTitleUpdate(String info);

        /**
         * getNavigationState and isPageVisible return values to the caller instead of reporting an
         * event, so an implementation must answer them correctly and not leave them as empty
         * stubs.
         */
        int getNavigationState();

        void onServiceException(int type);

        void onSubtitle(String text);

        void onStop();

        void onTrafficIconClick(MapTrafficIcon icon);

        @Deprecated
        void onRerouteAgree();

        void onEventReport(long eventId, String desc);

        void onLaneUpdateWithTitle(String title, NavigationLaneDescriptor laneDescriptor);

        void onNavigationReset();

        void onSegmentIdsUpdate(int size, long[] routeIds);

        void onBanner(String type, String text);

        void onPositionUpdate(LatLng position);

        void onPanelToggle(String type, boolean show);

        /**
         * This is deprecated alongside onServiceToggle and onServiceClear, which take a type
         * string or no arguments instead of a descriptor.
         */
        @Deprecated
        void onServiceUpdate(NavigationServiceDescriptor facilities);

        void onTimeUpdate(long updateTime);

        void onArrivedWithInfo(String type, NavArrivedEventBackInfo info);

        void onServiceToggle(String type, boolean enable);

        void onTrafficResult(NavigationTrafficResult trafficResult);

        void onReCalcRoute(int msgType);

        void onPointsUpdateLegacy(ArrayList<Integer> linkIds, ArrayList<LatLng> linkStep);

        void onEventClear();

        void onHighwayFacilities(ArrayList<NavHighwayFacility> facilities);

        void onBannerText(String bannerInfo);

        void onOverviewToggle(boolean overViewOpen);

        void onDriverYaw(DriverYawReason reason);

        void onDistanceChanged(int leftDistance);

        void onArrivalDestination();

        void onAutoZoomChanged(boolean enable);

        void onHighwayFacilitiesUpdate(ArrayList<NavHighwayFacility> facilities);

        void onRerouteStart();

        void onSwitchRoute();

        void onStatusCode(int status);

        /**
         * Both arguments may be null, so the implementation must handle a missing icon name or
         * background.
         */
        void onIconUpdate(@Nullable String iconName, @Nullable Drawable iconBg);

        void onRouteIdsUpdate(List<Long> routeIds);

        void onCameraListUpdate(ArrayList<NavigationCameraDescriptor> cameraList);

        void onFollowModeChanged(boolean isFollowMode);

        void onTrafficCause(TrafficCauseInfo causeInfo);

        void onTipText(String tip);

        void onFinish();

        void onGuideImageShow(String info, Drawable drawable, int type);

        void onCancel();

        void onAlertHide();

        void onStreetViewOfDest(StreetViewOfDest streetView);

        void onGuideShow();

        boolean isPageVisible();

        void onGuideHide();

        void onLostVoice(NavLostVoicesInfo lostVoices);

        void onNoticeText(String noticeInfo);

        void onAutoPlay();

        void onAlertShow(int code, String info);

        void onServiceClear();

        void onExpandToggle(boolean enter);

        void onOffRoadShow();

        void onEnterBackground();

        void onTrafficIconsUpdate(List<MapTrafficIcon> trafficIcons);

        void onHint(String info);

        void onExitBackground();

        void onPageShow();

        void onTrafficIconToggle(MapTrafficIcon trafficIcon, boolean show);

        void onVoiceToggled(boolean on);

        void onSoundToggled(boolean on);

        void onPageHide();

        void onLoadingStart();

        void onImageShow(String info, Drawable drawable);

        void onLaneIndexChanged(int laneIndex);

        void onArrivalStateChanged(boolean arrivalState);

        void onDurationUpdate(long leftDuration);

        void onWarningText(String text);

        void onParallelRoad(ParallelRoadInfo info);

        /**
         * This passes three values: the event name, an attach result and an event descriptor.
         */
        void onAttachEvent(String event, NavigationAttachResult result, NavigationEventDescriptor descriptor);

        void onLoadingEnd();

        void onRetry();

        void onDataReady();

        /**
         * selIndex points into the plans list for the same call.
         */
        void onPlanListUpdate(String routeId, List<NavigationPlanDescriptor> plans, int selIndex);
    }

    interface OnNavigationRequestStateListener {
        void onRequestStart(@NonNull NavigationStateWrapper navigationStateWrapper);

        void onRequestSuccess(@NonNull NavigationStateWrapper navigationStateWrapper);

        void onRequestFailure(@NonNull NavigationStateWrapper navigationStateWrapper);

        void onRequestCancel(@NonNull NavigationStateWrapper navigationStateWrapper);
    }

    interface OnPassengerRouteListener {
        void onPassengerRouteSelected(NavigationPlanDescriptor planDescriptor);
    }

    interface OnNavigationPlanListener {
        void onPlanStart();

        void onPlanFailure();

        /**
         * The plans arrive as an ArrayList together with two strings. onPlanFailure carries no
         * detail, so a failure gives no reason through this listener.
         */
        void onPlanResult(ArrayList<NavigationPlanDescriptor> descriptors, String register,
                          String pattern);
    }
}
