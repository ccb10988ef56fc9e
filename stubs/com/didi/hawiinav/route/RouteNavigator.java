package com.didi.hawiinav.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.didi.hawiinav.v2.request.params.NaviPoi;
import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.map.travel.DriverProperty;
import com.didi.map.travel.SameRouteAdapter;
import com.didi.navi.core.model.DriverYawReason;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavMatchedRouteInfo;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.json.PassengerRouteReq;
import com.didi.navi.outer.navigation.DynamicRouteListener;
import com.didi.navi.outer.navigation.NaviMissionListener;
import com.didi.navi.outer.navigation.NavigationExtendInfo;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationNodeDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.NavigationStateWrapper;
import com.didi.navi.outer.navigation.NavigationWrapper;
import com.didi.navi.outer.navigation.OnLastLocationGetter;
import com.didi.navi.outer.navigation.OnNavigationOverSpeedListener;
import com.didi.navi.outer.navigation.OnNavigationTtsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the navigation engine (outside code), made by {@link com.didi.navi.outer.NavCreater}.
 * A planned route runs straight through the points it is given (start, pass points, end); its
 * length is measured along them and its time worked out at {@link #SPEED_METERS_PER_SECOND}.
 * Location fixes fed while navigating are matched onto the route: they move the car and the
 * progress (remaining distance and time), a fix more than {@link #YAW_METERS} off the route is
 * reported as off-route (and, with yaw on, a new route is planned from there), and coming within
 * {@link #ARRIVE_METERS} of the end reports the arrival. The route and the car are drawn on the
 * map view given. Voice, lanes, traffic and the other engine services are not stood in for: their
 * setters are kept and do nothing.
 */
public class RouteNavigator implements NavigationWrapper {

    /** The speed route times are worked out with (40 km/h). */
    public static double SPEED_METERS_PER_SECOND = 40 / 3.6;
    /** A fix farther than this from the route is off the route. */
    public static final double YAW_METERS = 50;
    /** The end is reached within this distance. */
    public static final double ARRIVE_METERS = 20;

    private static final java.util.concurrent.atomic.AtomicLong routeIds = new java.util.concurrent.atomic.AtomicLong();

    private final Context context;
    private DidiMap map;
    private OnNavigationListener listener;
    private OnNavigationPlanListener planListener;
    private OnNavigationRequestStateListener requestStateListener;
    private NavigationPlanConfig planConfig = new NavigationPlanConfig();
    private final List<NavigationPlanDescriptor> plans = new ArrayList<>();
    private List<LatLng> passPoints = new ArrayList<>();
    private NaviPoi destination;
    private NavigationPlanDescriptor current;
    private RouteLine line;
    private RouteLine.Match progress;
    private long routeTimestamp;
    private boolean navigating;
    private boolean paused;
    private boolean simulating;
    private boolean arrived;
    private boolean offRoute;
    private boolean yawEnabled = true;
    private LatLng currentLocation;
    private float carAngle;
    private Polyline routeLine;
    private Marker carMarker;
    private BitmapDescriptor carIcon;
    private int routeColor = Color.rgb(0x2F, 0x80, 0xED);
    private boolean routeVisible = true;
    private boolean carVisible = true;

    public RouteNavigator(Context context) {
        this.context = context;
    }

    // ---- planning ----

    @Override
    public boolean calculateRoute(OnNavigationPlanListener listener, LatLng start, LatLng end, float angle, boolean first,
            boolean second, boolean third, boolean fourth, List<LatLng> passPoints) {
        return plan(listener, start, end, passPoints);
    }

    @Override
    public boolean requestPlan(OnNavigationPlanListener listener, LatLng start, LatLng end, float angle, boolean first,
            boolean second, boolean third, boolean fourth, List<LatLng> passPoints, int type) {
        return plan(listener, start, end, passPoints);
    }

    @Override
    public void setPlanListener(OnNavigationPlanListener listener) {
        planListener = listener;
    }

    @Override
    public void setNavigationRequestStateListener(OnNavigationRequestStateListener listener) {
        requestStateListener = listener;
    }

    @Override
    public void setPlanConfig(NavigationPlanConfig planConfig) {
        this.planConfig = planConfig;
    }

    @Override
    public void setPassPoints(List<LatLng> passPoints) {
        this.passPoints = passPoints == null ? new ArrayList<LatLng>() : new ArrayList<>(passPoints);
    }

    @Override
    public void setDestination(NaviPoi destination, String destinationName) {
        this.destination = destination;
    }

    @Override
    public boolean isRouteIndexValid(int index) {
        return index >= 0 && index < plans.size();
    }

    @Override
    public int getRouteDistance(int index) {
        return isRouteIndexValid(index) ? plans.get(index).getDestinationState().getDistance() : 0;
    }

    @Override
    public int getRouteDuration(int index) {
        return isRouteIndexValid(index) ? plans.get(index).getDestinationState().getTime() : 0;
    }

    @Override
    public String getRouteName(int index) {
        return isRouteIndexValid(index) ? plans.get(index).getRouteTitle() : null;
    }

    @Override
    public void setRoute(NavigationPlanDescriptor planDescriptor) {
        current = planDescriptor;
        line = planDescriptor == null ? null : new RouteLine(planDescriptor.getPoints());
        progress = null;
        arrived = false;
        offRoute = false;
        drawRoute();
    }

    @Override
    public NavigationPlanDescriptor getCurrentRoute() {
        return current;
    }

    @Override
    public long getRouteTimestamp() {
        return routeTimestamp;
    }

    @Override
    public void refreshRoute() {
        if (navigating && currentLocation != null && line != null) {
            reroute(currentLocation);
        }
    }

    @Override
    public void clearRoute() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        current = null;
        line = null;
        progress = null;
    }

    // ---- guidance ----

    @Override
    public void setNavigationListener(OnNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public void startNavigation() {
        if (current == null && !plans.isEmpty()) {
            setRoute(plans.get(0));
        }
        if (current == null) {
            return;
        }
        navigating = true;
        paused = false;
        arrived = false;
        if (listener != null) {
            listener.onStart();
        }
        if (currentLocation != null) {
            onFix(currentLocation, carAngle);
        }
    }

    @Override
    public void startSimulateNavigation() {
        simulating = true;
        startNavigation();
    }

    @Override
    public void stopSimulateNavigation() {
        simulating = false;
        stopNavigation();
    }

    @Override
    public void pauseNavigation() {
        paused = true;
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void resumeNavigation() {
        paused = false;
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void stopNavigation() {
        boolean was = navigating;
        navigating = false;
        simulating = false;
        if (was && listener != null) {
            listener.onStop();
        }
    }

    @Override
    public boolean stopGuide() {
        boolean was = navigating;
        stopNavigation();
        return was;
    }

    @Override
    public boolean isNavigating() {
        return navigating;
    }

    @Override
    public boolean isSimulating() {
        return simulating;
    }

    @Override
    public boolean isArrived() {
        return arrived;
    }

    /** A new route is planned at once when needed, so none is ever still being worked out. */
    @Override
    public boolean isRecalculating() {
        return false;
    }

    @Override
    public int getRemainingDistance() {
        if (line == null) {
            return 0;
        }
        return (int) Math.round(line.length() - (progress == null ? 0 : progress.along));
    }

    @Override
    public void onLocationUpdate(NavigationGpsDescriptor location, int status, String errMsg) {
        setGpsLocation(location);
    }

    @Override
    public void onStatusUpdate(String provider, int status, String errMsg) {
    }

    @Override
    public void setGpsLocation(NavigationGpsDescriptor descriptor) {
        if (descriptor == null) {
            return;
        }
        onFix(new LatLng(descriptor.latitude, descriptor.longitude), descriptor.bearing);
    }

    @Override
    public void setGpsTrace(List<NavigationGpsDescriptor> gpsDescriptors) {
        if (gpsDescriptors == null) {
            return;
        }
        for (NavigationGpsDescriptor descriptor : gpsDescriptors) {
            setGpsLocation(descriptor);
        }
    }

    @Override
    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
        moveCar(currentLocation, carAngle);
    }

    @Override
    public void setMyCurrentPoint(LatLng currentLocation) {
        setCurrentLocation(currentLocation);
    }

    @Override
    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public void clearStartPoint() {
        currentLocation = null;
    }

    @Override
    public void setYawEnabled(boolean enable) {
        yawEnabled = enable;
    }

    @Override
    public float getCarAngle() {
        return carAngle;
    }

    @Override
    public void setCarAngle(float angle) {
        carAngle = angle;
        if (carMarker != null) {
            carMarker.setRotation(angle);
        }
    }

    @Override
    public NavMatchedRouteInfo getMatchedRouteInfo() {
        return null;
    }

    // ---- map ----

    @Override
    public void setMapView(MapView mapView) {
        this.map = mapView == null ? null : mapView.getMap();
        drawRoute();
    }

    @Override
    public void setRouteVisible(boolean visible) {
        routeVisible = visible;
        if (routeLine != null) {
            routeLine.setVisible(visible);
        }
    }

    @Override
    public void setMarkerVisible(boolean visible) {
        carVisible = visible;
        if (carMarker != null) {
            carMarker.setVisible(visible);
        }
    }

    @Override
    public void hideCarMarker() {
        setMarkerVisible(false);
    }

    @Override
    public void showCarMarker() {
        setMarkerVisible(true);
    }

    @Override
    public void setRouteColor(int color) {
        routeColor = color;
    }

    @Override
    public void setEmulatorCarIcon(BitmapDescriptor carDescriptor) {
        carIcon = carDescriptor;
        if (carMarker != null && carDescriptor != null) {
            carMarker.setIcon(carDescriptor);
        }
    }

    @Override
    public void removeFromMap() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
    }

    @Override
    public void clearView() {
        removeFromMap();
    }

    @Override
    public void recenterCamera() {
        if (map != null && currentLocation != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
        }
    }

    @Override
    public LatLngBounds getBounds(List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.includeAll(points);
        return builder.build();
    }

    @Override
    public void zoomToRoute(List<LatLng> points, List<IMapElement> elements) {
        List<LatLng> all = new ArrayList<>();
        if (line != null) {
            all.addAll(line.getPoints());
        }
        if (points != null) {
            all.addAll(points);
        }
        zoomTo(all);
    }

    @Override
    public void zoomToSpan(List<LatLng> points, List<IMapElement> elements, int padding) {
        zoomTo(points);
    }

    @Override
    public void zoomToLeftRoute() {
        if (line != null) {
            zoomTo(progress == null ? line.getPoints() : line.remaining(progress));
        }
    }

    @Override
    public void onDestroy() {
        stopNavigation();
        removeFromMap();
        listener = null;
    }

    @Override
    public String getVersion() {
        return "route-stand-in";
    }

    // ---- the work ----

    private boolean plan(OnNavigationPlanListener given, LatLng start, LatLng end, List<LatLng> via) {
        OnNavigationPlanListener target = given != null ? given : planListener;
        NavigationStateWrapper state = new NavigationStateWrapper();
        state.requestId = String.valueOf(routeIds.get() + 1);
        if (requestStateListener != null) {
            requestStateListener.onRequestStart(state);
        }
        if (target != null) {
            target.onPlanStart();
        }
        if (start == null || end == null) {
            state.errorCode = 1;
            state.errorMessage = "start or end missing";
            if (requestStateListener != null) {
                requestStateListener.onRequestFailure(state);
            }
            if (target != null) {
                target.onPlanFailure();
            }
            return false;
        }
        NavigationPlanDescriptor plan = buildPlan(start, via, end);
        plans.clear();
        plans.add(plan);
        routeTimestamp = System.currentTimeMillis();
        if (requestStateListener != null) {
            requestStateListener.onRequestSuccess(state);
        }
        if (target != null) {
            target.onPlanResult(new ArrayList<>(plans), String.valueOf(plan.routeId), "");
        }
        return true;
    }

    /** A route through the given points, straight from one to the next. */
    private NavigationPlanDescriptor buildPlan(LatLng start, List<LatLng> via, LatLng end) {
        NavigationPlanDescriptor plan = new NavigationPlanDescriptor();
        plan.routeId = routeIds.incrementAndGet();
        plan.points.add(start);
        if (via != null) {
            for (int i = 0; i < via.size(); i++) {
                NavigationNodeDescriptor node = new NavigationNodeDescriptor();
                node.coorIndex = plan.points.size();
                node.passPointIndex = i;
                node.targetPoint = via.get(i);
                plan.nodes.add(node);
                plan.points.add(via.get(i));
            }
        }
        plan.points.add(end);
        plan.pathPoints.addAll(plan.points);
        RouteLine geometry = new RouteLine(plan.points);
        for (int i = 1; i < plan.points.size(); i++) {
            plan.lengths.add((int) Math.round(geometry.distanceTo(i) - geometry.distanceTo(i - 1)));
            // A destination state at each pass point and at the end.
            int meters = (int) Math.round(geometry.distanceTo(i));
            plan.destinationStates.add(new NavigationPlanDescriptor.DestinationState(meters, seconds(meters)));
        }
        return plan;
    }

    private static int seconds(double meters) {
        return (int) Math.round(meters / SPEED_METERS_PER_SECOND);
    }

    private void onFix(LatLng position, float bearing) {
        currentLocation = position;
        if (!navigating || paused || line == null || arrived) {
            moveCar(position, bearing);
            return;
        }
        RouteLine.Match match = line.match(position);
        if (match.offset > YAW_METERS) {
            current.offRoute = true;
            if (!offRoute) {
                offRoute = true;
                if (listener != null) {
                    DriverYawReason reason = new DriverYawReason();
                    reason.distance = match.offset;
                    listener.onDriverYaw(reason);
                    listener.onOffRoadShow();
                }
            }
            moveCar(position, bearing);
            if (yawEnabled) {
                reroute(position);
            }
            return;
        }
        offRoute = false;
        current.offRoute = false;
        if (progress == null || match.along >= progress.along) {
            progress = match;
        }
        current.offsetIndex = progress.segment;
        carAngle = line.bearingAt(progress.segment);
        moveCar(progress.point, carAngle);
        int left = getRemainingDistance();
        if (listener != null) {
            listener.onPositionUpdate(progress.point);
            listener.onRouteProgress(current.routeId, progress.segment,
                    (int) Math.round(progress.along - line.distanceTo(progress.segment)));
            listener.onDistanceChanged(left);
            listener.onDurationUpdate(seconds(left));
            listener.onProgressChanged(line.length() == 0 ? 100 : (int) (100 * progress.along / line.length()));
        }
        if (left <= ARRIVE_METERS) {
            arrived = true;
            if (listener != null) {
                NavArrivedEventBackInfo info = new NavArrivedEventBackInfo();
                info.setRouteId(String.valueOf(current.routeId));
                info.setDestNo(current.nodes.size());
                info.setDestPoint(current.getEndPoint());
                info.setMatchedPoint(progress.point);
                info.setOriginalPoint(position);
                listener.onArrivedEvent(info);
                listener.onArrivalDestination();
            }
        }
    }

    /** A new route from the position through the pass points still ahead to the end. */
    private void reroute(LatLng from) {
        if (listener != null) {
            listener.onRerouteStart();
        }
        List<LatLng> ahead = new ArrayList<>();
        double along = progress == null ? 0 : progress.along;
        for (NavigationNodeDescriptor node : current.nodes) {
            if (line.distanceTo(node.coorIndex) > along) {
                ahead.add(node.targetPoint);
            }
        }
        NavigationPlanDescriptor plan = buildPlan(from, ahead, current.getEndPoint());
        plans.clear();
        plans.add(plan);
        setRoute(plan);
        if (listener != null) {
            listener.onPlanUpdate(plan);
            listener.onRerouteEnd();
        }
        onFix(from, carAngle);
    }

    private void drawRoute() {
        if (map == null || line == null) {
            return;
        }
        if (routeLine == null) {
            routeLine = map.addPolyline(new PolylineOptions().addAll(line.getPoints()).width(12).color(routeColor)
                    .visible(routeVisible));
        } else {
            routeLine.setPoints(line.getPoints());
        }
    }

    private void moveCar(LatLng position, float angle) {
        if (map == null || position == null) {
            return;
        }
        if (carMarker == null) {
            carMarker = map.addMarker(new MarkerOptions().position(position).icon(carIcon()).anchor(0.5f, 0.5f)
                    .rotation(angle).flat(true).visible(carVisible));
        } else {
            carMarker.setPosition(position);
            carMarker.setRotation(angle);
        }
    }

    private BitmapDescriptor carIcon() {
        if (carIcon != null) {
            return carIcon;
        }
        // A plain dark square stands for the car when the app gives no picture.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void zoomTo(List<LatLng> points) {
        LatLngBounds bounds = getBounds(points);
        if (map != null && bounds != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngBoundsPadding(bounds, 0));
        }
    }

    // ---- engine services not stood in for ----

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
    }

    @Override
    public void setMultiPositionInfoWindowAdapter(DidiMap.MultiPositionInfoWindowAdapter adapter) {
    }

    @Override
    public void setTrafficEnabled(boolean trafficEnabled) {
    }

    @Override
    public void setMapElementLevels(Map<IMapElement, Integer> elementLevels, boolean enable) {
    }

    @Override
    public void setNaviMode(int naviMode) {
    }

    @Override
    public void setCarDirectionEnabled(boolean directionEnabled) {
    }

    @Override
    public void setLowPowerMode(boolean isLowPowerEnable) {
    }

    @Override
    public void setRefreshInterval(int interval) {
    }

    @Override
    public void setRoutePoints(List<LatLng> routePoints) {
    }

    @Override
    public void switchLaneType(int laneMode) {
    }

    @Override
    public void setCarRotation(boolean enable, float rotation) {
    }

    @Override
    public void forceRefreshTraffic() {
    }

    @Override
    public void set2D3DMode(boolean is3D) {
    }

    @Override
    public void setNightMode(boolean mode) {
    }

    @Override
    public boolean isOverview() {
        return false;
    }

    @Override
    public void setRouteId(long routeId) {
    }

    @Override
    public void setOverviewEnabled(boolean enable) {
    }

    @Override
    public void setVoiceEnabled(boolean enable) {
    }

    @Override
    public void setAutoZoomEnabled(boolean enable) {
    }

    @Override
    public void setFollowMode(boolean enable) {
    }

    @Override
    public void selectRoute(long routeId, boolean enable) {
    }

    @Override
    public void setNavUiHeight(int height) {
    }

    @Override
    public void setNavUiWidth(int width) {
    }

    @Override
    public void setShowLaneEnabled(boolean enable) {
    }

    @Override
    public void setShowCamera(boolean enable) {
    }

    @Override
    public void setSimpleNavUiParams(int width, int height) {
    }

    @Override
    public void setSimpleNavUiPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void setLastLocationGetter(OnLastLocationGetter lastLocationGetter) {
    }

    @Override
    public void resetCarAngleWithReverse() {
    }

    @Override
    public void setNavigationDataDownloader(OnNavigationDataDownloaderJson downloader) {
    }

    @Override
    public void setTrafficIconEnabled(boolean enable) {
    }

    @Override
    public void setNavigationExtendInfo(NavigationExtendInfo extendInfo) {
    }

    @Override
    public void resetCarAngleWithOutReverse() {
    }

    @Override
    public void setTrafficForPushListener(OnTrafficForPushListener listener) {
    }

    @Override
    public void setGuidelineVisible(boolean visible) {
    }

    @Override
    public int getSimpleNavUiWidth() {
        return 0;
    }

    @Override
    public void setEmulatorCarRotation(float rotation) {
    }

    @Override
    public void setNavigationPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public int getSimpleNavUiHeight() {
        return 0;
    }

    @Override
    public void setOverSpeedListener(OnNavigationOverSpeedListener listener) {
    }

    @Override
    public void setNavigationData(NavigationData navigationData) {
    }

    @Override
    public void setElectronicEyeEnabled(boolean enable) {
    }

    @Override
    public void setBubbleEnabled(boolean enable) {
    }

    @Override
    public void setCrossingEnlargeEnabled(boolean enable) {
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
    }

    @Override
    public void setRawData(byte[] rawData) {
    }

    @Override
    public void setFullViewEnabled(boolean enable) {
    }

    @Override
    public void setShowTrafficEvent(boolean enable) {
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public void setDynamicRouteListener(DynamicRouteListener listener) {
    }

    @Override
    public void setTrafficDataDownloader(OnNavigationDataDownloaderJson downloader) {
    }

    @Override
    public OnNavigationDataDownloaderJson getNavigationDataDownloader() {
        return null;
    }

    @Override
    public void setNavigationBarHeight(int top, int bottom) {
    }

    @Override
    public void setRawDataBytes(byte[] rawData) {
    }

    @Override
    public boolean requestPassengerRoute(PassengerRouteReq routeReq) {
        return false;
    }

    @Override
    public void setRouteTag(String routeTag) {
    }

    @Override
    public boolean isLaneAvailable(int index) {
        return false;
    }

    @Override
    public void setNaviArrowVisible(boolean visible) {
    }

    @Override
    public void setDayNight(boolean mode) {
    }

    @Override
    public void setNaviFixingProportion(float zoomOnDragging, float zoomOverview) {
    }

    @Override
    public void setNaviFixingProportion2D(float zoomOnDragging, float zoomOverview) {
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public void switchRoute(long routeId, boolean enable) {
    }

    @Override
    public void setTtsListener(OnNavigationTtsListener listener) {
    }

    @Override
    public void changeNaviRoute(String segmentData) {
    }

    @Override
    public void clearNavigationData() {
    }

    @Override
    public void setMapScene(int scene) {
    }

    @Override
    public void setLostListener(OnNavigationLostListener listener) {
    }

    @Override
    public void setMissionListener(NaviMissionListener listener) {
    }

    @Override
    public void setSameRouteInfo(boolean enable, String orderId, String driverId, String phase, SameRouteAdapter adapter) {
    }

    @Override
    public int getLaneStatus() {
        return 0;
    }

    @Override
    public void setDriverProperty(boolean enable, DriverProperty driverProperty, SameRouteAdapter adapter) {
    }

    @Override
    public void setLocationEnabled(boolean enable) {
    }

    @Override
    public boolean isLaneVisible(int index) {
        return false;
    }
}
