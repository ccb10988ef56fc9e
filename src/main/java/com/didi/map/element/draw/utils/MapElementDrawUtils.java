package com.didi.map.element.draw.utils;

import com.sdk.poibase.model.minibus.MiniBusStationInfo;

/**
 * Sizes of what the minibus pages draw on the map.
 */
public final class MapElementDrawUtils {

    private MapElementDrawUtils() {
    }

    /**
     * The radius in metres of the service circle around (lat, lng): the station info's bus radius
     * when the server sent one, else defaultRadius.
     */
    public static float calculateCircleRadius(double lat, double lng, MiniBusStationInfo stationInfo, float defaultRadius) {
        if (stationInfo != null && stationInfo.busRadius != null && stationInfo.busRadius.radius > 0) {
            return stationInfo.busRadius.radius;
        }
        return defaultRadius;
    }
}
