/*
 * Compares geographic coordinates and measures the distance between them on a sphere of radius
 * DEF_R. getDistance converts degrees to radians and applies the spherical law of cosines. The
 * equality helpers either demand an exact coordinate match or accept a small tolerance on each
 * axis. The RpcPoi check builds LatLng values from both POIs' base coordinates and then reuses the
 * exact LatLng check.
 */
package com.didi.sdk.map.common.base.util;

import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.sdk.poibase.model.RpcPoi;

public class LatLngUtil {
    /**
     * 地球半径
     */
    private static double DEF_R = 6370693.5d;

    /**
     * 经纬度转换成弧度时包含的常数
     */
    private static double DEF_PI180 = 0.01745329252d;

    /**
     * 根据两点间经纬度坐标（double值），计算两点间距离，单位为米
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lat1 = (latitude1 * DEF_PI180);
        double lng1 = (longitude1 * DEF_PI180);
        double lat2 = (latitude2 * DEF_PI180);
        double lng2 = (longitude2 * DEF_PI180);
        // s is the cosine of the central angle between the two points, so two equal points give s
        // = 1 and a distance of 0.
        double s = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.cos(lng1 - lng2);
       
        // Rounding can push s slightly past ±1, where Math.acos would return NaN, so s is clamped
        // into range first.
        if (s > 1) {
            s = 1;
        } else if (s < -1) {
            s = -1;
        }
        return (DEF_R * Math.acos(s));
    }

    public static String convert2CooradinateType(MapVendor vendor) {
         // GOOGLE maps to "wgs84"; every other vendor, and null, maps to "gcj02".
         return vendor == MapVendor.GOOGLE ? "wgs84" : "gcj02";
     }

    public static boolean isCompletedSameLatLng(LatLng latLng1, LatLng latLng2) {
        return latLng1 != null && latLng2 != null
                && latLng1.latitude == latLng2.latitude
                && latLng1.longitude == latLng2.longitude;
    }

    public static boolean isCompletedSameRpcpoi(RpcPoi poi1, RpcPoi poi2) {
        // Both POIs must be non-null and have valid base info; in any other case the result is
        // false.
        if (poi1 != null && poi1.isBaseInfoValid() && poi2 != null && poi2.isBaseInfoValid()) {

            LatLng latLng1 = new LatLng(poi1.base_info.lat, poi1.base_info.lng);
            LatLng latLng2 = new LatLng(poi2.base_info.lat, poi2.base_info.lng);

            return isCompletedSameLatLng(latLng1, latLng2);
        }

        return false;
    }

    public static boolean isSameLatLng(com.didi.common.map.model.LatLng latLng1, com.didi.common.map.model.LatLng latLng2) {
        if (latLng1 != null && latLng2 != null) {
            // Each axis may differ by at most the tolerance in isSameLatLngValue; a null on either
            // side gives false.
            if (!isSameLatLngValue(latLng1.latitude, latLng2.latitude) || !isSameLatLngValue(latLng1.longitude, latLng2.longitude)) {
                return false;
            }
            return true;
        }
        return false;
    }

    private static boolean isSameLatLngValue(double v1, double v2) {
        return Math.abs(v1 - v2) <= 9.999999747378752E-6D;
    }
}
