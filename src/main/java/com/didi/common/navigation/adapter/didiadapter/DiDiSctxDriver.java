/*
 * Wraps a DidiSCTXRouteDriver behind the ISctxDriverDelegate interface. Almost every method checks
 * for the driver, converts common-model arguments (locations, points, bitmaps, callbacks, enums)
 * through DiDiAdapter or Converter, and forwards them. Handing off to turn-by-turn navigation
 * takes three calls, each passing the NavigationWrapper taken from a DiDiNavigation delegate:
 * startNavi pauses the driver, getNaviRoutes starts its navigation and returns the converted
 * routes, and startSimulate resumes it. The driver's native car marker is wrapped once in a common
 * Marker, added to the map and cached. Several interface members do nothing.
 */
package com.didi.common.navigation.adapter.didiadapter;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.MarkerDelegate;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.adapter.didiadapter.converter.DiDiAdapter;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.internal.sctx.ISctxDriverDelegate;
import com.didi.map.common.TrafficEventManager;
import com.didi.map.hawaii.DidiSCTXRouteDriver;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.Marker;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.navi.outer.navigation.NavigationWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapts {@link DidiSCTXRouteDriver} to the {@link ISctxDriverDelegate} interface.
 */
public class DiDiSctxDriver extends ISctxDriverDelegate {

    /**
     * Created in the constructor and never reassigned, so all forwarding methods share this one
     * driver.
     */
    private DidiSCTXRouteDriver mSctxDriver;
    private Map mMap;
    private MapView mMapView;
    /**
     * Lazily created by getCarMarker; maps each native car marker to the common Marker wrapper
     * already added to mMap, so one native marker is added to the map at most once.
     */
    private HashMap<Marker, com.didi.common.map.model.Marker> mMarkerMap;

    /**
     * map.getView() must return a com.didi.map.outer.map.MapView, or the cast throws
     * ClassCastException; the driver draws on that view.
     */
    public DiDiSctxDriver(Context context, Map map) {
        this.mMap = map;
        this.mMapView = (MapView) mMap.getView();
        mSctxDriver = new DidiSCTXRouteDriver(context, mMapView);
    }

    @Override
    public int getRemainTime() {
        if (mSctxDriver != null) {
            return mSctxDriver.getRemainTime();
        }
        // With no driver, 0 is reported as the remaining time.
        return 0;
    }

    @Override
    public void setDriverProperty(DriverProperty driverProperty) {
        if (mSctxDriver != null) {
            mSctxDriver.setDriverProperty(DiDiAdapter.convertDriverProperty(driverProperty));
        }
    }

    @Override
    public void setLineMargin(int leftEdge, int topEdge, int rightEdge, int bottomEdge) {
        if (mSctxDriver != null) {
            mSctxDriver.setNavigationLineMargin(leftEdge, topEdge, rightEdge, bottomEdge);
        }
    }

    public void setLocationMarkerBitmap(BitmapDescriptor locationMarkerBitmap) {
        if (mSctxDriver != null) {
            mSctxDriver.setLocationMarkerBitmap(Converter.toDidiBitmapDescriptor(locationMarkerBitmap));
        }
    }

    public void setClientVersion(String version) {
        if (mSctxDriver != null) {
            mSctxDriver.setClientVersion(version);
        }
    }

    @Override
    public void setDriverNavType(boolean isRemainOverview, DriverNavType navType) {
        if (mSctxDriver != null) {
            // The nav type is converted to the driver's enum and sent together with the overview
            // flag as a single config call.
            mSctxDriver.setDriverConfig(isRemainOverview, DiDiAdapter.convertDriverNavType(navType));
        }
    }

    @Override
    public void setNavLogger(NavLogger logger) {
        if (mSctxDriver != null) {
            mSctxDriver.setNavLogger(DiDiAdapter.convertNavLogger(logger));
        }
    }

    @Override
    public void setSearchRouteCallback(ISearchRouteCallback searchCallback) {
        if (mSctxDriver != null) {
            mSctxDriver.setSearchRouteCallbck(DiDiAdapter.convertSearchRouteCallback(searchCallback));
        }
    }

    @Override
    public void setSearchOffRouteCallback(ISearchOffRouteCallback searchOffRouteCallback) {
        if (mSctxDriver != null) {
            mSctxDriver.setSearchOffRouteCallback(DiDiAdapter.convertSearchOffRouteCallback(searchOffRouteCallback));
        }
    }

    @Override
    public boolean isRunning() {
        if (mSctxDriver != null) {
            return mSctxDriver.isSctxStarted();
        }
        return false;
    }

    public void setStartDestinationPosition(GpsLocation startPosition, LatLng destinationPosition) {
        if (mSctxDriver != null) {
            // The start is converted as a full GPS fix, while the destination is converted as a
            // bare coordinate.
            mSctxDriver.setStartDestinationPosition(DiDiAdapter.convertGpsLocation(startPosition), Converter.toDidiLatLng(destinationPosition));
        }
    }

    public void start(String protobuf, int totalDistance, int totalTime) {
        if (mSctxDriver != null) {
            mSctxDriver.start(protobuf, totalDistance, totalTime);
        }
    }

    public void setMarkerOvelayVisible(boolean visible) {
        if (mSctxDriver != null) {
            mSctxDriver.setMarkerOvelayVisible(visible);
        }
    }

    @Override
    public void stop() {
        if (mSctxDriver != null) {
            mSctxDriver.stop();
        }
    }

    /**
     * Stops the driver exactly as stop() does; mMarkerMap, mMap and mMapView keep their
     * references.
     */
    public void destroy() {
        if (mSctxDriver != null) {
            mSctxDriver.stop();
        }
    }

    @Override
    public void setLocationListener(ILocationChangedListener locationListener) {
        if (mSctxDriver != null) {
            mSctxDriver.setGetLatestLocationListener(DiDiAdapter.convertLastLocationGetter(locationListener));
        }
    }

    @Override
    public void startNavi(DidiNavigation navigation) {
        if (mSctxDriver != null) {
            // navigation.getDelegate() must be a DiDiNavigation, or this throws ClassCastException.
            NavigationWrapper wrapper = ((DiDiNavigation) navigation.getDelegate()).getManager();
            // Pausing hands control to the navigation session held by this wrapper until
            // startSimulate resumes the driver.
            mSctxDriver.pause4Navigation(wrapper);
        }
    }

    @Override
    public ArrayList<NaviRoute> getNaviRoutes(DidiNavigation navigation) {
        if (mSctxDriver != null) {
            // Same cast rule as startNavi; returns null rather than an empty list when there is no
            // driver.
            NavigationWrapper wrapper = ((DiDiNavigation) navigation.getDelegate()).getManager();
            return DiDiAdapter.convertNaviRoutes(mSctxDriver.startSctxNavi(wrapper));
        }
        return null;
    }

    @Override
    public void startSimulate(DidiNavigation navigation) {
        if (mSctxDriver != null) {
            NavigationWrapper wrapper = ((DiDiNavigation) navigation.getDelegate()).getManager();
            // Resumes the driver with the same wrapper that startNavi used to pause it.
            mSctxDriver.resumeAfterNavigation(wrapper);
        }
    }

    @Override
    public void setNavigationCallback(INavigationCallback naviCallback) {
        if (mSctxDriver != null) {
            mSctxDriver.setNaviCallback(DiDiAdapter.convertNavigationCallback(naviCallback));
        }
    }

    public void zoomToNaviRoute(List<LatLng> points) {
        if (mSctxDriver != null) {
            mSctxDriver.zoomToNaviRoute(DiDiAdapter.convertLatLngs(points));
        }
    }

    public void zoomToNaviRoute(List<LatLng> latLngs, List<IMapElement> comMapElements) {
        if (mSctxDriver != null) {
            mSctxDriver.zoomToNaviRoute(DiDiAdapter.convertLatLngs(latLngs), Converter.toDidiMapElements(comMapElements));
        }
    }

    public void setZoomPointsElements(List<LatLng> latLngs, List<IMapElement> comMapElements) {
        if (mSctxDriver != null) {
            mSctxDriver.setZoomPointsElements(DiDiAdapter.convertLatLngs(latLngs), Converter.toDidiMapElements(comMapElements));
        }
    }

    public void setZoomPoints(List<LatLng> latLngs) {
        if (mSctxDriver != null) {
            mSctxDriver.setZoomPoints(DiDiAdapter.convertLatLngs(latLngs));
        }
    }

    @Override
    public com.didi.common.map.model.Marker getCarMarker() {
        // Returns null when there is no driver, no map view or no car marker yet, so no wrapper is
        // built and nothing is cached.
        if (mSctxDriver == null ||
                mMapView == null ||
                mSctxDriver.getCarMarker() == null) {
            return null;
        }

        Marker carMarker = mSctxDriver.getCarMarker();

        if (carMarker == null) {
            return null;
        }

        com.didi.common.map.model.Marker marker = null;
        if (mMarkerMap == null) {
            mMarkerMap = new HashMap<Marker, com.didi.common.map.model.Marker>();
        }

        // Reuse the wrapper created for this car marker, if any
        marker = mMarkerMap.get(carMarker);
        // On a cache miss, the native marker is wrapped in a MarkerDelegate. It is then added to
        // mMap in the "CAR_SLIDING_MARKER_TAG" group, with options converted from the marker's own
        // options using the view's context.
        if (marker == null) {
            MarkerDelegate delegate = new MarkerDelegate(carMarker,
                    carMarker.getOptions(), mMapView.getMap());
            marker = mMap.addMarkerToGroup(
                    "CAR_SLIDING_MARKER_TAG",
                    delegate,
                    Converter.toCommonMarkerOptions(carMarker.getOptions(), mMapView.getContext()));

            // Lookups match on the native Marker's equals/hashCode. If the driver returns a
            // different Marker instance later, another wrapper is added and this entry stays in
            // the map.
            mMarkerMap.put(carMarker, marker);
        }

        return marker;
    }

    @Override
    public void notifyStatus(String provider, int status, String desc) {
        if (mSctxDriver != null) {
            // Provider status (provider name, status code, description) is forwarded unchanged to
            // the driver.
            mSctxDriver.onStatusUpdate(provider, status, desc);
        }
    }

    @Override
    public void onStatusUpdate(GpsLocation location, int i, String s) {
        if (mSctxDriver != null) {
            // Forwards a converted GPS fix, with i and s passed through unchanged, to the driver's
            // location handler. updateLocation uses the same handler with 0 and null.
            mSctxDriver.onLocationChanged(DiDiAdapter.convertGpsLocation(location), i, s);
        }
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor descriptor) {
        if (mSctxDriver != null) {
            mSctxDriver.setCarMarkerBitmap(Converter.toDidiBitmapDescriptor(descriptor));
        }
    }

    /**
     * Accepts and ignores the count; the driver has no retry setting here.
     */
    public void setRetryCount(int count) {
    }

    public boolean isArriveDest() {
        if (mSctxDriver != null) {
            return mSctxDriver.isArriveDest();
        }
        return false;
    }

    public boolean checkNaviRequriedOptions() {
        if (mSctxDriver != null) {
            return mSctxDriver.checkNaviRequriedOptions();
        }
        return false;
    }

    public void modifyDestination(GpsLocation startPosition, LatLng destinationPosition) {
        if (mSctxDriver != null) {
            mSctxDriver.modifyDestination(DiDiAdapter.convertGpsLocation(startPosition), Converter.toDidiLatLng(destinationPosition));
        }
    }

    @Override
    public LatLng getCarPosition() {
        if (mSctxDriver != null) {
            // Converts the driver's current car position to a common LatLng.
            return Converter.toCommonLatLng(mSctxDriver.getCarPosition());
        }
        return null;
    }

    @Override
    public LatLng getReportCarPosition() {
        // Reads the position from the global NavigationGlobal holder, not from mSctxDriver, so it
        // does not depend on this driver's state.
        com.didi.common.map.model.LatLng p =
                Converter.toCommonLatLng(NavigationGlobal.getCarPosition());
        return p;
    }

    @Override
    public void setTrafficIcon(int eventType, String eventId, LatLng point) {
        // eventId must be a decimal number: Long.valueOf throws NumberFormatException for a
        // non-numeric or null string before anything is reported.
        TrafficEventManager.getInstance().reportTrafficEvent(eventType,
                Long.valueOf(eventId), Converter.toDidiLatLng(point));
    }

    public boolean IsMandatoryLocalNav() {
        if (mSctxDriver != null) {
            return mSctxDriver.IsMandatoryLocalNav();
        }
        return false;
    }

    @Override
    public void updateLocation(GpsLocation gpsLocation, LatLng matchPoint) {
        if (mSctxDriver != null) {
            // matchPoint is ignored. Only the raw GPS fix reaches the driver, with status 0 and a
            // null description.
            mSctxDriver.onLocationChanged(DiDiAdapter.convertGpsLocation(gpsLocation), 0, null);
        }
    }

    @Override
    public void onMatchedLocation(GpsLocation gpsLocation, LatLng matchPoint) {
        // Matched locations follow exactly the same path as updateLocation, so matchPoint is
        // dropped here as well.
        updateLocation(gpsLocation, matchPoint);
    }

    /**
     * True between startNavi and startSimulate, while navigation has the car.
     */
    @Override
    public boolean isNavigating() {
        if (mSctxDriver != null) {
            // Answers from the driver's own state, not from any flag kept in this adapter.
            return mSctxDriver.isNavigating();
        }
        return false;
    }

    /*
     * The route driver has no counterpart for the members below: they do nothing or answer false.
     */

    @Override
    public void setWayPoints(List<LatLng> wayPoints) {
    }

    @Override
    public void setRouteOverlay(List<LatLng> lineOverlay, List<IMapElement> customOverlay) {
    }

    @Override
    public void updateStatus(String orderId, int orderStatus, int subphase) {
    }

    @Override
    public void resetRoute() {
    }

    @Override
    public void setBusUserPoints(List<LatLng> list) {
    }

    @Override
    public void setBusUserOverlay(List<LatLng> list, List<IMapElement> customOverlay) {
    }

    @Override
    public boolean isSimulating() {
        // Stays false even after startSimulate has resumed the driver.
        return false;
    }

    @Override
    public boolean isDynamicRoute() {
        // Always false; setDynamicRouteEnabled below does not change it.
        return false;
    }

    @Override
    public void setDriverPhoneNumber(String phoneNumber) {
    }

    @Override
    public void setIconBitmap(BitmapDescriptor turningPointIcon) {
    }

    @Override
    public void setDynamicRouteEnabled(boolean enabled) {
    }

    @Override
    public void setLineWidth(int width) {
    }
}
