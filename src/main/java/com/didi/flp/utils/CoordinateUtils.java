package com.didi.flp.utils;

import com.didi.flp.data_structure.NetLocation;

import java.util.List;

/** Geometry on lon/lat positions: distances, bearings, angle differences, WGS84 to GCJ-02. */
public class CoordinateUtils {
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double EE = 0.00669342162296594323;
    /** Semi-major axis of the ellipsoid the offset formula is defined on. */
    private static final double GCJ_A = 6378245.0;
    /** Integer map coordinates are degrees scaled by this. */
    private static final double INT_COORD_SCALE = 1e6;

    /** Great-circle distance in meters. */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** Initial bearing from the first point to the second, degrees in [0, 360). */
    public static double calculateBearing(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLon = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dLon) * Math.cos(radLat2);
        double x = Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1) * Math.cos(radLat2) * Math.cos(dLon);
        double deg = Math.toDegrees(Math.atan2(y, x));
        return (deg + 360.0) % 360.0;
    }

    public static double bearing(double lon1, double lat1, double lon2, double lat2) {
        return calculateBearing(lon1, lat1, lon2, lat2);
    }

    /** Smallest difference between two headings, degrees in [0, 180]. */
    public static double angleDiff(double a, double b) {
        double d = Math.abs(a - b) % 360.0;
        return d > 180.0 ? 360.0 - d : d;
    }

    public static double angleDifference(double a, double b) {
        return angleDiff(a, b);
    }

    /** The heading {@code offset} degrees on from {@code angle}, in [0, 360). */
    public static double offsetAngle(double angle, double offset) {
        double r = (angle + offset) % 360.0;
        return r < 0 ? r + 360.0 : r;
    }

    /** Moves a position dx meters east and dy meters north; returns {lon, lat}. */
    public static double[] offset(double lon, double lat, double dx, double dy) {
        double dLat = Math.toDegrees(dy / EARTH_RADIUS);
        double dLon = Math.toDegrees(dx / (EARTH_RADIUS * Math.cos(Math.toRadians(lat))));
        return new double[]{lon + dLon, lat + dLat};
    }

    /** Integer map coordinates (degrees x 1e6) to {lon, lat} degrees. */
    public static double[] convertCoordinate(int lon, int lat) {
        return new double[]{lon / INT_COORD_SCALE, lat / INT_COORD_SCALE};
    }

    /**
     * The square tile of side 2 x radius meters (on a spherical Mercator grid) holding the
     * position: {index, row, col, size}; index names the coordinate system (0 WGS84, 1 GCJ-02).
     */
    public static int[] getMeterBounds(double lon, double lat, int radius, String coordType) {
        if (radius <= 0 || Math.abs(lat) >= 85) {
            return null;
        }
        double x = EARTH_RADIUS * Math.toRadians(lon);
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
        int size = radius * 2;
        int index = "gcj".equalsIgnoreCase(coordType) ? 1 : 0;
        return new int[]{index, (int) Math.floor(y / size), (int) Math.floor(x / size), size};
    }

    /** The most trustworthy answer: highest confidence, then best accuracy. */
    public static NetLocation selectBestLocation(List<NetLocation> locations) {
        NetLocation best = null;
        if (locations == null) {
            return null;
        }
        for (NetLocation l : locations) {
            if (l == null) {
                continue;
            }
            if (best == null || l.getConfidence() > best.getConfidence()
                    || (l.getConfidence() == best.getConfidence() && l.getAccuracy() < best.getAccuracy())) {
                best = l;
            }
        }
        return best;
    }

    public static boolean outOfChina(double lon, double lat) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** WGS84 to GCJ-02 (the published offset formula); outside China the input is returned. */
    public static double[] wgs84ToGcj02(double lon, double lat) {
        if (outOfChina(lon, lat)) {
            return new double[]{lon, lat};
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((GCJ_A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (GCJ_A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lon + dLon, lat + dLat};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
