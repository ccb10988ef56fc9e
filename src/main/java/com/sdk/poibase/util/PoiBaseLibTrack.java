/*
 * Reports POI-library failures and network interface state as Omega events. Each method builds a
 * fresh map of fields and sends it with Omega.trackEvent under a fixed event name.
 */
package com.sdk.poibase.util;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class PoiBaseLibTrack {

    public static final int TYPE_CONNECTION_ERROR = 1;
    public static final int TYPE_OTHER_ERROR = 2;

    public static final String NETWORK_INTERFACE_STATE_EVENT = "tech_map_network_interface_state";
    public static boolean mapInitTracked;
    public static boolean searchTracked;
    public static boolean httpTracked;
    public static boolean networkTracked;
    public static boolean locationTracked;
    public static boolean routeTracked;
    public static final String TAG = "PoiBaseLibTrack";

    public static void trackDataInitError(String errorMsg) {
        Map<String, Object> map = new HashMap<>();
        map.put("error_msg", errorMsg);
        Omega.trackEvent("tech_poi_base_lib_data_init_error", map);
    }

    public static void trackHttpFailDefault(String name, boolean hasType, int type, Exception e) {
        trackHttpResFail(name, hasType, type, e, null);
    }

    /**
     * When hasType is true, a type of 0 suppresses the event entirely. When hasType is false, the
     * type is derived from the exception: TYPE_CONNECTION_ERROR (1) if NetUtils.isNetworkError(e)
     * reports a network error, otherwise TYPE_OTHER_ERROR (2). The extra entries are merged last,
     * so an extra "name" or "type" key overrides the computed one.
     */
    public static void trackHttpResFail(String name, boolean hasType, int type, Exception e, Map<String, Object> extra) {
        if (hasType) {
            if (type == 0) {
                return;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        if (hasType) {
            map.put("type", type);
        } else {
            map.put("type", NetUtils.isNetworkError(e) ? PoiBaseLibTrack.TYPE_CONNECTION_ERROR : PoiBaseLibTrack.TYPE_OTHER_ERROR);
        }
        if (extra != null) {
            map.putAll(extra);
        }
        Omega.trackEvent("tech_map_http_res_fail", map);
    }

    public static void trackNetworkInterfaceState(String interfaceName, int productId
            , int errno, int loc) {
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", productId);
        map.put("error_code", errno);
        map.put("network_interface_type",loc);
        Omega.trackEvent(NETWORK_INTERFACE_STATE_EVENT,map);
    }
}
