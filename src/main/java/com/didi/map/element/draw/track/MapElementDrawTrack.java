/*
 * Reports the map_vio_link_sw and map_six_five_vio_link_sw events through Omega. Each method fills
 * a fresh HashMap from its arguments and from an optional MapElementDrawInputConfig, adding the
 * parking-line poi id and the user's location only when their sources are non-null, then passes
 * the map to trackOmega. toSceneCode turns the entrance type string into the numeric scene
 * parameter.
 */
package com.didi.map.element.draw.track;

import com.didi.common.map.model.LatLng;
import com.didi.map.element.draw.model.MapElementDrawEntranceType;
import com.didi.map.element.draw.model.MapElementDrawInputConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class MapElementDrawTrack {

    public static void trackVioLinkSwitch(String entranceType, String searchId, MapElementDrawInputConfig config, String lineType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("search_id", searchId);
        params.put("line_type", lineType);
        // A null entranceType throws NullPointerException here, because switching on a null String
        // does so.
        params.put("sence", toSceneCode(entranceType));
        if (config != null) {
            params.put("order_id", config.orderId);
            if (config.parkLineParam != null && config.parkLineParam.address != null) {
                params.put("poi_id", config.parkLineParam.address.poi_id);
            }
            if (config.context != null) {
                // Location is read from the context at report time; when it is null, user_lat and
                // user_lng are left out.
                LatLng lastMapCenter = CommonPoiSelectUtil.getLocationLatLng(config.context);
                if (lastMapCenter != null) {
                    params.put("user_lat", lastMapCenter.latitude);
                    params.put("user_lng", lastMapCenter.longitude);
                }
            }
            params.put("order_id", config.orderId);
        }
        trackOmega("map_vio_link_sw", params);
    }

    public static void trackOmega(String event, Map<String, Object> map) {
        Omega.trackEvent(event, map);
    }

    /**
     * Both home page types map to 1, waiting 2, passenger share 3, departure confirm 4, and any
     * other string to -1.
     */
    public static int toSceneCode(String entranceType) {
        switch (entranceType) {
            case MapElementDrawEntranceType.HOMEPAGE_PAGE :
            case MapElementDrawEntranceType.HOMEPAGE_V8_PAGE: {
                return 1;
            }
            case MapElementDrawEntranceType.WAIT_RSP_PAGE: {
                return 2;
            }
            case MapElementDrawEntranceType.PASSENGER_SHARE_TRACK_PAGE: {
                return 3;
            }
            case MapElementDrawEntranceType.DEPARTURE_CONFIRM_PAGE: {
                return 4;
            }
            default: {
                return -1;
            }
        }
    }

    public static void trackSixFiveVioLinkSwitch(String poiId, String searchId, MapElementDrawInputConfig config) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (config != null) {
            if (config.parkLineParam != null && config.parkLineParam.address != null) {
                params.put("poi_id", config.parkLineParam.address.poi_id);
            }
            if (config.context != null) {
                LatLng lastMapCenter = CommonPoiSelectUtil.getLocationLatLng(config.context);
                if (lastMapCenter != null) {
                    params.put("user_lat", lastMapCenter.latitude);
                    params.put("user_lng", lastMapCenter.longitude);
                }
            }
            // map_kind is the string "1" in six-five mode and "2" otherwise; without a config it
            // is absent.
            params.put("map_kind", config.sixFiveMode ? "1" : "2");
        }
        // Put last, so the poiId argument replaces any poi_id from the parking-line address, even
        // when poiId is null, since HashMap stores null values.
        params.put("poi_id", poiId);
        trackOmega("map_six_five_vio_link_sw", params);
    }
}
