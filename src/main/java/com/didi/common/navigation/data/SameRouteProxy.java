/*
 * Forwards location and route-point updates to an ISameRouteProxyDelegate built by
 * SctxDelegateFactory for the given map. When the map's vendor changes, a registered listener
 * rebuilds the delegate, so later calls reach the delegate that matches the new vendor. If
 * building fails, delegate becomes null and every forwarding method quietly does nothing until a
 * later rebuild succeeds.
 */
package com.didi.common.navigation.data;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.SctxDelegateFactory;
import com.didi.common.navigation.internal.navi.ISameRouteProxyDelegate;

import java.util.List;

public class SameRouteProxy {

    public ISameRouteProxyDelegate delegate;

    /**
     * The delegate is built first, so it exists as soon as the constructor returns. With a null
     * map, one build is still attempted with null and no vendor listener is registered, so no
     * rebuild will ever happen.
     */
    public SameRouteProxy(Map map) {
        createDelegate(map);
        if (map != null) {
            map.addVendorChangeListener(new Map.OnMapVendorChangeListener() {
                @Override
                public void onVendorChange(MapVendor mapVendor) {
                    // The listener holds this proxy and the map, so each vendor switch replaces
                    // the delegate in place; references taken earlier through getDelegate() keep
                    // the old instance.
                    syncDelegate(SameRouteProxy.this, map);
                }
            });
        }
    }

    /**
     * Static entry point the listener uses; it just rebuilds the given proxy's delegate for the
     * map.
     */
    public static void syncDelegate(SameRouteProxy sctxPersonalityProxy, Map map) {
        sctxPersonalityProxy.createDelegate(map);
    }

    public final void createDelegate(Map map) {
        // Any Exception from the factory is swallowed, and delegate is set to null rather than
        // keeping a delegate built for a previous vendor.
        try {
            delegate = SctxDelegateFactory.createSameRouteDelegate(map);
        } catch (Exception e) {
            delegate = null;
        }
    }

    /**
     * May return null when creation failed.
     */
    public ISameRouteProxyDelegate getDelegate() {
        return delegate;
    }

    public void setCurrentLocation(LatLng latLng) {
        // The null check is needed because creation can fail; without it a failed build would turn
        // every update into a NullPointerException.
        if (delegate != null) {
            delegate.setCurrentLocation(latLng);
        }
    }

    public void updateRoutePoints(List<LatLng> pathPointList) {
        if (delegate != null) {
            delegate.updateRoutePoints(pathPointList);
        }
    }

    public void updateLocation(GpsLocation gpsLocation) {
        if (delegate != null) {
            delegate.updateLocation(gpsLocation);
        }
    }

}
