package com.didi.map.hawaii;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.didi.hawiinav.route.RouteLine;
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
import com.didi.map.travel.DriverProperty;
import com.didi.map.travel.callback.NavigationCallback;
import com.didi.map.travel.callback.SearchOffRouteCallback;
import com.didi.map.travel.callback.SearchRouteCallback;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationLogger;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.NavigationWrapper;
import com.didi.navi.outer.navigation.OnLastLocationGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the trip-sharing engine, driver side (the engine is outside code). It shows the car
 * on the driver's map at the positions it is given, reports that position for the app
 * ({@link NavigationGlobal#setCarPosition}), works out the time left to the destination at
 * {@link DidiSCTXConfig#CAR_SPEED_MPS} and tells arrival; while the driver navigates, navigation
 * draws the car and this one is hidden.
 */
public class DidiSCTXRouteDriver {

    /** The car has arrived when it is at most this far from the destination. */
    private static final double ARRIVE_METERS = 50;

    private final DidiMap map;
    private BitmapDescriptor carBitmap;
    private BitmapDescriptor locationBitmap;
    private NavigationLogger logger;
    private OnLastLocationGetter lastLocationGetter;
    private NavigationGpsDescriptor startPosition;
    private LatLng destination;
    private LatLng carPosition;
    private Marker carMarker;
    private List<LatLng> zoomPoints = new ArrayList<>();
    private List<IMapElement> zoomElements = new ArrayList<>();
    private boolean started;
    private boolean overlayVisible = true;
    private boolean navigating;
    private int totalTime;

    public DidiSCTXRouteDriver(Context context, MapView mapView) {
        this.map = mapView == null ? null : mapView.getMap();
    }

    public void setDriverProperty(DriverProperty property) {
        log("driver " + (property == null ? null : property.driverId));
    }

    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        if (map != null) {
            map.setPadding(left, top, right, bottom);
        }
    }

    /** The car's picture before trip sharing starts; setCarMarkerBitmap's one after. */
    public void setLocationMarkerBitmap(BitmapDescriptor bitmap) {
        locationBitmap = bitmap;
        showCar();
    }

    public void setCarMarkerBitmap(BitmapDescriptor bitmap) {
        carBitmap = bitmap;
        showCar();
    }

    public void setClientVersion(String version) {
        log("client " + version);
    }

    public void setDriverConfig(boolean isRemainOverview, int navType) {
        log("config overview " + isRemainOverview + " type " + navType);
    }

    public void setNavLogger(NavigationLogger logger) {
        this.logger = logger;
    }

    public void setSearchRouteCallbck(SearchRouteCallback callback) {
    }

    public void setSearchOffRouteCallback(SearchOffRouteCallback callback) {
    }

    public void setNaviCallback(NavigationCallback callback) {
    }

    public void setGetLatestLocationListener(OnLastLocationGetter getter) {
        lastLocationGetter = getter;
    }

    public void setStartDestinationPosition(NavigationGpsDescriptor start, LatLng destination) {
        this.startPosition = start;
        this.destination = destination;
        if (carPosition == null && start != null) {
            moveCar(new LatLng(start.latitude, start.longitude));
        }
    }

    public void modifyDestination(NavigationGpsDescriptor start, LatLng destination) {
        setStartDestinationPosition(start, destination);
    }

    public boolean checkNaviRequriedOptions() {
        return startPosition != null && destination != null;
    }

    /** Starts sharing the trip; the totals stand until the car's position is known. */
    public void start(String routeData, int totalDistance, int totalTime) {
        this.totalTime = totalTime;
        started = true;
        if (carPosition == null && lastLocationGetter != null) {
            NavigationGpsDescriptor last = lastLocationGetter.getLastKnownLocation();
            if (last != null) {
                moveCar(new LatLng(last.latitude, last.longitude));
            }
        }
        showCar();
        log("started, " + totalDistance + " m " + totalTime + " s");
    }

    public boolean isSctxStarted() {
        return started;
    }

    public void stop() {
        started = false;
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
    }

    public void setMarkerOvelayVisible(boolean visible) {
        overlayVisible = visible;
        showCar();
    }

    /** Navigation takes the car over: it is hidden here until resumeAfterNavigation. */
    public void pause4Navigation(NavigationWrapper navigation) {
        navigating = true;
        showCar();
    }

    /** The route navigation now follows, as the trip's route. */
    public ArrayList<NavigationPlanDescriptor> startSctxNavi(NavigationWrapper navigation) {
        ArrayList<NavigationPlanDescriptor> routes = new ArrayList<>();
        NavigationPlanDescriptor route = navigation == null ? null : navigation.getCurrentRoute();
        if (route != null) {
            routes.add(route);
        }
        return routes;
    }

    public boolean isNavigating() {
        return navigating;
    }

    public void resumeAfterNavigation(NavigationWrapper navigation) {
        navigating = false;
        LatLng last = navigation == null ? null : navigation.getCurrentLocation();
        if (last != null) {
            moveCar(last);
        }
        showCar();
    }

    public void onLocationChanged(NavigationGpsDescriptor location, int error, String reason) {
        if (location == null || error != 0) {
            log("location error " + error + ": " + reason);
            return;
        }
        moveCar(new LatLng(location.latitude, location.longitude));
    }

    public void onStatusUpdate(String provider, int status, String desc) {
        log(provider + " status " + status + ": " + desc);
    }

    public LatLng getCarPosition() {
        return carPosition;
    }

    public Marker getCarMarker() {
        return carMarker;
    }

    /** Seconds left to the destination from the car's position, else the started trip's total. */
    public int getRemainTime() {
        if (carPosition == null || destination == null) {
            return totalTime;
        }
        return (int) Math.ceil(distance(carPosition, destination) / DidiSCTXConfig.CAR_SPEED_MPS);
    }

    public boolean isArriveDest() {
        return carPosition != null && destination != null && distance(carPosition, destination) <= ARRIVE_METERS;
    }

    /** Routes are the app's own (start's route data): navigation is never forced to work locally. */
    public boolean IsMandatoryLocalNav() {
        return false;
    }

    public void setZoomPoints(List<LatLng> points) {
        setZoomPointsElements(points, null);
    }

    public void setZoomPointsElements(List<LatLng> points, List<IMapElement> elements) {
        zoomPoints = points == null ? new ArrayList<>() : new ArrayList<>(points);
        zoomElements = elements == null ? new ArrayList<>() : new ArrayList<>(elements);
    }

    public void zoomToNaviRoute(List<LatLng> points) {
        zoomToNaviRoute(points, null);
    }

    /** Shows the car, the destination, the given points and markers and the ones set to keep in view. */
    public void zoomToNaviRoute(List<LatLng> points, List<IMapElement> elements) {
        List<LatLng> all = new ArrayList<>(zoomPoints);
        List<IMapElement> markers = new ArrayList<>(zoomElements);
        if (points != null) {
            all.addAll(points);
        }
        if (elements != null) {
            markers.addAll(elements);
        }
        for (IMapElement element : markers) {
            if (element instanceof Marker) {
                all.add(((Marker) element).getPosition());
            }
        }
        if (carPosition != null) {
            all.add(carPosition);
        }
        if (destination != null) {
            all.add(destination);
        }
        if (map == null || all.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.includeAll(all);
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsPadding(builder.build(), 0));
    }

    private void moveCar(LatLng position) {
        carPosition = position;
        NavigationGlobal.setCarPosition(position);
        showCar();
    }

    private void showCar() {
        if (map == null || carPosition == null) {
            return;
        }
        boolean visible = overlayVisible && !navigating;
        if (carMarker == null) {
            carMarker = map.addMarker(new MarkerOptions().position(carPosition).icon(carIcon()).anchor(0.5f, 0.5f)
                    .flat(true).visible(visible));
        } else {
            carMarker.setPosition(carPosition);
            carMarker.setIcon(carIcon());
            carMarker.setVisible(visible);
        }
    }

    private BitmapDescriptor carIcon() {
        BitmapDescriptor icon = started && carBitmap != null ? carBitmap : locationBitmap != null ? locationBitmap : carBitmap;
        if (icon != null) {
            return icon;
        }
        // A plain dark square stands for the car when the app gives no picture.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private static double distance(LatLng from, LatLng to) {
        return new RouteLine(Arrays.asList(from, to)).length();
    }

    private void log(String text) {
        if (logger != null) {
            logger.onLog(1, text);
        }
    }
}
