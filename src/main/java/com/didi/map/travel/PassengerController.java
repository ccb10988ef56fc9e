/*
 * Declares the passenger-side navigation contract. One object is bound to a map, takes plans,
 * route points, driver GPS updates and traffic data, and draws routes, the car marker, bubbles and
 * traffic overlays. It reports state through getters and registered listeners. buildPlan turns a
 * PassengerRoute into a NavigationPlanDescriptor of the kind that setPlan and
 * setPlanWithAlternatives accept. Because it extends OnLocationCallback, the object also receives
 * location callbacks. Some parameters are marked @Nullable, and setDataDownloader is marked
 * @MainThread.
 */
package com.didi.map.travel;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.didi.map.core.element.RouteEventInterpretParam;
import com.didi.map.core.element.SCTXEventInterpretInfo;
import com.didi.map.core.point.DoublePoint;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.CollisionInfoWindowOption;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.travel.callback.BubbleClickListener;
import com.didi.map.travel.callback.TrafficLightCallback;
import com.didi.navi.core.model.car.RouteGuidanceTrafficStatus;
import com.didi.navi.outer.NavContext;
import com.didi.navi.outer.OnLocationCallback;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.model.TrafficLightCountdownData;
import com.didi.navi.outer.navigation.AttachRouteCallback;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationExtendInfo;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.RouteAvoidInterInfo;

import java.util.List;

public interface PassengerController extends OnLocationCallback {
    /**
     * Clear route data.
     */
    void clearRoute();

    void resetNavigation();

    /**
     * Set traffic status for route.
     * @param routeId routeId
     * @param status status of traffic
     */
    void setTrafficStatus(String routeId, List<RouteGuidanceTrafficStatus> status);

    /**
     * Set map padding.
     * @param padding padding
     * @param animate animate
     */
    void setMapPadding(int padding, int animate);

    /**
     * Takes a String followed by the two int arrays gin and coli; setDriverRouteStyle takes the
     * same shape with an AnchorBitmapDescriptor list added.
     */
    void setRouteColors(String str, int[] gin, int[] coli);

    /**
     * Check whether point on route.
     * @param point point
     * @return whether point on route.
     */
    boolean isPointOnRoute(LatLng point);

    /**
     * Set route width.
     * @param routeId routeId
     * @param width width
     */
    void setRouteWidth(String routeId, int width);

    void setTrafficLightCallback(TrafficLightCallback callback);

    void setCompassEnabled(boolean enabled);

    void setGpsDescriptor(NavigationGpsDescriptor navigationGpsDescriptor);

    void setCarIcon(BitmapDescriptor bitmapDescriptor);

    boolean isCameraFollowing();

    void setBubbleClickListener(BubbleClickListener bubbleClickListener);

    String getRouteId();

    /**
     * Takes only alternative plans; setPlanWithAlternatives sets a main plan and its alternatives
     * in one call.
     */
    void setAlternativePlans(List<NavigationPlanDescriptor> list);

    void hideOverlays();

    void startRoute();

    void showEventInterpretations(List<RouteEventInterpretParam> list);

    void drawRoute(List<LatLng> list, List<IMapElement> list2);

    /**
     * Pairs one main plan with a list of alternatives, so both can be set together.
     */
    void setPlanWithAlternatives(NavigationPlanDescriptor navigationPlanDescriptor, List<NavigationPlanDescriptor> list);

    void setOrderInfo(long times, int status, boolean force);

    /**
     * Keyed by a driver id string. updateDriverGps takes the same arguments plus a force flag.
     */
    void setDriverGps(String driverId, NavigationGpsDescriptor navigationGpsDescriptor);

    void setRoutePoints(List<LatLng> list);

    void setRouteVisible(boolean visible);

    float calculateRouteLength(List<LatLng> list);

    /**
     * One of three map-binding variants; bindMapWithFlag and bindMapAndZoom take the same map plus
     * a boolean.
     */
    void bindMap(DidiMap didiMap);

    void setPlan(NavigationPlanDescriptor navigationPlanDescriptor, boolean f);

    void setTrafficVisible(boolean visible);

    void setNavContext(NavContext navContext);

    long getRemainingDistance();

    void recalculateRoute();

    /**
     * Converts the public fields of a PassengerRoute into a plan descriptor that can then be
     * handed to setPlan.
     */
    NavigationPlanDescriptor buildPlan(PassengerRoute route);

    void setTrafficPoints(List<LatLng> list);

    /**
     * Set polyline click listener.
     * @param onPolylineClickListener listener
     */
    void setPolylineClickListener(DidiMap.OnPolylineClickListener onPolylineClickListener);

    float calculateZoomForElements(List<LatLng> list, List<IMapElement> list2);

    void setAutoZoom(boolean enabled);

    void clearOverlays();

    /**
     * The CancelableCallback may be null, so callers can start the animation without listening for
     * its end.
     */
    void animateToRoute(List<LatLng> list, @Nullable DidiMap.CancelableCallback cancelCallback);

    boolean isNavigating();

    void setNightMode(boolean enabled);

    void setOrderId(String orderId);

    void setVoiceEnabled(boolean enabled);

    boolean isArrived();

    void setViewport(int x, int y, int width, int height);

    /**
     * The extra force flag is the only difference from setDriverGps.
     */
    void updateDriverGps(String driverId, NavigationGpsDescriptor navigationGpsDescriptor, boolean force);

    void setDriverRouteStyle(String str, List<AnchorBitmapDescriptor> list, int[] gin, int[] coli);

    NavigationPlanDescriptor getPlan();

    void bindMapView(MapView mapView);

    void moveCamera(DidiMap didiMap, LatLng latLng, float f);

    /**
     * Accepts null as well as countdown data.
     */
    void showTrafficCountdown(@Nullable TrafficLightCountdownData data);

    void setSpeedVisible(boolean visible);

    @MainThread
    void setDataDownloader(OnNavigationDataDownloaderJson onNavigationDataDownloaderJson);

    void setDistanceUnit(int unit);

    /**
     * Animate to overview of given points.
     * @param points points
     * @param markers markers
     * @param cancelCallback callback
     */
    void animateToOverview(List<LatLng> points, List<IMapElement> markers, @Nullable DidiMap.CancelableCallback cancelCallback);

    void release();

    void pauseNavigation();

    void setAnimationEnabled(boolean enabled);

    void setGuidanceEnabled(boolean enabled);

    /**
     * Takes a GPS descriptor, an int and a car type string in one call, unlike the GPS-only
     * setters.
     */
    void updateDriverInfo(NavigationGpsDescriptor navigationGpsDescriptor, int i, String carType);

    /**
     * Set avoid intersections info.
     * @param infoList avoid intersections
     */
    void setAvoidIntersections(@Nullable List<RouteAvoidInterInfo> infoList);

    /**
     * Show SCTX events.
     * @param infos events
     */
    void showSctxEvents(@Nullable List<SCTXEventInterpretInfo> infos);

    LatLng getCarPosition();

    void setExtendInfo(NavigationExtendInfo tNaviExtendInfo);

    /**
     * Moves car to given position with given bearing.
     * @param latLng position
     * @param bearing bearing
     */
    @Deprecated
    void moveCarTo(LatLng latLng, float bearing);

    void bindMapWithFlag(DidiMap didiMap, boolean z);

    void setRefreshInterval(int interval);

    void bindMapAndZoom(DidiMap didiMap, boolean z);

    void setMapStyle(String s);

    Marker getCarMarker();

    void setBubbleType(@DidiMapExt.BubbleType int bubbleType);

    void setRouteStatus(int status);

    /**
     * Updates navigation data.
     * @param data data
     */
    void updateNavigationData(NavigationData data);

    void setRouteLineEnabled(boolean enabled);

    /**
     * The tag given here is what isRouteLoaded takes as its argument.
     */
    void setRouteTag(String routeTag);

    void setAttachRouteCallback(AttachRouteCallback attachRouteCallback);

    /**
     * Accepts null as well as a listener.
     */
    void setNavigationListener(@Nullable INaviWrapper.OnNavigationListenerEmptyImpl onNavigationListener);

    void setProgress(int progress);

    void setCarSpeed(int speed);

    void setInfoWindowGravity(List<CollisionInfoWindowOption.Gravity> list);

    void setRouteIcon(BitmapDescriptor bitmapDescriptor);

    /**
     * Move car with given bearing.
     * @param latLng latLng
     * @param bearing bearing
     * @param time time
     */
    void moveCarWithBearing(LatLng latLng, float bearing, int time);

    /**
     * Android-style lifecycle hooks, alongside release, pauseNavigation and resumeNavigation.
     */
    void onDestroy();

    void onPause();

    void onResume();

    void clearCache();

    void setWaypointNames(List<String> list);

    /**
     * Takes PassengerOrderStage, whose only values are PICK_UP and SEND_OFF.
     */
    void setOrderStage(PassengerOrderStage pickUp);

    void startRefresh();

    void animateCarTo(LatLng latLng, float bearing, int time);

    void setSoundEnabled(boolean enabled);

    void setAutoScale(boolean enabled);

    void setTrafficEventData(byte[] bArr);

    boolean isRouteLoaded(String routeTag);

    /**
     * Returns DoublePoint values, while setTrafficPoints takes LatLng, so callers convert between
     * the two types.
     */
    List<DoublePoint> getTrafficPoints();

    void setTrafficLayerVisible(boolean visible);

    void resumeNavigation();

    void setLocationTracking(boolean enabled);

    boolean isOverview();

    void resetCamera();

    void attachMapView(MapView mapView);

    /**
     * Takes a target point, two ints and a float, unlike moveCamera, which takes a map, a point
     * and a float.
     */
    void moveCameraWithZoom(LatLng latLng, int i, int i2, float f);

    void finishNavigation();

    boolean isDataReady();

    void setMapEnabled(boolean enabled);

    int getStatus();

    /**
     * Set route bubbles.
     * @param bubbleName bubbleName
     * @param list list
     */
    void setRouteBubbles(String bubbleName, List<AnchorBitmapDescriptor> list);
}
