/*
 * Tests whether a map coordinate lies inside a polygon by projecting the vertices and the point to
 * screen pixels with the map's current projection. It then runs a ray-casting test on those pixel
 * points. Null or empty inputs and a missing projection give false.
 */
package com.didi.common.map.util;

import android.graphics.PointF;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class PolygonUtil {

    /**
     * 判断点LatLng点是否在PolygonOptions中
     * @param map
     * @param polygonOptions
     * @param latLng
     * @return
     */
    public static boolean isPointInPolygonOptions(Map map, PolygonOptions polygonOptions, LatLng latLng){
        if(null == polygonOptions){
            return false;
        }
        return isLatLngInPolygon(map, polygonOptions.getPoints(), latLng);
    }

    public static boolean isLatLngInPolygon(Map map, List<LatLng> points, LatLng point) {
        if (CollectionUtil.isEmpty(points) || point == null || map == null || map.getProjection() == null) {
            return false;
        }

        List<PointF> proPoints = new ArrayList<>();
        for (LatLng latLng : points) {
            // Null vertices are skipped, so the polygon closes over the remaining ones.
            if (latLng != null) {
                proPoints.add(map.getProjection().toScreenLocation(latLng));
            }
        }
        return isPointFInPolygon(proPoints, map.getProjection().toScreenLocation(point));
    }

    public static boolean isPointFInPolygon(List<PointF> points, PointF point) {
        if (CollectionUtil.isEmpty(points) || point == null) {
            return false;
        }

        int polygonSides = points.size();

        return isPointInsidePolygon(points.toArray(new PointF[polygonSides]), point);
    }

    // Ray casting: each polygon edge crossed by a horizontal ray from the point flips the result.
    public static boolean isPointInsidePolygon(PointF[] polygon, PointF point) {
        // j trails i by one and starts at the last vertex, so the first edge tested joins the last
        // vertex back to the first.
        int j = polygon.length - 1;
        boolean oddNodes = false;
        for (int i = 0; i < polygon.length; i++) {
            // Only edges that straddle the point's y pass this test, so the divisor below is never
            // zero.
            if ((polygon[i].y > point.y) != (polygon[j].y > point.y)) {
                // For the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the right
                // edge crosses at x = 10; since 5 < 10 the flag flips once, and the result is
                // true.
                if (point.x < (polygon[j].x - polygon[i].x) * (point.y - polygon[i].y) / (polygon[j].y - polygon[i].y) + polygon[i].x) {
                    oddNodes = !oddNodes;
                }
            }
            j = i;
        }
        return oddNodes;
    }
}
