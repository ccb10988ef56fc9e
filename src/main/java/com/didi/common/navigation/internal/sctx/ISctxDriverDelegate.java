/*
 * Defines, as an abstract class with no fields and no concrete methods, the operations a
 * driver-side component offers. These cover taking in GPS fixes and matched points, drawing route,
 * waypoint and bus-user overlays, starting real or simulated navigation with a given
 * DidiNavigation, and answering state queries such as running, simulating or navigating. Order
 * status comes in through updateStatus, onStatusUpdate and notifyStatus, while listeners, loggers
 * and line styling are installed through setters. All state these queries report lives in the
 * implementation.
 */
package com.didi.common.navigation.internal.sctx;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机端业务处理Delegate
 */
public abstract class ISctxDriverDelegate {

    /**
     * updateLocation and onMatchedLocation have the same GpsLocation and LatLng parameters; both
     * are abstract, so an implementation must define each, even if one simply forwards to the
     * other.
     */
    public abstract void updateLocation(GpsLocation gpsLocation, LatLng matchPoint);

    public abstract void setSearchRouteCallback(ISearchRouteCallback delegate);

    public abstract void setTrafficIcon(final int type, final String text, final LatLng position);

    public abstract void setWayPoints(final List<LatLng> wayPoints);

    public abstract void setRouteOverlay(final List<LatLng> lineOverlay, final List<IMapElement> customOverlay);

    public abstract void updateStatus(String orderId, int orderStatus, int subphase);

    /**
     * Returns the concrete ArrayList type and needs the DidiNavigation passed in, because this
     * class keeps no reference to one.
     */
    public abstract ArrayList<NaviRoute> getNaviRoutes(final DidiNavigation navi);

    public abstract void resetRoute();

    public abstract void setBusUserPoints(List<LatLng> list);

    public abstract void setBusUserOverlay(List<LatLng> list, List<IMapElement> customOverlay);

    /**
     * isRunning, isSimulating, isNavigating and isDynamicRoute are separate boolean queries, and
     * nothing declared here fixes how they relate to each other.
     */
    public abstract boolean isRunning();

    public abstract boolean isSimulating();

    public abstract void stop();

    public abstract Marker getCarMarker();

    public abstract LatLng getCarPosition();

    public abstract int getRemainTime();

    public abstract LatLng getReportCarPosition();

    public abstract boolean isDynamicRoute();

    public abstract boolean isNavigating();

    public abstract void onMatchedLocation(GpsLocation gpsLocation, LatLng matchPoint);

    public abstract void onStatusUpdate(GpsLocation gpsLocation, int orderStatus, String drvierId);

    /**
     * The parameters here, and the boolean in setDriverNavType, carry only positional names, so
     * their meaning is set by the implementation.
     */
    public abstract void notifyStatus(String param1, int param2, String param3);

    /**
     * Like getNaviRoutes, both start methods are given the DidiNavigation to act on instead of
     * reading a stored one.
     */
    public abstract void startNavi(DidiNavigation navi);

    public abstract void startSimulate(DidiNavigation navi);

    public abstract void setCarMarkerBitmap(BitmapDescriptor bitmap);

    public abstract void setDriverPhoneNumber(String phoneNumber);

    public abstract void setDriverNavType(boolean param1, DriverNavType type);

    public abstract void setDriverProperty(DriverProperty mDriverProperty);

    public abstract void setLocationListener(ILocationChangedListener listener);

    public abstract void setIconBitmap(final BitmapDescriptor turningPointIcon);

    public abstract void setDynamicRouteEnabled(final boolean enabled);

    public abstract void setNavLogger(final NavLogger logger);

    public abstract void setSearchOffRouteCallback(final ISearchOffRouteCallback callback);

    public abstract void setNavigationCallback(final INavigationCallback callback);

    public abstract void setLineWidth(int width);

    public abstract void setLineMargin(int left, int top, int right, int bottom);
}
