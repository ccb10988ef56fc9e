/*
 * Converts coordinates between LatLng, which holds degrees as doubles, and GeoPoint, which holds
 * integer millionths of a degree. It also sums the path length between two indices of a LatLng
 * list, using TransformUtil.getDistance for each segment. Every method is static and independent
 * of the others; no method here reads the public static fields.
 */
package com.didi.navi.outer.wrapper;

import com.didi.map.common.utils.TransformUtil;
import com.didi.map.core.point.GeoPoint;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.NavigationExtendInfo;
import com.didi.navi.outer.navigation.NavigationLogger;

import java.util.List;

public class NavigationWrapperUtil {

    public static       int                    mode          = 1;

    public static NavigationExtendInfo extendInfo = null;

    public static boolean enabled = false;

    public static int count = 0;

    /**
     * 计算路线上两个点之间的距离
     *
     * @param geoList    路线点串
     * @param startMatch 开始点的索引
     * @param endMatch   结束点的索引
     */
    public static float calculateDistance(List<LatLng> geoList, int startMatch, int endMatch) {
        float dis = 0;
        // Both indices must be inside the list; otherwise, or for a null list, the result is 0.
        // Equal indices give 0 because the loop never runs.
        if (geoList != null && geoList.size() > startMatch && geoList.size() > endMatch) {
            // The walk always goes from the larger index down to the smaller, so argument order
            // does not matter. For example, start 3 and end 1 sums segments 3-2 and 2-1; start 1
            // and end 3 sums the same two segments.
            int direction = startMatch >= endMatch ? 1 : -1;
            int i = direction == 1 ? startMatch : endMatch;
            int end = direction == 1 ?  endMatch : startMatch;
            while(i > end) {
                dis += TransformUtil.getDistance(geoList.get(i),geoList.get(i - 1));
                i--;
            }
            // direction only flips the sign, and abs removes it again.
            return Math.abs(dis * direction);
        }
        return 0f;
    }

    public static GeoPoint toGeoPoint(double latitude, double longitude) {
        // The int cast truncates toward zero, so 1.2345678 degrees becomes 1234567 and the eighth
        // decimal is lost.
        return new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
    }

    public static GeoPoint toGeoPoint(LatLng latLng) {
        return new GeoPoint((int)(latLng.latitude * 1E6), (int)(latLng.longitude * 1E6));
    }

    public static LatLng toLatLng(GeoPoint geoPoint) {
        if(geoPoint == null) {
            return null;
        }

        // A null point gives null instead of throwing.
        return new LatLng(((double)geoPoint.getLatitudeE6()) / 1E6, ((double)geoPoint.getLongitudeE6()) / 1E6);
    }

    @Deprecated
    public static void setLogger(NavigationLogger logger) {}

}
