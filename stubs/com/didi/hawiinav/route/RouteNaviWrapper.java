package com.didi.hawiinav.route;

import android.content.Context;
import android.graphics.PointF;

import com.didi.hawiinav.v2.request.params.NaviPoi;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.Polygon;
import com.didi.navi.core.model.DriverYawReason;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavMatchedRouteInfo;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.json.PassengerRouteReq;
import com.didi.navi.outer.model.RemainTrafficInfo;
import com.didi.navi.outer.navigation.DynamicRouteListener;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NaviMissionListener;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationNodeDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.NavigationWrapper;
import com.didi.navi.outer.navigation.OnNavigationTtsListener;
import com.didi.navi.outer.navigation.OnTrafficForPushListener;
import com.didi.navi.outer.navigation.SearchRouteResultWrapper;
import com.didi.navi.outer.navigation.VoicePlayFinishInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the navigation engine's newer interface (outside code), made by
 * {@link com.didi.navi.outer.NavCreater#createNaviWrapper}. It does its work on the route engine
 * stand-in {@link RouteNavigator}: fixes, the end and pass points set here are planned from the
 * car's position by {@link #refreshRoute}, a plan is guided, and the engine's guidance events reach
 * the listener set here (start, pause, resume, stop, position, off-route, reroute, arrival). The
 * remaining distance and time are the engine's. The members after "not stood in" (camera,
 * padding, lanes, missions, traffic and the other engine services) are kept and do nothing.
 */
public class RouteNaviWrapper implements INaviWrapper {

    private final RouteNavigator engine;
    private OnNavigationPlanListener planListener;
    private OnNavigationDataDownloaderJson downloader;
    private Option option = new Option();
    private LatLng end;
    private List<LatLng> via;
    private boolean night;

    public RouteNaviWrapper(Context context) {
        engine = new RouteNavigator(context);
    }

    /** The engine's plan results for the given listener, or for the one set here when none is given. */
    private NavigationWrapper.OnNavigationPlanListener plans(OnNavigationPlanListener given) {
        final OnNavigationPlanListener target = given != null ? given : planListener;
        if (target == null) {
            return null;
        }
        return new NavigationWrapper.OnNavigationPlanListener() {
            @Override
            public void onPlanStart() {
                target.onPlanStart();
            }

            @Override
            public void onPlanFailure() {
                target.onPlanResult(new SearchRouteResultWrapper.Builder().setErrMessage("no route").build());
                target.onPlanEnd();
            }

            @Override
            public void onPlanResult(ArrayList<NavigationPlanDescriptor> descriptors, String register, String pattern) {
                target.onPlanResult(new SearchRouteResultWrapper.Builder().setRoutes(descriptors).setErrMessage("")
                        .build());
                target.onPlanEnd();
            }
        };
    }

    /** The engine's guidance events handed on to the listener by the name they have there. */
    private NavigationWrapper.OnNavigationListener events(final OnNavigationListener listener) {
        return (NavigationWrapper.OnNavigationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NavigationWrapper.OnNavigationListener.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "onStart": listener.onStart(); break;
                        case "onPause": listener.onPause(); break;
                        case "onResume": listener.onResume(); break;
                        case "onStop": listener.onStop(); break;
                        case "onPositionUpdate": listener.onLocationUpdate((LatLng) args[0]); break;
                        case "onDurationUpdate": listener.onDurationUpdate((Long) args[0]); break;
                        case "onDriverYaw": listener.onYawReason((DriverYawReason) args[0]); break;
                        case "onRerouteStart": listener.onRerouteStart(); break;
                        case "onPlanUpdate": listener.onPlanDescriptorUpdate((NavigationPlanDescriptor) args[0]); break;
                        case "onRerouteEnd": listener.onRerouteEnd(); break;
                        case "onArrivedEvent": listener.onArrivedEvent((NavArrivedEventBackInfo) args[0]); break;
                        case "onArrivalDestination":
                            listener.onArrivalStateChanged(true);
                            listener.onArrived();
                            break;
                        default:
                            break;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                });
    }

    @Override
    public void refreshRoute(int type, RefreshOption option) {
        engine.calculateRoute(plans(planListener), engine.getCurrentLocation(), end, 0, false, false, false, false,
                via);
    }

    @Override
    public NavigationPlanDescriptor getPlanDescriptor() {
        return engine.getCurrentRoute();
    }

    @Override
    public LatLng getCurrentLocation() {
        return engine.getCurrentLocation();
    }

    @Override
    public void pauseNavigation() {
        engine.pauseNavigation();
    }

    @Override
    public void setStartPoint(LatLng point) {
        engine.setCurrentLocation(point);
    }

    @Override
    public void stopNavigation() {
        engine.stopNavigation();
    }

    @Override
    public void setGpsData(NavigationGpsDescriptor gpsData) {
        engine.setGpsLocation(gpsData);
    }

    @Override
    public void finishNavigation() {
        engine.stopGuide();
    }

    @Override
    public void setViaPoints(List<LatLng> viaPointList) {
        via = viaPointList;
        engine.setPassPoints(viaPointList);
    }

    @Override
    public long getCurrentRouteId() {
        NavigationPlanDescriptor current = engine.getCurrentRoute();
        return current == null ? INVALID_ID : current.routeId;
    }

    @Override
    public void setRouteVisible(boolean routeVisible) {
        engine.setRouteVisible(routeVisible);
    }

    @Override
    public void setPlanListener(OnNavigationPlanListener planListener) {
        this.planListener = planListener;
    }

    @Override
    public Option getOption() {
        return option;
    }

    @Override
    public boolean isNavigating() {
        return engine.isNavigating();
    }

    @Override
    public void setDestination(NaviPoi destPoi, String destUid) {
        end = destPoi == null ? null : destPoi.point;
    }

    @Override
    public void setEndPoint(LatLng point) {
        end = point;
    }

    @Override
    public void bindMapView(MapView mapView) {
        engine.setMapView(mapView);
    }

    @Override
    public RemainTrafficInfo getRemainTraffic(int path) {
        RemainTrafficInfo info = new RemainTrafficInfo();
        info.hasRemain = engine.getCurrentRoute() != null;
        info.remainDistance = engine.getRemainingDistance();
        info.remainTime = Math.round(info.remainDistance / RouteNavigator.SPEED_METERS_PER_SECOND);
        return info;
    }

    @Override
    public void setOption(Option options) {
        this.option = options;
    }

    @Override
    public void setDataDownloader(OnNavigationDataDownloaderJson downloader) {
        this.downloader = downloader;
    }

    @Override
    public LatLng getCarLocation() {
        return engine.getCurrentLocation();
    }

    @Override
    public void setNavigationListener(OnNavigationListener listener) {
        engine.setNavigationListener(listener == null ? null : events(listener));
    }

    @Override
    public void setDynamicRouteListener(DynamicRouteListener listener) {
        engine.setDynamicRouteListener(listener);
    }

    @Override
    public void onDestroy() {
        engine.onDestroy();
    }

    @Override
    public OnNavigationDataDownloaderJson getDataDownloader() {
        return downloader;
    }

    @Override
    public boolean requestRoute(PassengerRouteReq passengerQuery) {
        return engine.requestPassengerRoute(passengerQuery);
    }

    @Override
    public boolean isRouteReady() {
        return engine.getCurrentRoute() != null || engine.isRouteIndexValid(0);
    }

    @Override
    public void resume() {
        engine.resumeNavigation();
    }

    @Override
    public void setDayNight(boolean dayNight) {
        night = dayNight;
    }

    @Override
    public int getDayNightMode() {
        return night ? NavigationWrapper.DAY_NIGHT_NIGHT : NavigationWrapper.DAY_NIGHT_DAY;
    }

    @Override
    public void setTtsListener(OnNavigationTtsListener listener) {
        engine.setTtsListener(listener);
    }

    @Override
    public void clearRoutes() {
        engine.clearRoute();
    }

    @Override
    public void startNavigation(String route, OnNavigationPlanListener planListener,
            OnNavigationDataDownloaderJson dataDownloader, LatLng fromPoi, LatLng departurePoi, float departurePoiAngle,
            boolean isSupportBackground, boolean isForbidOpenAlertUI, boolean isVip, boolean isDidinavi,
            List<LatLng> viaPois, int routeRange, int searchRange, float maxDistanceError, String cityId,
            int requestCount, int routeStrategy) {
        if (engine.calculateRoute(plans(planListener), fromPoi, departurePoi, departurePoiAngle, false, false, false,
                false, viaPois)) {
            engine.startNavigation();
        }
    }

    @Override
    public void setPlanDescriptor(NavigationPlanDescriptor planDesc) {
        engine.setRoute(planDesc);
    }

    // ---- not stood in ----

    @Override
    public void setAutoZoom(boolean autoZoom) {
    }

    @Override
    public int getStateCode(int routeId) {
        return 0;
    }

    @Override
    public List<Long> getRouteIds() {
        return null;
    }

    @Override
    public void drawRoute(List<LatLng> point, List<IMapElement> elements, int type) {
    }

    @Override
    public void setRouteStyle(int type) {
    }

    @Override
    public void removeElements(List<IMapElement> elements) {
    }

    @Override
    public void updateElements(Map<IMapElement, Integer> elements, boolean refresh) {
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void setNodes(List<NavigationNodeDescriptor> nodes) {
    }

    @Override
    public void setOnTrafficForPushListener(OnTrafficForPushListener listener) {
    }

    @Override
    public void setRequestStateListener(OnNavigationRequestStateListener listener) {
    }

    @Override
    public boolean isRouteTypeSupported(int type) {
        return false;
    }

    @Override
    public NavMatchedRouteInfo getMatchedRouteInfo() {
        return null;
    }

    @Override
    public void setVisibilityFlags(boolean first, boolean second, boolean third, boolean fourth, boolean fifth,
            boolean sixth) {
    }

    @Override
    public void setRouteIndex(int index) {
    }

    @Override
    public void setRouteSelection(long find, long selectRouteId, String reason) {
    }

    @Override
    public void removeRoute(long routeId) {
    }

    @Override
    public void setCameraTilt(boolean tilt, float tiltAngle) {
    }

    @Override
    public void setRouteHighlight(boolean highlight) {
    }

    @Override
    public int getRouteStrategy(int routeIndex) {
        return 0;
    }

    @Override
    public void resetCamera() {
    }

    @Override
    public float getTilt() {
        return 0;
    }

    @Override
    public void recenter() {
    }

    @Override
    public void setCalculateRouteListener(OnCalculateRouteListener listener) {
    }

    @Override
    public void setLostListener(OnNavigationLostListener listener) {
    }

    @Override
    public void setRouteId(long routeId) {
    }

    @Override
    public HashMap<Long, Long> getRouteTimeMap(int mode) {
        return null;
    }

    @Override
    public void setBroadcastEnabled(boolean broadcast) {
    }

    @Override
    public void setViewBounds(List<DidiMap.ViewBounds> bounds, int paddingTop, int paddingRight, int paddingBottom,
            int paddingLeft) {
    }

    @Override
    public void setRouteFocused(long routeId, boolean focused) {
    }

    @Override
    public void startBackground() {
    }

    @Override
    public String getRouteLabel(long id, int routeId) {
        return null;
    }

    @Override
    public void setAutoReroute(boolean autoReroute) {
    }

    @Override
    public void setSpeedDisplay(boolean speedDisplay) {
    }

    @Override
    public void setVoicePackage(String voicePackage) {
    }

    @Override
    public void setPadding(int padLeft, int padTop, int padRight, int padBottom) {
    }

    @Override
    public void release() {
    }

    @Override
    public TrafficInfo getTrafficInfo() {
        return null;
    }

    @Override
    public void setTrafficVisible(boolean trafficVisible) {
    }

    @Override
    public List<LatLng> getRoutePoints() {
        return null;
    }

    @Override
    public void setMarkerIcons(BitmapDescriptor departure, BitmapDescriptor destination) {
    }

    @Override
    public void setZoomAnchors(double zoom, PointF scrollSec, PointF zoomSec, double gapSec) {
    }

    @Override
    public void clearTrafficLights() {
    }

    @Override
    public void drawRouteWithBounds(List<LatLng> point, List<IMapElement> elements, int type,
            List<DidiMap.ViewBounds> bounds, int paddingTop, int paddingRight, int paddingBottom, int paddingLeft) {
    }

    @Override
    public void stopAll() {
    }

    @Override
    public void drawLanes(List<IMapElement> showTyeList, int paddingLeft, int paddingRight, int paddingTop,
            int paddingBottom) {
    }

    @Override
    public void setEtaText(int eta, String timeText) {
    }

    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public void setLaneVisible(boolean laneVisible) {
    }

    @Override
    public String getEtaString() {
        return null;
    }

    @Override
    public void setOverloadEnable(boolean enable) {
    }

    @Override
    public void setBubbleHide() {
    }

    @Override
    public void setWarningEnabled(boolean enable) {
    }

    @Override
    public void moveCameraTo(LatLng center, float zoomLevel) {
    }

    @Override
    public void setRouteSelected(long routeId, boolean isSelected) {
    }

    @Override
    public void init() {
    }

    @Override
    public Marker getCarMarker() {
        return null;
    }

    @Override
    public void deleteRoute(long routeId) {
    }

    @Override
    public void setCompassEnabled(boolean enable) {
    }

    @Override
    public int getDisplayMode(int routeIndex) {
        return 0;
    }

    @Override
    public void setCarMarkerPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void setOverviewEnabled(boolean overviewEnabled) {
    }

    @Override
    public long getRouteDistance(long routeId, int type) {
        return 0;
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
    }

    @Override
    public void onVoiceFinished(VoicePlayFinishInfo voiceFinishInfo) {
    }

    @Override
    public void setLocationFollowing(boolean following) {
    }

    @Override
    public void setRouteWidth(int widthPx) {
    }

    @Override
    public void updateDestination(NaviPoi destPoi, OnNavigationPlanListener planListener) {
    }

    @Override
    public void loadRawData(byte[] data) {
    }

    @Override
    public void setDisplayZoom(int min) {
    }

    @Override
    public boolean isPlanning() {
        return false;
    }

    @Override
    public void setAvoidArea(Polygon polygon) {
    }

    @Override
    public void setSpeedLimitMode(int mode) {
    }

    @Override
    public void applyBinaryConfig(byte[] config) {
    }

    @Override
    public void setViewMode(int mode) {
    }

    @Override
    public boolean isFeatureEnabled(int act) {
        return false;
    }

    @Override
    public void setMapGestures(boolean rotate, boolean tilt) {
    }

    @Override
    public void setRouteDimmed(long routeId, boolean dimmed) {
    }

    @Override
    public void setMap(DidiMap map) {
    }

    @Override
    public void setTrafficBar(boolean show) {
    }

    @Override
    public boolean isMissionVisible() {
        return false;
    }

    @Override
    public void selectRouteById(long submitId) {
    }

    @Override
    public float getZoomLevel() {
        return 0;
    }

    @Override
    public boolean isRouteFlagged() {
        return false;
    }

    @Override
    public void setMissionListener(NaviMissionListener listener) {
    }

    @Override
    public void removeMission(long id) {
    }

    @Override
    public String getRouteHint(int routeId) {
        return null;
    }
}
