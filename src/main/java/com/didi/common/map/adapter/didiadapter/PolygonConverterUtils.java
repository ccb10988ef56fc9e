package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns shapes the engine draws natively into point lists, for code that needs their outline (for
 * example to fit the camera around a circle).
 */
public class PolygonConverterUtils {

    private static final double EARTH_RADIUS_METERS = 6378137.0;
    private static final int CIRCLE_SEGMENTS = 72;

    /**
     * The outline of a circle of radius metres around center, as CIRCLE_SEGMENTS points on the
     * sphere.
     */
    public static List<LatLng> getCirclePoints(LatLng center, double radius) {
        List<LatLng> points = new ArrayList<>(CIRCLE_SEGMENTS);
        if (center == null || radius <= 0) {
            return points;
        }
        double lat = Math.toRadians(center.latitude);
        double lng = Math.toRadians(center.longitude);
        double d = radius / EARTH_RADIUS_METERS;
        for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
            double bearing = 2 * Math.PI * i / CIRCLE_SEGMENTS;
            double pLat = Math.asin(Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(bearing));
            double pLng = lng + Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(lat),
                    Math.cos(d) - Math.sin(lat) * Math.sin(pLat));
            points.add(new LatLng(Math.toDegrees(pLat), Math.toDegrees(pLng)));
        }
        return points;
    }
}
