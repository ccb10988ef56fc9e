/*
 * Web Mercator helpers over a square world worldSize units wide, with x growing east from
 * longitude -180 and y growing south from the top, the equator at worldSize/2. getMapScaleAtLat
 * divides that width by the circumference at a latitude, giving map units per metre, about 6.70 at
 * the equator with the default size. worldSize is a mutable static, so setWorldSize changes later
 * results of both methods.
 */
package com.didi.map.element.draw.utils;

public class MapUtils {


    public static class DiMapPoint {
        public DiMapPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
        public double x;
        public double y;
    }

    public static double worldSize = 256 * 1024 * 1024;//256M
    public static final double EARTH_RADIUS = 6378140;//地球半径

    public static DiMapPoint lngLatToMapPoint(double lat, double lng) {
        double mapDiMX = (lng + 180) * worldSize / 360;
        double y = Math.log(Math.tan((90 + lat) * Math.PI / 360));
        double mapDiMY = (180 - y / (Math.PI / 180)) * worldSize / 360;
        return new DiMapPoint(mapDiMX, mapDiMY);
    }

    public static double getMapScaleAtLat(double lat) {
        /**
         * 计算该纬度处的周长，其中地球的半径为 6378140 米。
         */
        double length = 2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(lat));
        DiMapPoint leftTop = lngLatToMapPoint(lat, -180);
        DiMapPoint rightTop = lngLatToMapPoint(lat, 180);
        double screenWidth = rightTop.x - leftTop.x;
        return screenWidth / length;
    }

    public static void setWorldSize(double diMWorldSize) {
        worldSize = diMWorldSize;
    }


}
