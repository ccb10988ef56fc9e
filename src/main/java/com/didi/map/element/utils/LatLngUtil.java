/*
 * Static helpers for map coordinates: choosing a coordinate system label by map vendor, comparing
 * points exactly or within a tolerance, comparing POIs by their base coordinates, and computing
 * the spherical distance between two longitude/latitude pairs.
 */
package com.didi.map.element.utils;

import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.sdk.poibase.model.RpcPoi;

public class LatLngUtil {

    public static double DEG_TO_RAD = 0.01745329252;

    public static double EARTH_RADIUS = 6370693.5;

    public static String getCoordinateSystem(MapVendor mapVendor) {
        // Only GOOGLE maps to wgs84; every other vendor, including null, gets gcj02.
        return mapVendor == MapVendor.GOOGLE ? "wgs84" : "gcj02";
    }

    public static boolean isSameLatLng(LatLng latlng1, LatLng latlng2) {
        return latlng1 != null && latlng2 != null && latlng1.latitude == latlng2.latitude
                && latlng1.longitude == latlng2.longitude;
    }

    public static boolean isSameLatLngApprox(LatLng latlng1, LatLng latlng2) {
        return latlng1 != null && latlng2 != null && isNearlyEqual(latlng1.latitude, latlng2.latitude)
                && isNearlyEqual(latlng1.longitude, latlng2.longitude);
    }

    public static boolean isNearlyEqual(double a, double b) {
        // Each axis is checked on its own against a 1e-5 tolerance, which is a float literal
        // widened to double.
        return Math.abs(a - b) <= 1.0E-5f;
    }

    public static boolean isSamePoiLocation(RpcPoi poi1, RpcPoi poi2) {
        return poi1 != null && poi1.isBaseInfoValid() && poi2 != null && poi2.isBaseInfoValid()
                && isSameLatLng(new LatLng(poi1.base_info.lat, poi1.base_info.lng), new LatLng(poi2.base_info.lat, poi2.base_info.lng));
    }

    /**
     * Uses the spherical law of cosines, with longitude passed before latitude for each point;
     * identical points give cosAngle 1 and a distance of 0.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double lat1Rad = DEG_TO_RAD * lat1;
        double lat2Rad = DEG_TO_RAD * lat2;
        double lngDeltaRad = DEG_TO_RAD * lng1 - DEG_TO_RAD * lng2;
        double cosAngle = Math.sin(lat1Rad) * Math.sin(lat2Rad) + Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.cos(lngDeltaRad);
        // Rounding can push cosAngle just past ±1, where Math.acos would return NaN.
        if (cosAngle > 1.0d) {
            cosAngle = 1.0d;
        } else if (cosAngle < -1.0d) {
            cosAngle = -1.0d;
        }
        return Math.acos(cosAngle) * EARTH_RADIUS;
    }
}
