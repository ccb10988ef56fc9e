/*
 * Turns traffic segment data for a route into a longer point list with a color table, both stored
 * on a PolylineOptions. The two public entry points that take segment data reduce it to flat
 * triples, each paired with one interpolated LatLng. They then pass both to
 * genLineColorsWithStEnPoints. That method rebuilds the options' polyline point list by splicing
 * the interpolated points between the original points, and rewrites the map from original to
 * spliced indices. It then turns status and index pairs into colors() through getPolyLineColors.
 * The options' point list must be set first, and each public method reports exceptions through
 * CrashTryCatcher instead of throwing them.
 */
package com.didi.map.common.utils;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didi.map.core.point.DoublePoint;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LineStatus;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.util.CrashTryCatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class LineColorGeneratorUtil {
    /**
     * Distance at or below which an interpolated point counts as lying on the last point already
     * spliced in, so it is not added. The field is public and mutable, so a change applies to
     * every later call. The float literal is widened to double, so the stored value is that
     * float's value, not exactly 0.01.
     */
    public static double POINT_INSERT_THRESHOLD = 0.01f;

    /**
     * shapeOffsetRatio 偏移的百分比， 在2个点的在世界坐标系下面的位置
     */
    private static LatLng calculatePositionBetween2PointsWithRatio(
            LatLng stLatLng, LatLng enLatLng, float shapeOffsetRatio) {
        // The ratio is a percentage of the way from start to end. At 0 or 100 the projection is
        // skipped and a copy of the endpoint is returned.
        if (shapeOffsetRatio == 0) {
            return new LatLng(stLatLng.latitude, stLatLng.longitude);
        }

        if (shapeOffsetRatio == 100) {
            return new LatLng(enLatLng.latitude, enLatLng.longitude);
        }

        // Interpolation happens in the plane that TransformUtil projects to, not in latitude and
        // longitude, and stPointRef is moved in place. For example, a ratio of 25 moves it a
        // quarter of the way toward the end point before it is converted back.
        DoublePoint stPointRef = TransformUtil.latLngToDoublePoint(stLatLng);
        DoublePoint enPointRef = TransformUtil.latLngToDoublePoint(enLatLng);

        stPointRef.x += (enPointRef.x - stPointRef.x) * (shapeOffsetRatio / 100);
        stPointRef.y += (enPointRef.y - stPointRef.y) * (shapeOffsetRatio / 100);

        return TransformUtil.doublePointToLatLng(stPointRef);
    }

    /**
     * 根据接口返回的matchindex 和shapeoffset计算一组对应的 colors
     */
    public static void genLineColorsWithShapeOffsetRatio(PolylineOptions oPolylineOptions, LineStatus lineStatus) {
        try {
            List<LatLng> listLatlngs = oPolylineOptions.getPoints();

            if (listLatlngs == null) {
                throw new IllegalStateException("need set listLatlngs first");
            }

            List<Integer> newListIdStatus = new ArrayList<Integer>();
            List<LatLng> listStEnPoints = new ArrayList<LatLng>();

            // An item that starts and ends at the same index and ratio covers no length. It adds
            // neither a triple nor a point, which keeps the two lists the same length.
            for (LineStatus.Item item : lineStatus.items) {
                if (item.startIndex == item.endIndex && item.startShapeOffsetRatio == item.endShapeOffsetRatio) {
                    continue;
                }

                // Triple layout is status, start index, end index. genLineColorsWithStEnPoints
                // reads the status at i*3 and the point index at i*3+1.
                newListIdStatus.add(item.status);
                newListIdStatus.add(item.startIndex);
                newListIdStatus.add(item.endIndex);

                // A start index past the point list abandons the whole call, so no colors are
                // generated for any item.
                if (item.startIndex >= listLatlngs.size()) {
                    return;
                }
                LatLng stLatLng = listLatlngs.get(item.startIndex);
                LatLng enLatLng;
                // The last point has no following segment, so the ratio is forced to 0 and the
                // inserted point equals that point. The 0 is also written back into the caller's
                // item.
                if (item.startIndex + 1 >= listLatlngs.size()) {
                    item.startShapeOffsetRatio = 0;
                    enLatLng = stLatLng;
                } else {
                    enLatLng = listLatlngs.get(item.startIndex + 1);
                }

                listStEnPoints.add(
                        calculatePositionBetween2PointsWithRatio(stLatLng, enLatLng, item.startShapeOffsetRatio));
            }

            genLineColorsWithStEnPoints(oPolylineOptions, newListIdStatus, listStEnPoints);
        } catch (Exception e) {
            CrashTryCatcher.reportCrash(e);
        }
    }

    /**
     * 和genLineColorsWithShapeOffsetRatio的区别是，自己计算matchpointIndex跟offset的比例
     */
    public static void genLineColorsWithShapeOffsetRatio2(PolylineOptions oPolylineOptions,
                                                          List<Integer> traffic,
                                                          List<Integer> insertFlag) {
        try {
            List<LatLng> listLatlngs = oPolylineOptions.getPoints();

            if (listLatlngs == null) {
                throw new IllegalStateException("need set listLatlngs first");
            }

            List<LatLng> listStEnPoints = new ArrayList<LatLng>();
            // traffic is a flat list of triples, and integer division ignores one or two trailing
            // values. insertFlag gives one percentage per triple along the segment from
            // matchpointIndex to the next point. It needs at least trafficCount entries, or the
            // exception aborts the call.
            int trafficCount = traffic.size() / 3;
            List<Integer> newTraffic = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < trafficCount; i++) {
                int id = insertFlag.get(i);
                int matchpointPos = i * 3 + 1;
                int matchpointIndex = traffic.get(matchpointPos);
                int offsetPos = i * 3 + 2;
                int offsetShape = traffic.get(offsetPos);
                if (matchpointIndex >= listLatlngs.size()) {
                    return;
                }

                //id = 0 matchpointIndex = offsetShape
                if ((i + 1 < insertFlag.size()) && (insertFlag.get(i + 1) == 0) && (matchpointIndex == offsetShape) && (id == 0)) {
                    continue;
                }
                // The kept triple is copied unchanged, so newTraffic and listStEnPoints stay
                // aligned one to one.
                newTraffic.add(traffic.get(i * 3));
                newTraffic.add(traffic.get(i * 3 + 1));
                newTraffic.add(traffic.get(i * 3 + 2));
                LatLng stLatLng = listLatlngs.get(matchpointIndex);
                LatLng enLatLng;
                // At the last point the percentage is reset to 0, so the inserted point is that
                // point itself. The log shows the reset value.
                if (matchpointIndex + 1 >= listLatlngs.size()) {
                    enLatLng = stLatLng;
                    id = 0;
                } else {
                    enLatLng = listLatlngs.get(matchpointIndex + 1);
                }
                sb.append(matchpointIndex + " | " + traffic.get(offsetPos) + " | " + traffic.get(i * 3) + " | " + id + "\n");
                listStEnPoints.add(
                        calculatePositionBetween2PointsWithRatio(stLatLng, enLatLng, id));
            }

            HWLog.log("setLineTraffics", "update:" + sb.toString());

            genLineColorsWithStEnPoints(oPolylineOptions, newTraffic, listStEnPoints);
        } catch (Exception e) {
            CrashTryCatcher.reportCrash(e);

        }
    }

    /**
     * Triples are consumed in list order while original points are walked in ascending order. The
     * triples must therefore be ordered by point index for each inserted point to land in its own
     * segment.
     */
    public static void genLineColorsWithStEnPoints(PolylineOptions oPolylineOptions,
                                                   List<Integer> listIdStatus,
                                                   List<LatLng> listStEnPoints) {
        try {
            List<LatLng> listLatlngs = oPolylineOptions.getPoints();
            // polyLinePoints and pIndexMap belong to the options and are cleared and refilled in
            // place, so both must be non-null.
            List<LatLng> polyLinePoints = oPolylineOptions.getPolyLinePoints();
            Map<Integer, Integer> pIndexMap = oPolylineOptions.getPointIndexMap();

            if (listLatlngs == null) {
                throw new IllegalStateException("need set listLatlngs first");
            }
            // With no segment data, the spliced list becomes a copy of the original points and
            // each index maps to itself. No colors are set in this case.
            if (listIdStatus == null || listIdStatus.size() <= 0 || listStEnPoints == null
                    || listStEnPoints.size() <= 0) {
                polyLinePoints.clear();
                polyLinePoints.addAll(listLatlngs);

                pIndexMap.clear();
                for (int i = 0; i < listLatlngs.size(); i++) {
                    pIndexMap.put(i, i);
                }
                return;
            }
            int pSize = listLatlngs.size();
            int stTraffic = 0;
            List<Integer> polyLineStatus = new ArrayList<>();
            // An empty point list returns before anything is cleared, which leaves the previous
            // spliced list and map in place.
            if (pSize <= 0) {
                return;
            }

            pIndexMap.clear();
            polyLinePoints.clear();
            HashMap<Integer, Integer> pIndexTrafficCountMap = new HashMap<Integer, Integer>();
            // 计算每个点的插入点个数
            int listIdStatusSize = listIdStatus.size() / 3;
            for (int i = 0; i < listIdStatusSize; i++) {
                int pIndex;
                if (listIdStatus.get(i * 3 + 1) == null) {
                    if (i <= 0) {
                        // A null start index with no usable previous end index drops that triple's
                        // point without counting the triple.
                        listStEnPoints.remove(i);
                        // 异常情况
                        continue;
                    } else if (listIdStatus.get(i * 3 - 1) == null) {
                        // 异常情况
                        listStEnPoints.remove(i);
                        continue;
                    } else {
                        pIndex = listIdStatus.get(i * 3 - 1);
                    }
                } else {
                    pIndex = listIdStatus.get(i * 3 + 1);
                }

                if (pIndexTrafficCountMap.get(pIndex) == null) {
                    pIndexTrafficCountMap.put(pIndex, 1);
                } else {
                    pIndexTrafficCountMap.put(pIndex, pIndexTrafficCountMap.get(pIndex) + 1);
                }

            }
            // 初始化
            int pIndexPolyLine;
            // pIndexPolyLine is the spliced index of the last original point appended. insertCount
            // counts points inserted within the current segment.
            int insertCount = 0;

            pIndexMap.put(stTraffic, 0); // 第一个肯定不会插入点
            polyLinePoints.add(listLatlngs.get(stTraffic));
            pIndexPolyLine = stTraffic;
            for (int pIndex = stTraffic; pIndex < pSize - 1; pIndex++) {
                // A segment with no triples only appends the next original point and maps it.
                if (pIndexTrafficCountMap.get(pIndex) == null) { // 没有插点情况
                    pIndexPolyLine++;

                    pIndexMap.put(pIndex + 1, pIndexPolyLine);
                    polyLinePoints.add(listLatlngs.get(pIndex + 1));
                    continue;
                } else { // 一个点有插点情况
                    int count = pIndexTrafficCountMap.get(pIndex);
                    boolean isFirstStEN = true;
                    for (int i = 0; i < count; i++) {
                        // Stops consuming once every triple is used, even if the counts ask for
                        // more.
                        if (stTraffic >= listIdStatusSize) {
                            continue;
                        }
                        // 当前点集合的最后一个点
                        LatLng templastPt = polyLinePoints.get(polyLinePoints.size() - 1);
                        // 需要插入的点
                        LatLng tempInsertPt = listStEnPoints.get(stTraffic);
                        // 判断：最后一个点和需要插入的点 是否在同一个位置。
                        boolean isSamePos = TransformUtil.distanceBetween(tempInsertPt.latitude,
                                tempInsertPt.longitude,
                                templastPt.latitude, templastPt.longitude) <= POINT_INSERT_THRESHOLD;
                        // 同一个位置逻辑
                        if (isSamePos) {
                            // A point lying on the last appended point adds nothing to the list.
                            // Only the first such point in a segment records a triple, which
                            // points at the last appended spliced index; later ones are consumed
                            // silently.
                            if (isFirstStEN) {
                                if (listIdStatus.get(stTraffic * 3) != null) {
                                    polyLineStatus.add(listIdStatus.get(stTraffic * 3));
                                } else {
                                    polyLineStatus.add(1);
                                }
                                // 这里暂时还是不能加 + 1
                                polyLineStatus.add(pIndexPolyLine + insertCount);
                                polyLineStatus.add(0);
                                isFirstStEN = false;
                            }
                            stTraffic++;

                            continue;
                        }

                        // A null status falls back to the previous triple's status, then to 1.
                        if (listIdStatus.get(stTraffic * 3) != null) {
                            polyLineStatus.add(listIdStatus.get(stTraffic * 3));
                        } else {
                            if (stTraffic > 0) {
                                if (listIdStatus.get((stTraffic - 1) * 3) != null) {
                                    polyLineStatus.add(
                                            listIdStatus.get((stTraffic - 1) * 3));
                                } else {
                                    polyLineStatus.add(1);
                                }
                            } else {
                                polyLineStatus.add(1);
                            }
                        }
                        // The triple's index is the spliced position the inserted point is about
                        // to take.
                        polyLineStatus.add(pIndexPolyLine + 1 + insertCount);
                        polyLineStatus.add(0);
                        insertCount++;
                        polyLinePoints.add(listStEnPoints.get(stTraffic));
                        stTraffic++;
                    }
                    // Take points A, B, C with one triple on point 0 whose point P is away from A.
                    // The list becomes A, P, B, C, the triple becomes (status, 1, 0), B maps to 2
                    // and C to 3.
                    pIndexPolyLine += insertCount;
                    insertCount = 0;
                    pIndexPolyLine++;
                    polyLinePoints.add(listLatlngs.get(pIndex + 1));
                    pIndexMap.put(pIndex + 1, pIndexPolyLine);
                }
            }
            // Each status triple becomes one color and one start index. The third values, always
            // 0, are not read.
            int[] polyLineColors = new int[polyLineStatus.size() / 3];
            int[] polyLineColorsIds = new int[polyLineStatus.size() / 3];

            getPolyLineColors(oPolylineOptions, polyLineColors, polyLineColorsIds, polyLineStatus);

            oPolylineOptions.colors(polyLineColors, polyLineColorsIds);
        } catch (Exception e) {
            CrashTryCatcher.reportCrash(e);
        }
    }

    private static void getPolyLineColors(PolylineOptions oPolylineOptions,
                                          int[] polyLineColors,
                                          int[] polyLineColorsIds,
                                          List<Integer> listIdStatus) {
        if (listIdStatus == null) {
            return;
        }
        int trafficSize = listIdStatus.size();
        if (trafficSize <= 0) {
            return;
        }
        int listIdStatusSize = trafficSize / 3;
        for (int i = 0; i < listIdStatusSize; i++) {
            // A triple with a null status or index leaves 0 in both arrays. Otherwise the color
            // comes from the options' status mapping and the id is the spliced start index.
            if (listIdStatus.get(i * 3) != null && listIdStatus.get(i * 3 + 1) != null) {
                polyLineColors[i] = oPolylineOptions.getColorByStatus(listIdStatus.get(i * 3));
                polyLineColorsIds[i] = listIdStatus.get(i * 3 + 1);
            }
        }
    }
}
