/*
 * Declares the driver-side navigation contract. One object is bound to a map or map view, takes
 * route points, plans and navigation data, and draws and styles the route and car marker. It
 * reports progress through getters and through callbacks that callers register. Because it extends
 * OnLocationCallback, the same object also receives location callbacks. Every method here is
 * abstract, so call order and null handling are left to the implementing class.
 */
package com.didi.map.travel;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.travel.callback.DynamicChangedCallback;
import com.didi.map.travel.callback.NavigationCallback;
import com.didi.map.travel.callback.SearchOffRouteCallback;
import com.didi.map.travel.callback.SearchRouteCallback;
import com.didi.navi.outer.OnLocationCallback;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationExtendInfo;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.OnLastLocationGetter;
import com.didi.navi.outer.navigation.OnNavigationTtsListener;
import com.didi.navi.outer.navigation.OnTrafficForPushListener;

import java.util.List;

public interface DriverController extends OnLocationCallback {
    void clearRoute();

    void resetNavigation();

    /**
     * Query route state.
     * @param index route index
     * @return route state
     */
    int queryRouteState(int index);

    /**
     * Both parameters are ints, including the one named animate, so the accepted values for each
     * come from the implementation.
     */
    void setMapPadding(int padding, int animate);

    NavigationPlanDescriptor getCurrentPlan();

    /**
     * @param latLng point
     * @return is point on route
     */
    boolean isPointOnRoute(LatLng latLng);

    /**
     * Takes the same pair of point and IMapElement lists as drawRoute, plus an int of colours.
     */
    void showRoute(List<LatLng> latLng1, List<IMapElement> latLng2, int colors);

    void setLineWidth(int lineWidth);

    void setCompassEnabled(boolean enabled);

    void setCarIcon(BitmapDescriptor bitmapDescriptor);

    boolean isCameraFollowing();

    void setCarPosition(LatLng latLng);

    void setGpsDescriptor(NavigationGpsDescriptor navigationGpsDescriptor);

    @Deprecated
    void setLegacyMode(boolean z);

    void startRoute();

    void stopRoute();

    void drawRoute(List<LatLng> latLng1, List<IMapElement> latLng2);

    void setTrafficPushListener(OnTrafficForPushListener onTrafficForPushListener);

    boolean isSegmentPassed(int segmentIndex);

    void setNavigationCallback(NavigationCallback callback);

    /**
     * Set passed points.
     * @param latLng points
     */
    void setPassedPoints(List<LatLng> latLng);

    /**
     * Returns a long with no unit fixed by this interface; getRemainingDistance and getElapsedTime
     * are the same.
     */
    long getRemainingTime();

    void setRoutePoints(List<LatLng> latLng);

    float calculateRouteLength(List<LatLng> latLng);


    void addWaypoints(List<LatLng> latLng);

    void setPlan(NavigationPlanDescriptor navigationPlanDescriptor, boolean z);

    long getRemainingDistance();

    /**
     * Recalculate route.
     */
    void recalculateRoute();

    /**
     * Takes the same three arguments as showRoute but returns a float score instead of drawing.
     */
    float computeRouteScore(List<LatLng> latLng, List<IMapElement> latLng2, int colors);

    void setTrafficPoints(List<LatLng> latLng);

    /**
     * Returns its zoom directly. calculateZoomForRoute takes the same two lists plus a zoom level
     * and delivers its result to CalculateDeltaZoomLevelCallback instead.
     */
    float calculateZoomForElements(List<LatLng> latLng, List<IMapElement> latLng2);

    /**
     * The listener receives its outcome through AutoChooseRouteCallback.onRouteChosen.
     */
    void setAutoChooseListener(AutoChooseRouteCallback callback);

    boolean isRerouting();

    void setAutoZoom(boolean zoom);

    void clearOverlays();

    boolean isNavigating();

    long getElapsedTime();

    void setNightMode(boolean enabled);

    void resumeNavigation();

    void setZoomLevel(int level);

    void setSearchRouteCallback(SearchRouteCallback callback);

    void setVoiceEnabled(boolean enabled);

    boolean isArrived();

    /**
     * Calculate delta zoom level for given points and elements.
     * @param points  points
     * @param elements elements
     * @param zoomLevel zoom level
     * @param cb callback
     */
    void calculateZoomForRoute(List<LatLng> points, List<IMapElement> elements, int zoomLevel, CalculateDeltaZoomLevelCallback cb);

    void setRouteVisible(boolean visible);

    void setLocationTracking(boolean tracking);

    void setViewport(int x, int y, int width, int height);

    boolean isOverview();

    /**
     * Bind map view to controller.
     * @param mapView map view
     */
    void bindMapView(MapView mapView);

    /**
     * Takes its own DidiMap argument rather than relying on one given earlier to bindMap, so the
     * camera move can target any map passed in.
     */
    void moveCamera(DidiMap didiMap, LatLng latLng, float f);

    void centerOnCar();

    void setDataDownloader(OnNavigationDataDownloaderJson downloader);

    void setTrafficLayerVisible(boolean visible);

    void release();

    void pauseNavigation();

    void setAnimationEnabled(boolean enabled);

    LatLng getCarPosition();

    void setExtendInfo(NavigationExtendInfo tNaviExtendInfo);

    void setSpeedVisible(boolean visible);

    /**
     * Move car to given point with specific bearing.
     * @param latLng point
     * @param bearing bearing
     */
    void moveCarTo(LatLng latLng, float bearing);

    /**
     * One of three ways to connect a map, beside bindMapView and attachMapView, which both take a
     * MapView.
     */
    void bindMap(DidiMap didiMap, boolean z);

    Marker getCarMarker();

    void setCarScale(float scale);

    /**
     * Maps one int index to another int; the interface sets no range or invalid value.
     */
    int getRouteSegmentIndex(int segmentIndex);

    /**
     * Update navigation data.
     * @param data navigation data
     */
    void updateNavigationData(NavigationData data);

    void setGuidanceEnabled(boolean enabled);

    void setLastLocationGetter(OnLastLocationGetter onLastLocationGetter);

    void setRouteLineEnabled(boolean enabled);

    void setMapStyle(String style);

    void setDistanceUnit(int unit);

    void setRefreshInterval(int interval);

    void setDynamicChangedCallback(DynamicChangedCallback callback);

    void setFeatures(boolean enabled, boolean enabled2);

    @Deprecated
    void loadLegacyData(byte[] data);

    void setRouteIcon(BitmapDescriptor bitmapDescriptor);

    void setOffRouteCallback(SearchOffRouteCallback callback);

    boolean isOffRoute();

    void clearCache();

    void setTrafficData(byte[] data);

    void startRefresh();

    void setRouteId(String routeId);

    boolean hasTrafficAt(int segmentIndex);

    void setSoundEnabled(boolean enabled);

    int getCurrentSegment();

    void setTtsListener(OnNavigationTtsListener onNavigationTtsListener);

    void setTrafficVisible(boolean visible);

    boolean isRunning();

    void setAutoScale(boolean zoom);

    boolean isTracking();

    void resetCamera();

    void attachMapView(MapView mapView);

    void finishNavigation();

    boolean isDataReady();

    int getStatus();

    String getVersion();

    /**
     * Auto choose route callback.
     */
    interface AutoChooseRouteCallback {
        /**
         * Reports, through the boolean, whether a route was chosen, together with the plan
         * descriptor it concerns.
         */
        void onRouteChosen(boolean chosen, NavigationPlanDescriptor plan);
    }

    /**
     * Notify delta zoom level calculated.
     */
    interface CalculateDeltaZoomLevelCallback {
        /**
         * Notify delta zoom level calculated.
         * @param deltaZoom delta zoom level
         */
        void onDeltaZoomCalculated(float deltaZoom);
    }
}
