/*
 * Converts between the common navigation API's types and the map engine's navigation types, in
 * both directions, using only static methods. Data converters copy fields one by one into fresh
 * objects, with coordinates going through Converter. Callback converters wrap a common listener in
 * an anonymous engine listener that forwards events, converting route plans, lane info and arrival
 * info on the way and ignoring some events. Most converters return null for null input, so a
 * missing common object becomes a missing engine object. The class holds no fields, so calls share
 * no state and can come in any order, and buildPassengerRouteReq assembles a passenger route
 * request from search options.
 */
package com.didi.common.navigation.adapter.didiadapter.converter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.adapter.didiadapter.NaviRouteDelegate;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.ICalculateDeltaZoomLevelCallback;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.callback.sctx.IRoutePersonalCallback;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.common.navigation.data.DidiConfig;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.LaneInfo;
import com.didi.common.navigation.data.MissionInfo;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.Order;
import com.didi.common.navigation.data.PassNaviMode;
import com.didi.common.navigation.data.TtsText;
import com.didi.common.navigation.data.WayPoint;
import com.didi.map.core.point.GeoPoint;
import com.didi.map.hawaii.DidiSCTXRoutePassenger;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.Marker;
import com.didi.map.travel.DriverController;
import com.didi.map.travel.DriverProperty;
import com.didi.map.travel.callback.NavigationCallback;
import com.didi.map.travel.callback.SearchOffRouteCallback;
import com.didi.map.travel.callback.SearchRouteCallback;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.outer.json.PassengerRouteReq;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationCameraDescriptor;
import com.didi.navi.outer.navigation.NavigationEventDescriptor;
import com.didi.navi.outer.navigation.NavigationExtendInfo;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationLaneDescriptor;
import com.didi.navi.outer.navigation.NavigationLogger;
import com.didi.navi.outer.navigation.NavigationNodeDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.NavigationServiceDescriptor;
import com.didi.navi.outer.navigation.NavigationTrafficResult;
import com.didi.navi.outer.navigation.NavigationWrapper;
import com.didi.navi.outer.navigation.OnLastLocationGetter;
import com.didi.sdk.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 原始业务类的工具集
 */
public class DiDiAdapter {

    /**
     * Lane flag, property, arrow and id are copied as they are, and only the position goes through
     * Converter.toCommonLatLng; a null descriptor gives null rather than an empty LaneInfo.
     */
    public static LaneInfo convertLaneInfo(NavigationLaneDescriptor laneDescriptor) {
        if (laneDescriptor == null) {
            return null;
        }

        LaneInfo laneInfo = new LaneInfo();
        laneInfo.laneFlag = laneDescriptor.laneFlag;
        laneInfo.laneProperty = laneDescriptor.laneProperty;
        laneInfo.laneArrow = laneDescriptor.laneArrow;
        laneInfo.laneId = laneDescriptor.laneId;
        laneInfo.position = Converter.toCommonLatLng(laneDescriptor.position);
        return laneInfo;
    }

    /**
     * Nothing is copied here: the NaviRoute wraps a NaviRouteDelegate that holds the engine
     * descriptor itself, and convertToNavigationPlan relies on this to get the same descriptor
     * back.
     */
    public static NaviRoute convertNaviRoute(NavigationPlanDescriptor planDescriptor) {
        if (planDescriptor == null) {
            return null;
        }

        NaviRouteDelegate naviRouteDelegate = new NaviRouteDelegate(planDescriptor);
        return new NaviRoute(naviRouteDelegate);
    }

    /**
     * Null gives null and an empty list gives an empty list. Null entries are dropped because
     * convertNaviRoute returns null for them, so a list of three plans with one null yields two
     * routes and indexes can shift.
     */
    public static ArrayList<NaviRoute> convertNaviRoutes(ArrayList<NavigationPlanDescriptor> planDescriptors) {
        if (planDescriptors == null) {
            return null;
        }

        ArrayList<NaviRoute> naviRoutes = new ArrayList<NaviRoute>();
        // The size is read once, which holds because the input list is only read inside the loop.
        for (int i = 0, count = planDescriptors.size(); i < count; i++) {
            NaviRoute naviRoute = convertNaviRoute(planDescriptors.get(i));
            if (naviRoute != null) {
                naviRoutes.add(naviRoute);
            }
        }
        return naviRoutes;
    }

    /**
     * Mirror of convertNavigationNode: the coordinate index and pass-point index are copied
     * unchanged and the target point is converted to a common LatLng.
     */
    public static WayPoint convertWayPoint(NavigationNodeDescriptor node){
        if (node == null){
            return null;
        }

        WayPoint wayPoint = new WayPoint();
        wayPoint.coorIndex = node.coorIndex;
        wayPoint.passPointIndex = node.passPointIndex;
        wayPoint.point = Converter.toCommonLatLng(node.targetPoint);

        return wayPoint;
    }

    /**
     * Unlike convertNaviRoutes, both null and empty input give null, and null nodes are not
     * skipped: each one becomes a null entry, so the output always has the same size and order as
     * the input.
     */
    public static List<WayPoint> convertWayPoints(List<NavigationNodeDescriptor> nodes) {
        if (nodes == null || nodes.isEmpty()){
            return null;
        }

        // Sized up front, since the output gets exactly one entry per input node.
        List<WayPoint> wayPoints = new ArrayList<WayPoint>(nodes.size());
        for (NavigationNodeDescriptor node : nodes) {
            wayPoints.add(convertWayPoint(node));
        }

        return wayPoints;
    }

    /**
     * The delta zoom is passed through unchanged; only the method name differs between the engine
     * and the common callback.
     */
    public static DriverController.CalculateDeltaZoomLevelCallback convertDeltaZoomLevelCallback(final ICalculateDeltaZoomLevelCallback callback) {
        if (callback == null) {
            return null;
        }

        return new DriverController.CalculateDeltaZoomLevelCallback() {
            @Override
            public void onDeltaZoomCalculated(float deltaZoom) {
                callback.onDeltaZoomLevelCalculated(deltaZoom);
            }
        };
    }

    /**
     * The engine's three view slots map onto the common adapter as follows: the info window takes
     * the secondary views, the contents take the default view and the overturned window takes the
     * info views. The marker argument is ignored, so every marker gets the same views.
     */
    public static DidiMap.MultiPositionInfoWindowAdapter convertInfoWindowAdapter(final Map.MultiPositionInfoWindowAdapter infoWindowAdapter) {
        if (infoWindowAdapter == null) {
            return null;
        }

        return new DidiMap.MultiPositionInfoWindowAdapter() {
            @Override
            public View[] getInfoWindow(Marker marker) {
                return infoWindowAdapter.getSecondaryInfoViews();
            }

            @Override
            public View getInfoContents(Marker marker) {
                return infoWindowAdapter.getDefaultInfoView();
            }

            @Override
            public View[] getOverturnInfoWindow(Marker marker) {
                return infoWindowAdapter.getInfoViews();
            }
        };
    }

    /**
     * Builds the engine's DriverProperty from the common one with the same four values: update
     * time, driver id, driver name and car plate.
     */
    public static DriverProperty convertDriverProperty(com.didi.common.navigation.data.DriverProperty property) {
        if (property == null) {
            return null;
        }

        DriverProperty originalProperty = new DriverProperty();
        originalProperty.updateTime = property.updateTime;
        originalProperty.driverId = property.driverId;
        originalProperty.driverName = property.driverName;
        originalProperty.carPlate = property.carPlate;
        return originalProperty;
    }

    /** The driver's navigation type as the route driver takes it: its ordinal, -1 for none. */
    public static int convertDriverNavType(DriverNavType navType) {
        // The ordinal follows the declaration order of DriverNavType, so reordering or inserting
        // constants changes the number sent to the engine.
        return navType == null ? -1 : navType.ordinal();
    }

    /**
     * The common listener is queried again on every getLastKnownLocation call and the answer is
     * converted then, so no location is cached; a null location from the listener reaches the
     * engine as null.
     */
    public static OnLastLocationGetter convertLastLocationGetter(final ILocationChangedListener callback) {
        if (callback == null) {
            return null;
        }

        return new OnLastLocationGetter() {
            @Override
            public NavigationGpsDescriptor getLastKnownLocation() {
                return convertGpsLocation(callback.getLastKnownLocation());
            }
        };
    }

    /**
     * Each field is copied one to one with no change of units, so the common GpsLocation must
     * already use the units the engine expects.
     */
    public static NavigationGpsDescriptor convertGpsLocation(GpsLocation location) {
        if (location == null) {
            return null;
        }

        NavigationGpsDescriptor gps = new NavigationGpsDescriptor();
        gps.longitude = location.longitude;
        gps.latitude = location.latitude;
        gps.bearing = location.bearing;
        gps.accuracy = location.accuracy;
        gps.provider = location.provider;
        gps.distance = location.distance;
        gps.timeMillis = location.timeMillis;
        gps.altitude = location.altitude;
        gps.timestamp = location.timestamp;
        return gps;
    }

    /**
     * Null input gives null. Points that Converter.toDidiLatLng turns into null are
     * skipped, so the output can have fewer points than the input.
     */
    public static ArrayList<com.didi.map.outer.model.LatLng> convertLatLngs(List<LatLng> latLngs) {
        if (latLngs == null) {
            return null;
        }

        ArrayList<com.didi.map.outer.model.LatLng> unifyLatLngs = new ArrayList<com.didi.map.outer.model.LatLng>();
        for (int i = 0, count = latLngs.size(); i < count; i++) {
            com.didi.map.outer.model.LatLng latLng = Converter.toDidiLatLng(latLngs.get(i));
            if (latLng != null) {
                unifyLatLngs.add(latLng);
            }
        }
        return unifyLatLngs;
    }

    /**
     * Builds new lists for buttons, line points and marker points rather than sharing the engine's
     * lists, so later changes on one side do not show on the other.
     */
    public static MissionInfo convertMissionInfo(com.didi.navi.outer.model.MissionInfo missionInfo) {
        if (missionInfo == null) {
            return null;
        }

        MissionInfo info = new MissionInfo();
        info.missionId = missionInfo.getMissionId();
        info.title = missionInfo.getTitle();
        info.subTitle = missionInfo.getSubtitle();
        info.content = missionInfo.getContent();
        info.extraInfo = missionInfo.getExtraInfo();
        info.status = missionInfo.getStatus();

        info.buttons = new ArrayList<MissionInfo.ButtonInfo>();
        // Each button is copied field by field into a common ButtonInfo, keeping the engine's
        // order.
        for (com.didi.navi.outer.model.MissionInfo.ButtonInfo bi: missionInfo.getButtons()){
            MissionInfo.ButtonInfo buttonInfo = new MissionInfo.ButtonInfo();
            buttonInfo.text = bi.getText();
            buttonInfo.type = bi.getType();
            buttonInfo.action = bi.getAction();
            buttonInfo.url = bi.getUrl();

            info.buttons.add(buttonInfo);
        }

        info.linePoints = new ArrayList<LatLng>();
        for (GeoPoint geoPoint: missionInfo.getLinePoints()){
            // GeoPoint holds microdegrees as integers, and dividing by the double 1E6 gives
            // degrees: a latitudeE6 of 39915000 becomes 39.915.
            LatLng latLng = new LatLng(geoPoint.getLatitudeE6() / 1E6, geoPoint.getLongitudeE6() / 1E6);
            info.linePoints.add(latLng);
        }

        info.markerPoints = new ArrayList<LatLng>();
        for (GeoPoint geoPoint: missionInfo.getMarkerPoints()){
            LatLng latLng = new LatLng(geoPoint.getLatitudeE6() / 1E6, geoPoint.getLongitudeE6() / 1E6);
            info.markerPoints.add(latLng);
        }

        return info;
    }

    /**
     * Applies the same view mapping as convertInfoWindowAdapter, and each call returns a new
     * wrapper object.
     */
    public static DidiMap.MultiPositionInfoWindowAdapter convertInfoWindowAdapterCopy(final Map.MultiPositionInfoWindowAdapter infoWindowAdapter) {
        if (infoWindowAdapter == null) {
            return null;
        }

        return new DidiMap.MultiPositionInfoWindowAdapter() {
            @Override
            public View[] getInfoWindow(Marker marker) {
                return infoWindowAdapter.getSecondaryInfoViews();
            }

            @Override
            public View getInfoContents(Marker marker) {
                return infoWindowAdapter.getDefaultInfoView();
            }

            @Override
            public View[] getOverturnInfoWindow(Marker marker) {
                return infoWindowAdapter.getInfoViews();
            }
        };
    }

    /**
     * Unlike the other converters, a wrapper is returned even for a null logger: the null check is
     * inside onLog, so messages are dropped there and the engine never receives a null logger.
     */
    public static NavigationLogger convertNavLogger(final NavLogger navLogger){
        return new NavigationLogger() {
            @Override
            public void onLog(int logLevel, String logString) {
                if (navLogger != null) {
                    navLogger.onLog(logLevel, logString);
                }
            }
        };
    }

    /**
     * Forwards only some engine events to the common callback, converting lane descriptors,
     * arrival info and TTS text on the way; events with empty bodies never reach it.
     */
    public static NavigationCallback convertNavigationCallback(final INavigationCallback callback) {
        if (callback == null) {
            return null;
        }

        return new NavigationCallback() {
            @Override
            public void onTtsPlay(String text) {
                // The engine supplies only the spoken text, so the common TtsText always gets type
                // 0 and no extra data.
                TtsText ttsText = new TtsText();
                ttsText.extra = null;
                ttsText.type = 0;
                ttsText.text = text;

                callback.onTtsPlay(ttsText);
            }

            @Override
            public void onLaneInfoUpdated(String routeId, NavigationLaneDescriptor laneDesc) {
                // When the engine gives a null lane descriptor, convertLaneInfo returns null, and
                // the common callback receives null lane info.
                callback.onLaneInfoUpdated(routeId, convertLaneInfo(laneDesc));
            }

            @Override
            public void onRouteProgressUpdated(int remainTime, int remainDistance, long remainInSecond) {
                // The remaining time, the remaining distance and the remaining seconds are
                // forwarded unchanged.
                callback.onRouteProgressUpdated(remainTime, remainDistance, remainInSecond);
            }

            // The route id list is not forwarded.
            @Override
            public void onRouteIdsUpdated(List<Long> list) {

            }

            @Override
            public void onArrivedDestination(NavArrivedEventBackInfo info) {
                // The arrival info is converted by Converter.convertArrivedEventInfo before it is
                // forwarded.
                callback.onArrivedDestination(Converter.convertArrivedEventInfo(info));
            }

            @Override
            public void onPassPointReached(int totalTimes) {
                callback.onPassPointReached(totalTimes);
            }

            // Pass-point indexes and path points are not forwarded; the common side learns about
            // pass points only through the count in onPassPointReached.
            @Override
            public void onPassPointsUpdated(ArrayList<Integer> indexList, ArrayList<com.didi.map.outer.model.LatLng> pathPoints) {

            }

            @Override
            public void onRouteNameChanged(String routeName) {
                callback.onRouteNameChanged(routeName);
            }

            @Override
            public void onTrafficIconShown(String type, Drawable drawable, int state) {
                callback.onTrafficIconShown(type, drawable, state);
            }

            @Override
            public void onLocationStateChanged(boolean isGPSMode) {
                callback.onLocationStateChanged(isGPSMode);
            }

            @Override
            public void onRemainDistanceChanged(int meter) {
                callback.onRemainDistanceChanged(meter);
            }

            @Override
            public void onMapStateChanged(boolean isEnlargeMap) {
                callback.onMapStateChanged(isEnlargeMap);
            }

            @Override
            public void onNaviFinished() {
                callback.onNaviFinished();
            }

            // The start event is not forwarded, while the finish and end events are.
            @Override
            public void onNaviStarted() {

            }

            @Override
            public void onNaviEnded() {
                callback.onNaviEnded();
            }

            @Override
            public void onVoiceBroadcastChanged(boolean isEnable) {

            }

            @Override
            public void onIconUpdated(String type, Drawable drawable) {
                callback.onIconUpdated(type, drawable);
            }

            @Override
            public void onGpsLost() {
                callback.onGpsLost();
            }

            @Override
            public void onOverSpeedStateChanged(boolean isOverSpeed) {

            }

            // The current route id and the array of passed route ids are handed over as the same
            // values.
            @Override
            public void onRouteSegmentsUpdated(int currentRouteId, long[] passedRouteIds) {
                callback.onRouteSegmentsUpdated(currentRouteId, passedRouteIds);
            }

            @Override
            public void onGpsSignalWeak() {
                callback.onGpsSignalWeak();
            }

            @Override
            public void onArrivalHintShown() {
                callback.onArrivalHintShown();
            }

            @Override
            public void onOverlayVisibleChanged(boolean isShow) {
                callback.onOverlayVisibleChanged(isShow);
            }

            @Override
            public void onRouteRecalculating() {
                callback.onRouteRecalculating();
            }

            // Error codes are not forwarded; the common callback hears only the codes passed to
            // onStatusCodeChanged.
            @Override
            public void onErrorOccurred(int errorCode, String errorMessage) {

            }

            @Override
            public void onVehicleChanged(String vehicle) {
                callback.onVehicleChanged(vehicle);
            }

            @Override
            public void onRerouteDone() {
                callback.onRerouteDone();
            }

            // From here to the end, empty bodies drop traffic updates and clears, arrival events,
            // route ready and loaded, car marker state, cameras, shape points, service info, zoom,
            // attach results, traffic results and route shapes. The message, follow mode, crossing
            // enlarge, tip and status code events in between are forwarded unchanged.
            @Override
            public void onTrafficUpdated() {
            }

            @Override
            public void onTrafficCleared() {
            }

            @Override
            public void onArrivedEventUpdated(String routeId, NavArrivedEventBackInfo info) {
            }

            @Override
            public void onMessageShown(String message) {
                callback.onMessageShown(message);
            }

            @Override
            public void onRouteReady() {
            }

            @Override
            public void onRouteLoaded() {
            }

            @Override
            public void onCarMarkerStateChanged(boolean isShowCarMarker) {
            }

            @Override
            public void onFollowModeChanged(boolean isFollowMode) {
                callback.onFollowModeChanged(isFollowMode);
            }

            @Override
            public void onCameraDescriptorsUpdated(String routeId, ArrayList<NavigationCameraDescriptor> cameraDescriptors) {
            }

            @Override
            public void onShapePointUpdated(com.didi.map.outer.model.LatLng point) {
            }

            @Override
            public void onServiceUpdated(NavigationServiceDescriptor navigationServiceDescriptor) {
            }

            @Override
            public void onCrossingEnlargeChanged(int enlargeLevel) {
                callback.onCrossingEnlargeChanged(enlargeLevel);
            }

            @Override
            public void onZoomChanged(int mapType, int mapNightType, float zoomValue) {
            }

            @Override
            public void onAttachResultUpdated(String routeId, NavigationAttachResult result, NavigationEventDescriptor event) {
            }

            @Override
            public void onTipShown(String tipString) {
                callback.onTipShown(tipString);
            }

            @Override
            public void onTrafficResult(NavigationTrafficResult result) {
            }

            @Override
            public void onStatusCodeChanged(int code) {
                callback.onStatusCodeChanged(code);
            }

            @Override
            public void onRouteShapeUpdated(String routeId, List<com.didi.map.outer.model.LatLng> shapePoints) {
            }
        };
    }

    /** The trip-sharing engine's route-change callback for the common one; null gives null. */
    public static DidiSCTXRoutePassenger.RouteChangeCallback convertRouteChangeCallback(final ISctxRouteChangeCallback callback) {
        if (callback == null) {
            return null;
        }
        return new DidiSCTXRoutePassenger.RouteChangeCallback() {
            @Override
            public void onRouteChanged(long routeId) {
                callback.onRouteChanged(routeId);
            }
        };
    }

    /** The trip-sharing engine's personalised-route callback for the common one; null gives null. */
    public static DidiSCTXRoutePassenger.RoutePersonalCallback convertRoutePersonalCallback(final IRoutePersonalCallback callback) {
        if (callback == null) {
            return null;
        }
        return new DidiSCTXRoutePassenger.RoutePersonalCallback() {
            @Override
            public void onRoutePersonalized(int reqId, String json) {
                callback.onRoutePersonalized(reqId, json);
            }
        };
    }

    /**
     * Reverses convertNaviRoute. A route built there returns the very descriptor it wraps; a null
     * route, or a route whose delegate is not a NaviRouteDelegate, gives null.
     */
    public static NavigationPlanDescriptor convertToNavigationPlan(NaviRoute route) {
        if (route != null && route.getDelegate() instanceof NaviRouteDelegate) {
            return ((NaviRouteDelegate) route.getDelegate()).getPlanDescriptor();
        }
        return null;
    }

    /**
     * The order id, order state and product id are passed to the NavigationExtendInfo constructor
     * in that order.
     */
    public static NavigationExtendInfo convertExtendInfo(Order order) {
        if (order == null) {
            return null;
        }

        NavigationExtendInfo extendInfo = new NavigationExtendInfo(order.orderId, order.orderState, order.productId);
        return extendInfo;
    }

    /**
     * A null mode is treated the same as the default mode and gives 0.
     */
    public static int convertPassNaviMode(PassNaviMode passNaviMode) {
        if (passNaviMode == null) {
            return 0;
        }

        // Any mode other than the default one maps to 1
        return (passNaviMode.getMode() != PassNaviMode.MODE_DEFAULT)? 1: 0;
    }

    /**
     * Forwards start, cancel, timeout and result to the common callback; the end and success
     * events have empty bodies and are dropped.
     */
    public static SearchOffRouteCallback convertSearchOffRouteCallback(final ISearchOffRouteCallback callback) {
        if (callback == null) {
            return null;
        }

        return new SearchOffRouteCallback() {
            @Override
            public void onSearchOffRouteEnd() {

            }

            @Override
            public void onSearchOffRouteCancel() {
                callback.onSearchOffRouteCancel();
            }

            @Override
            public void onSearchOffRouteTimeout() {
                callback.onSearchOffRouteTimeout();
            }

            @Override
            public void onSearchOffRouteSuccess(ArrayList<NavigationPlanDescriptor> routes, String routeId) {

            }

            @Override
            public void onSearchOffRouteStart(int i) {
                // The engine's int argument is discarded because the common callback's start
                // method takes no arguments.
                callback.onSearchOffRouteStart();
            }

            @Override
            public void onSearchOffRouteResult(ArrayList<NavigationPlanDescriptor> routes, String routeId, boolean result) {
                // The boolean result flag is not passed on. The plans are converted by
                // convertNaviRoutes, so a null list arrives as null and null plans are skipped.
                callback.onSearchOffRouteResult(convertNaviRoutes(routes), routeId);
            }
        };
    }

    /**
     * Forwards both search events. Plans go through convertNaviRoutes, so a null list reaches the
     * common callback as null and null entries are removed.
     */
    public static SearchRouteCallback convertSearchRouteCallback(final ISearchRouteCallback callback) {
        if (callback == null) {
            return null;
        }
        return new SearchRouteCallback() {
            @Override
            public void onSearchRouteStart() {
                callback.onSearchRouteStart();
            }

            @Override
            public void onSearchRouteResult(ArrayList<NavigationPlanDescriptor> planDescriptors, String routeId) {
                callback.onSearchRouteResult(convertNaviRoutes(planDescriptors), routeId);
            }
        };
    }

    /**
     * Mirror of convertWayPoint: the two indexes are copied and the common point is converted to
     * the engine's LatLng.
     */
    public static NavigationNodeDescriptor convertNavigationNode(WayPoint wayPoint){
        if (wayPoint == null){
            return null;
        }

        NavigationNodeDescriptor node = new NavigationNodeDescriptor();
        node.coorIndex = wayPoint.coorIndex;
        node.passPointIndex = wayPoint.passPointIndex;
        node.targetPoint = Converter.toDidiLatLng(wayPoint.point);

        return node;
    }

    /**
     * Behaves like convertWayPoints: null or empty input gives null, and null waypoints stay in
     * place as null nodes, so a round trip through both methods keeps the list's size and order.
     */
    public static List<NavigationNodeDescriptor> convertNavigationNodes(List<WayPoint> wayPoints) {
        if (wayPoints == null || wayPoints.isEmpty()){
            return null;
        }

        List<NavigationNodeDescriptor> nodes = new ArrayList<NavigationNodeDescriptor>(wayPoints.size());
        for (WayPoint wayPoint : wayPoints) {
            nodes.add(convertNavigationNode(wayPoint));
        }

        return nodes;
    }

    /**
     * Copies the maximum search distance, the maximum route count and the maximum route distance
     * into a new engine plan config.
     */
    public static NavigationWrapper.NavigationPlanConfig convertNavigationPlanConfig(DidiConfig config){
        if (config == null){
            return null;
        }

        NavigationWrapper.NavigationPlanConfig navigationPlanConfig = new NavigationWrapper.NavigationPlanConfig();
        navigationPlanConfig.maxSearchDistance = config.maxSearchDistance;
        navigationPlanConfig.maxRouteCount = config.maxRouteCount;
        navigationPlanConfig.maxRouteDistance = config.maxRouteDistance;

        return navigationPlanConfig;
    }

    /**
     * routeSearchOptions, its bizInfo and both start and end LatLng are dereferenced without
     * checks, so each must be non-null. Every other value, including null strings, is handed to
     * the builder as it is.
     */
    public static PassengerRouteReq buildPassengerRouteReq(DidiNavigation.RouteSearchOptions routeSearchOptions) {
        PassengerRouteReq.Builder builder = new PassengerRouteReq.Builder();
        builder.bizType(routeSearchOptions.bizInfo.getBizType());

        PassengerRouteReq.DoublePoint fromPoint = new PassengerRouteReq.DoublePoint();
        // Coordinates are narrowed from double to float. Near longitude 116 a float can only step
        // by about 7.6e-6 degrees, so a value such as 116.397428 is rounded to the nearest float.
        fromPoint.setLat((float) routeSearchOptions.startLatLng.latitude);
        fromPoint.setLng((float) routeSearchOptions.startLatLng.longitude);
        fromPoint.setPoiId(routeSearchOptions.startPoiId);
        fromPoint.setName(routeSearchOptions.startName);
        fromPoint.setAddress(routeSearchOptions.startAddress);
        builder.startPoint(fromPoint);

        PassengerRouteReq.DoublePoint toPoint = new PassengerRouteReq.DoublePoint();
        toPoint.setLat((float) routeSearchOptions.endLatLng.latitude);
        toPoint.setLng((float) routeSearchOptions.endLatLng.longitude);
        toPoint.setPoiId(routeSearchOptions.endPoiId);
        toPoint.setName(routeSearchOptions.endName);
        toPoint.setAddress(routeSearchOptions.endAddress);
        builder.endPoint(toPoint);

        builder.orderId(routeSearchOptions.orderId);
        builder.orderStage(routeSearchOptions.orderStage);
        // The passenger id is a string and is parsed to a long only when it is non-empty. Input
        // such as "abc", or a number too big for a long, throws NumberFormatException; the error
        // is logged, the id stays unset and the request is still built.
        if (!TextUtils.isEmpty(routeSearchOptions.passengerId)) {
            try {
                builder.passengerId(Long.valueOf(routeSearchOptions.passengerId));
            } catch (NumberFormatException e) {
                Logger.e("NumberFormatException convert passenger failed " + routeSearchOptions.passengerId);
            }
        }
        builder.sessionId(routeSearchOptions.sessionId);
        builder.versionName(routeSearchOptions.versionName);
        // The source tag is always the fixed string "android.sdk", whatever the options contain.
        builder.source("android.sdk");

        return builder.build();
    }
}
