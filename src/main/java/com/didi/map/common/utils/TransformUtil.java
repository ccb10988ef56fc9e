package com.didi.map.common.utils;

import com.didi.map.core.point.DoublePoint;
import com.didi.map.outer.model.LatLng;

/**
 * Geodesy helpers.
 */
public final class TransformUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    private TransformUtil() {
    }

    /** Great-circle distance in meters between two coordinates (haversine). */
    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Great-circle distance in meters between two coordinates; 0 if either is missing. */
    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0;
        }
        return distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    /** The Web-Mercator point of the coordinate in meters, x east and y south (as on screen). */
    public static DoublePoint latLngToDoublePoint(LatLng latLng) {
        double x = Math.toRadians(latLng.longitude) * EARTH_RADIUS;
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude));
        double y = -Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
        return new DoublePoint(x, y);
    }

    /** The coordinate of a Web-Mercator point in meters. */
    public static LatLng doublePointToLatLng(DoublePoint point) {
        double lng = Math.toDegrees(point.x / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(-point.y / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
