package com.didichuxing.bigdata.dp.locsdk;

/** Geometry on lng/lat pairs used by the location SDK. */
public class EvilTransform {
    private static final double EARTH_RADIUS_METERS = 6378137.0;

    /** Great-circle distance in meters between (lng1, lat1) and (lng2, lat2), in degrees. */
    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** WGS84 (lng, lat) to GCJ02, as {lng, lat}. */
    public static double[] wgs84ToGcj02(double lng, double lat) {
        return com.didi.flp.utils.CoordinateUtils.wgs84ToGcj02(lng, lat);
    }

    /** Inside the China area box, within one grid unit of its edge. */
    public static boolean isNearBoundary(double lng, double lat) {
        ChinaAreaManager manager = ChinaAreaManager.getInstance();
        if (!manager.isInChinaArea(lng, lat)) {
            return false;
        }
        ChinaAreaManager.RestrictLatLngArea a = manager.area;
        double edge = Math.min(Math.min(lng - a.minLongitude, a.maxLongitude - lng),
                Math.min(lat - a.minLatitude, a.maxLatitude - lat));
        return edge < a.unit;
    }
}
