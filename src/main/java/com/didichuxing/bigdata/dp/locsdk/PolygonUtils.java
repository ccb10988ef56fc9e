/*
 * Tests points against polygons given as lists of [x, y] vertices and parses such polygons from a
 * compact string. parsePolygons builds the lists, and isInAnyPolygon checks a longitude and
 * latitude pair against each of them. isInPolygon applies a bounding-box filter before an even-odd
 * ray-casting test.
 */
package com.didichuxing.bigdata.dp.locsdk;

import java.util.ArrayList;
import java.util.List;

public class PolygonUtils {

    public static boolean isInPolygon(double[] point, List<double[]> polygon) {
        // Fewer than three vertices cannot enclose an area, so such lists never contain a point.
        if (polygon == null || polygon.size() < 3) {
            return false;
        }

        // 先检查点是否在多边形的边界框内（快速过滤）
        if (!isInsideBoundingBox(point, polygon)) {
            return false;
        }

        double x = point[0];
        double y = point[1];
        int n = polygon.size();
        boolean inside = false;

        for (int i = 0; i < n; i++) {
            double[] pi = polygon.get(i);
            // The modulo pairs the last vertex with the first, so the polygon need not repeat its
            // starting point.
            double[] pj = polygon.get((i + 1) % n);

            // A ray is cast from the point in the +x direction, and each edge it crosses flips
            // inside. The half-open test counts an edge only when it straddles y, which also keeps
            // pj[1] - pi[1] nonzero in the division. For the square (0,0),(10,0),(10,10),(0,10)
            // and the point (5,5), only the edge at x = 10 lies right of the point, so the result
            // is true.
            if (((pi[1] < y && pj[1] >= y) || (pj[1] < y && pi[1] >= y)) &&
                    (pi[0] + (pj[0] - pi[0]) * (y - pi[1]) / (pj[1] - pi[1]) > x)) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static boolean isInsideBoundingBox(double[] point, List<double[]> polygon) {
        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        // The box edges are inclusive, so a point lying on one goes on to the exact test.
        for (double[] vertex : polygon) {
            minX = Math.min(minX, vertex[0]);
            maxX = Math.max(maxX, vertex[0]);
            minY = Math.min(minY, vertex[1]);
            maxY = Math.max(maxY, vertex[1]);
        }

        // 检查点是否在最小外接矩形内
        return point[0] >= minX && point[0] <= maxX && point[1] >= minY && point[1] <= maxY;
    }

    /**
     * 测试点是否在多个多边形内
     * @param lng 经度
     * @param lat 纬度
     * @param polygonCoords 多多边形坐标列表
     * @return true 表示在某个多边形内，false 表示不在
     */
    public static boolean isInAnyPolygon(double lng, double lat, List<List<double[]>> polygonCoords) {
        double[] point = new double[]{lng, lat};
        // Returns at the first polygon containing the point; an empty list gives false.
        for (List<double[]> coords : polygonCoords) {
            if (isInPolygon(point, coords)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析多边形坐标字符串
     * @param polygonsStr 多边形坐标字符串，格式为：x,y;x,y;x,y|x,y;x,y;x,y
     * @return List<List<double[]>> 多边形坐标列表，每个多边形为一个坐标点列表，坐标点按字符串中的顺序保存为 [x, y]
     */
    public static List<List<double[]>> parsePolygons(String polygonsStr) {
        List<List<double[]>> allPolygons = new ArrayList<>();
        
        if (polygonsStr == null || polygonsStr.isEmpty()) {
            return allPolygons;
        }
        
        // 按 | 分割多个多边形
        String[] polygonStrings = polygonsStr.split("\\|");
        
        for (String polygonStr : polygonStrings) {
            if (polygonStr == null || polygonStr.trim().isEmpty()) {
                continue;
            }
            
            // 解析单个多边形的坐标点
            List<double[]> coords = new ArrayList<>();
            String[] pointStrings = polygonStr.split(";");
            
            for (String pointStr : pointStrings) {
                if (pointStr == null || pointStr.trim().isEmpty()) {
                    continue;
                }
                
                // 解析每个坐标点 x,y -> [x, y]
                String[] latLng = pointStr.split(",");
                // A point with other than exactly two comma-separated parts is skipped, as is one
                // that fails to parse. For "1,2;3,4;x,5;6,7" the polygon keeps [1,2], [3,4] and
                // [6,7].
                if (latLng.length == 2) {
                    try {
                        double x = Double.parseDouble(latLng[0].trim());
                        double y = Double.parseDouble(latLng[1].trim());
                        coords.add(new double[]{x, y});
                    } catch (NumberFormatException e) {
                        // 跳过无效的坐标点
                        continue;
                    }
                }
            }
            
            // 至少需要3个坐标点才能构成多边形
            if (coords.size() >= 3) {
                allPolygons.add(coords);
            }
        }
        
        return allPolygons;
    }
}
