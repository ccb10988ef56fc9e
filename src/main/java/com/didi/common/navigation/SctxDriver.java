/*
 * Wraps a driver-navigation delegate that a factory builds for the map's current vendor, and
 * forwards each public call to it. The constructor builds the delegate and, when a map is given,
 * registers a vendor-change listener that rebuilds it, so the delegate field can be swapped at any
 * time. If the factory throws, the field is null and every method does nothing, returning null,
 * false or 0 instead. Only some methods are synchronized on this instance, and the listener's
 * rebuild does not take that lock.
 */
package com.didi.common.navigation;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 司机端导航对外部类
 */
public class SctxDriver {

    /**
     * Read anew on each call, because initDelegate may replace it after a vendor change. Null
     * whenever the factory has failed.
     */
    public ISctxDriverDelegate delegate;

    /**
     * With a null mapView no listener is registered, so the delegate built here is never replaced.
     */
    public SctxDriver(final Context context, final Map mapView) {
        initDelegate(context, mapView);
        if (mapView != null) {
            // 地图厂商切换后重新创建对应的实现
            mapView.addVendorChangeListener(new Map.OnMapVendorChangeListener() {
                @Override
                public void onVendorChange(MapVendor curMapVendor) {
                    // Rebuilds from the same context and map captured by the constructor. The new
                    // delegate starts without the callbacks, icons, logger or route data given to
                    // the old one, since nothing here copies them; callers must set them again.
                    initDelegate(context, mapView);
                }
            });
        }
    }

    /**
     * Final so that subclasses cannot override a method the constructor calls. Any exception from
     * the factory is swallowed and leaves the delegate null, which turns this wrapper into a no-op
     * rather than failing construction.
     */
    public final void initDelegate(Context context, Map mapView) {
        try {
            delegate = SctxDelegateFactory.createSctxDriverDelegate(context, mapView);
        } catch (Exception ex) {
            delegate = null;
        }
    }

    public synchronized void setUpdateInterval(final int updateInterval) {
        if (null != delegate) {
            delegate.setLineWidth(updateInterval);
        }
    }

    /**
     * 设置偏航回调
     */
    public void setOffRouteCallback(final ISearchOffRouteCallback searchOffRouteCallback) {
        if (null != delegate) {
            delegate.setSearchOffRouteCallback(searchOffRouteCallback);
        }
    }

    /**
     * 设置路线搜索回调
     *
     * @param routeCallback 回调对象
     */
    public void setSearchRouteCallback(final ISearchRouteCallback routeCallback) {
        if (null != delegate) {
            delegate.setSearchRouteCallback(routeCallback);
        }
    }


    /**
     * Raw GPS updates are forwarded under the instance lock, like the other position and
     * route-state methods.
     */
    public synchronized void updateLocation(final GpsLocation location, final LatLng gpsPoint) {
        if (null != delegate) {
            delegate.updateLocation(location, gpsPoint);
        }
    }

    /**
     * The event type, label text and point are forwarded unchanged to the delegate's traffic-icon
     * call.
     */
    public void notifyEvent(final int type, final String text, final LatLng eventPoint) {
        if (null != delegate) {
            delegate.setTrafficIcon(type, text, eventPoint);
        }
    }

    /**
     * 设置途经点
     */
    public void setRoutePoints(final List<LatLng> wayPoints) {
        if (null != delegate) {
            delegate.setWayPoints(wayPoints);
        }
    }

    /**
     * 设置路径，或者交通事件
     */
    public void setRouteAndElements(final List<LatLng> routePoints, final List<IMapElement> options) {
        // Points and map elements are passed as two separate lists; any pairing between them is
        // left to the delegate.
        if (null != delegate) {
            delegate.setRouteOverlay(routePoints, options);
        }
    }

    /**
     * routeId, userType and orderStatus reach the delegate's updateStatus in the same order.
     */
    public synchronized void setRouteData(final String routeId, final int userType, final int orderStatus) {
        if (null != delegate) {
            delegate.updateStatus(routeId, userType, orderStatus);
        }
    }

    /**
     * Returns null, not an empty list, when no delegate exists, so callers must check before
     * iterating.
     */
    public synchronized ArrayList<NaviRoute> parseRoutes(DidiNavigation routes) {
        if (null != delegate) {
            return delegate.getNaviRoutes(routes);
        } else {
            return null;
        }
    }

    public synchronized void reset() {
        if (null != delegate) {
            delegate.resetRoute();
        }
    }

    public void setPassedPoints(final List<LatLng> passedPoints) {
        if (null != delegate) {
            delegate.setBusUserPoints(passedPoints);
        }
    }

    public void setTrafficPoints(final List<LatLng> trafficPoints, final List<IMapElement> options) {
        if (null != delegate) {
            delegate.setBusUserOverlay(trafficPoints, options);
        }
    }

    /**
     * Reports false when there is no delegate, so a failed factory reads as not running.
     */
    public boolean isRunning() {
        if (null != delegate) {
            return delegate.isRunning();
        }
        return false;
    }

    public synchronized boolean isStarted() {
        if (null != delegate) {
            return delegate.isSimulating();
        }
        return false;
    }

    public void clearRoute() {
        if (null != delegate) {
            delegate.stop();
        }
    }

    public Marker getMarker() {
        if (null != delegate) {
            return delegate.getCarMarker();
        }
        return null;
    }

    /**
     * Null when no delegate exists, as well as whatever the delegate returns for the car position.
     */
    public LatLng getPosition() {
        if (null != delegate) {
            return delegate.getCarPosition();
        }
        return null;
    }

    public int getProgress() {
        if (null != delegate) {
            return delegate.getRemainTime();
        }
        return 0;
    }

    public LatLng getNextPoint() {
        if (null != delegate) {
            return delegate.getReportCarPosition();
        }
        return null;
    }

    public synchronized boolean isNaviActive() {
        if (null != delegate) {
            return delegate.isDynamicRoute();
        }
        return false;
    }

    /**
     * Reports whether the delegate is simulating.
     */
    public boolean isSimulating() {
        if (null != delegate) {
            return delegate.isSimulating();
        }
        return false;
    }

    /**
     * Unlike updateLocation, this sends the fix to the delegate's matched-location handler.
     */
    public synchronized void updateGps(final GpsLocation location, final LatLng gpsPoint) {
        if (null != delegate) {
            delegate.onMatchedLocation(location, gpsPoint);
        }
    }

    /**
     * The remaining time and traffic text travel with the location in one delegate call, so the
     * status and the position update together.
     */
    public synchronized void updateGpsWithInfo(final GpsLocation location, final int remainTime, final String traffic) {
        if (null != delegate) {
            delegate.onStatusUpdate(location, remainTime, traffic);
        }
    }

    /**
     * Differs from setRouteData: it takes a string order id and calls notifyStatus instead of
     * updateStatus.
     */
    public synchronized void updateStatus(final String routeId, final int userType, final String orderId) {
        if (null != delegate) {
            delegate.notifyStatus(routeId, userType, orderId);
        }
    }

    /**
     * Takes the lock so that starting cannot interleave with the other synchronized updates on
     * this instance.
     */
    public synchronized void startNavigation(final DidiNavigation routes) {
        if (null != delegate) {
            delegate.startNavi(routes);
        }
    }

    public synchronized void stopNavigation(final DidiNavigation routes) {
        if (null != delegate) {
            delegate.stop();
        }
    }

    /**
     * Sets the bitmap of the car marker that getMarker returns.
     */
    public void setCarIcon(final BitmapDescriptor bitmapDescriptor) {
        if (null != delegate) {
            delegate.setCarMarkerBitmap(bitmapDescriptor);
        }
    }

    public void setTheme(String driverId) {
        if (null != delegate) {
            delegate.setDriverPhoneNumber(driverId);
        }
    }

    /**
     * Both the multi flag and the type are handed over together in a single call.
     */
    public void setNavType(final boolean isMulti, final DriverNavType navType) {
        if (null != delegate) {
            delegate.setDriverNavType(isMulti, navType);
        }
    }

    public void setDriverProperty(final DriverProperty properties) {
        if (null != delegate) {
            delegate.setDriverProperty(properties);
        }
    }

    public void setLocationListener(final ILocationChangedListener listener) {
        if (null != delegate) {
            delegate.setLocationListener(listener);
        }
    }

    public void setRouteIcon(final BitmapDescriptor bitmapDescriptor) {
        if (null != delegate) {
            delegate.setIconBitmap(bitmapDescriptor);
        }
    }

    public void setAutoZoom(final boolean isAutoZoom) {
        if (null != delegate) {
            delegate.setDynamicRouteEnabled(isAutoZoom);
        }
    }

    /**
     * Set the logger again after a vendor change, since the rebuilt delegate does not inherit it.
     */
    public void setLogger(NavLogger logger) {
        if (null != delegate) {
            delegate.setNavLogger(logger);
        }
    }

    /**
     * 设置导航监听
     *
     * @param callback 导航监听
     */
    public void setNavigationCallback(INavigationCallback callback) {
        if (null != delegate) {
            delegate.setNavigationCallback(callback);
        }
    }

    /**
     * Arguments keep the order top, left, bottom, right when passed to the delegate's line margin.
     */
    public void setPadding(int top, int left, int bottom, int right) {
        if (null != delegate) {
            delegate.setLineMargin(top, left, bottom, right);
        }
    }

}
