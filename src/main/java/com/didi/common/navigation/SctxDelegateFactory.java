/*
 * Creates the navigation delegate that matches the map's current vendor. Each method reads the
 * vendor from the map, picks an adapter class for it, instantiates it through reflection, and
 * returns it only if it implements the expected interface. Adapter classes are loaded by name. An
 * adapter missing from the classpath, a missing constructor or a constructor that throws is caught
 * and gives a null result. A vendor with no case also yields null.
 */
package com.didi.common.navigation;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.navigation.adapter.didiadapter.DidiSameRouteProxy;
import com.didi.common.navigation.internal.navi.ISameRouteProxyDelegate;
import com.didi.common.navigation.internal.sctx.ISctxDriverDelegate;
import com.didi.common.navigation.internal.sctx.ISctxPassengerDelegate;

import java.lang.reflect.Constructor;

public class SctxDelegateFactory {

    /**
     * Driver delegates exist for GOOGLE, TENCENT and DIDI, each built through a public (Context,
     * Map) constructor; any other vendor leaves the result null.
     */
    public static ISctxDriverDelegate createSctxDriverDelegate(Context context, Map mapView) {
        ISctxDriverDelegate delegate = null;
        // This read sits outside the try block, so a null map throws NullPointerException to the
        // caller; SctxDriver.initDelegate catches it.
        MapVendor vendorType = mapView.getMapVendor();
        try {
            // Switching on a null vendor throws NullPointerException inside the try, which is
            // caught, so the method returns null.
            switch (vendorType) {
                case GOOGLE:
                    Constructor constructor = Class.forName("com.didi.common.navigation.adapter.googleadapter.GoogleSctxDriver").getConstructor(Context.class, Map.class);
                    Object googleDelegate = constructor.newInstance(context, mapView);
                    // The instanceof check turns a loaded class that does not implement the
                    // interface into a null result instead of a ClassCastException.
                    if (googleDelegate instanceof ISctxDriverDelegate) {
                        delegate = (ISctxDriverDelegate) googleDelegate;
                    }
                    break;
                case TENCENT:
                    Constructor serverConstructor = Class.forName("com.didi.common.navigation.adapter.tencentadapter.TencentSctxDriver").getConstructor(Context.class, Map.class);
                    Object tencentDelegate = serverConstructor.newInstance(context, mapView);
                    if (tencentDelegate instanceof ISctxDriverDelegate) {
                        delegate = (ISctxDriverDelegate) tencentDelegate;
                    }
                    break;
                case DIDI:
                    Constructor driverConstructor = Class.forName("com.didi.common.navigation.adapter.didiadapter.DiDiSctxDriver").getConstructor(Context.class, Map.class);
                    Object didiDelegate = driverConstructor.newInstance(context, mapView);
                    if (didiDelegate instanceof ISctxDriverDelegate) {
                        delegate = (ISctxDriverDelegate) didiDelegate;
                    }
                    break;
            }
        } catch (Exception e) {
            e.toString();
        }
        return delegate;
    }

    /**
     * Passenger-side counterpart of createSctxDriverDelegate for the DIDI vendor: its adapter is
     * loaded by name with its (Context, Map, String key) constructor; null for other vendors, or
     * when it is absent or fails.
     */
    public static ISctxPassengerDelegate createSctxPassengerDelegate(Context context, Map mapView, String mapKey) {
        ISctxPassengerDelegate delegate = null;
        MapVendor vendorType = mapView.getMapVendor();
        try {
            switch (vendorType) {
                case DIDI:
                    Object didiDelegate = Class.forName("com.didi.common.navigation.adapter.didiadapter.DiDiSctxPassenger").getConstructor(Context.class, Map.class, String.class).newInstance(context, mapView, mapKey);
                    if (didiDelegate instanceof ISctxPassengerDelegate) {
                        delegate = (ISctxPassengerDelegate) didiDelegate;
                    }
                    break;
            }
        } catch (Exception e) {
            e.toString();
        }
        return delegate;
    }

    /**
     * Same-route proxies exist for TENCENT and DIDI, both created through their no-argument
     * constructors; other vendors give null.
     */
    public static ISameRouteProxyDelegate createSameRouteDelegate(Map mapView) {
        ISameRouteProxyDelegate delegate = null;
        MapVendor vendorType = mapView.getMapVendor();
        try {
            switch (vendorType) {
                case TENCENT:
                    Object tencentDelegate = Class.forName("com.didi.common.navigation.adapter.tencentadapter.TencentSameRouteProxy").newInstance();
                    if (tencentDelegate instanceof ISameRouteProxyDelegate) {
                        delegate = (ISameRouteProxyDelegate) tencentDelegate;
                    }
                    break;
                case DIDI:
                    // DIDI uses the class literal rather than a name lookup, so this proxy is
                    // referenced at compile time. Its no-argument constructor leaves the proxy's
                    // context null and skips NetUtils.init.
                    Object delegateDiDi = DidiSameRouteProxy.class.newInstance();
                    if (delegateDiDi instanceof ISameRouteProxyDelegate) {
                        delegate = (ISameRouteProxyDelegate) delegateDiDi;
                    }
                    break;
            }
        } catch (Exception e) {
            e.toString();
        }
        return delegate;
    }
}
