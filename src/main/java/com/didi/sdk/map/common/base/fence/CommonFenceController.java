/*
 * Handles the electronic fence of common point selection on a map. It draws or clears one fence
 * polygon, tests whether a point lies inside a fence, picks a zoom level that fits a fence, finds
 * the nearest recommended point and draws a guide line between two points. The static helpers take
 * the fence and map as arguments, while the instance methods use the map and context from the
 * config given to the constructor. The instance remembers the id of the drawn fence so an
 * unchanged fence is not redrawn. It holds at most one guide line, which later calls reshape
 * rather than recreate.
 */
package com.didi.sdk.map.common.base.fence;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapUtils;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.util.CollectionUtil;
import com.didi.common.map.util.PolygonUtil;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用选点的电子围栏：画或清除围栏多边形，判断点是否在围栏内，按围栏算地图级别，
 * 画吸附引导线。围栏由调用方传入，不读任何全局存储。
 */
public class CommonFenceController {

    /**
     * Upper bound for the fence zoom level; a larger computed level is cut down to this.
     */
    private static final float MAX_ZOOM_LEVEL_IN_FENCE = 18f;
    /**
     * All fence polygons are added under this tag, so removing by tag clears the drawn fence in
     * one call.
     */
    private static final String FENCEPOLYGON_TAG = "commonFencePolygon";

    /**
     * Colors are in the #AARRGGBB form that Color.parseColor reads; the width is a whole number of
     * dp that is multiplied by screen density when applied.
     */
    public static String DEFAULT_FENCE_COLOR = "#1e28a990";
    public static String DEFAULT_FENCE_STROKE_COLOR = "#8028a990";
    public static String DEFAULT_FENCE_WIDTH = "1";

    private final Map map;
    private final Context context;
    /**
     * 当前画着的围栏 id，空表示没有
     */
    private String currentFenceId = "";
    /**
     * The single guide line: created by the first addLine and reused until removeLine.
     */
    private Line line;

    public CommonFenceController(CommonSelectorParamConfig paramConfig) {
        this.map = paramConfig.getMap();
        this.context = paramConfig.getContext();
    }

    /**
     * A fence counts as valid only with a non-empty id and at least one polygon point.
     */
    private static boolean isFenceValid(FenceInfo fenceInfo) {
        return fenceInfo != null && !TextUtils.isEmpty(fenceInfo.fenceId)
                && !CollectionUtil.isEmpty(fenceInfo.polygon);
    }

    /**
     * 围栏是否要求围栏内必须吸附（infenceAbsorb 为 2）
     */
    public static boolean isFenceMustAbsorb(FenceInfo fenceInfo) {
        // Needs a non-empty id but, unlike isFenceValid, no polygon points.
        return fenceInfo != null && 2 == fenceInfo.infenceAbsorb && !TextUtils.isEmpty(fenceInfo.fenceId);
    }

    /**
     * 把围栏和中心点放进可见区域的地图级别，结果限制在 minLevel 与 18 之间；没有围栏时返回 -1
     */
    public static float getBestLevelInFenceController(float minLevel, Map map, LatLng paddingCenter,
                                                      Padding visiblePadding, FenceInfo fenceInfo) {
        if (map == null || paddingCenter == null || !isFenceValid(fenceInfo)) {
            return -1;
        }
        // A missing padding is treated as no padding on any side.
        if (visiblePadding == null) {
            visiblePadding = new Padding();
        }
        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
        for (FenceLatLng point : fenceInfo.polygon) {
            boundBuilder.include(new LatLng(point.lat, point.lng));
        }
        // The bounds are widened to take in the center, so the level fits both the fence and the
        // center.
        LatLngBounds bound = MapUtils.extendBounds(boundBuilder.build(), paddingCenter);
        LatLng northeast = new LatLng(bound.northeast.latitude, bound.southwest.longitude);
        LatLng southwest = new LatLng(bound.southwest.latitude, bound.northeast.longitude);
        float level = map.calculateZoomToSpanLevel(visiblePadding.left, visiblePadding.top,
                visiblePadding.right, visiblePadding.bottom, southwest, northeast);
        // Only a positive level below minLevel is raised, and a non-positive result is returned as
        // is. E.g. with minLevel 15, a computed 13.2 gives 15 and a computed 19.5 gives 18.
        if (level > 0 && level < minLevel) {
            level = minLevel;
        } else if (level > MAX_ZOOM_LEVEL_IN_FENCE) {
            level = MAX_ZOOM_LEVEL_IN_FENCE;
        }
        return level;
    }

    /**
     * 判断经纬度是否在围栏范围内，空多边形算在外面
     */
    public static boolean positionIsInFence(FenceInfo fenceInfo, LatLng latLng, Map map) {
        if (fenceInfo == null || latLng == null || CollectionUtil.isEmpty(fenceInfo.polygon)) {
            return false;
        }
        // The fence points are copied into map LatLng points because the polygon test takes that
        // type.
        List<LatLng> points = new ArrayList<>(fenceInfo.polygon.size());
        for (FenceLatLng fenceLatLng : fenceInfo.polygon) {
            points.add(new LatLng(fenceLatLng.lat, fenceLatLng.lng));
        }
        return PolygonUtil.isLatLngInPolygon(map, points, latLng);
    }

    public boolean positionIsInFence(FenceInfo fenceInfo, LatLng latLng) {
        return positionIsInFence(fenceInfo, latLng, map);
    }

    /**
     * 离 latLng 最近的有效点；列表为空或没有有效点时返回 null
     */
    public RpcPoi findTargetRecommend(LatLng latLng, List<RpcPoi> list) {
        RpcPoi targetPoi = null;
        if (latLng == null || CollectionUtil.isEmpty(list)) {
            return null;
        }
        // Starts at the largest double so the first valid point always wins. Because the test is
        // >=, the last of several points at equal distance is kept.
        double minDistance = Double.MAX_VALUE;
        for (RpcPoi poi : list) {
            // Skips points with no base info or with base info flagged invalid; if every point is
            // skipped the result is null.
            if (poi != null && poi.base_info != null && !poi.isBaseInfoInvalid()) {
                RpcPoiBaseInfo baseInfo = poi.base_info;
                double distance = LatLngUtil.getDistance(baseInfo.lng, baseInfo.lat,
                        latLng.longitude, latLng.latitude);
                if (minDistance >= distance) {
                    minDistance = distance;
                    targetPoi = poi;
                }
            }
        }
        return targetPoi;
    }

    /**
     * 画或清除围栏：围栏为空、不绘制或没有点时清除；与当前围栏相同时不动；否则重画
     */
    public void fenceDrawOrRemove(FenceInfo fence) {
        if (map == null) {
            return;
        }
        // A drawFence of 0, like a null or invalid fence, clears whatever is drawn and resets the
        // remembered id.
        if (fence == null || fence.drawFence == 0 || !isFenceValid(fence)) {
            removeFence();
            return;
        }
        // Ids are compared without regard to case, so a fence with the same id stays as drawn even
        // if its points or style changed.
        if (currentFenceId.equalsIgnoreCase(fence.fenceId)) {
            return;
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        for (FenceLatLng fenceLatLng : fence.polygon) {
            polygonOptions.addPoint(new LatLng(fenceLatLng.lat, fenceLatLng.lng));
        }
        setFenceStyle(polygonOptions, fence);
        // The old polygon is removed before the new one is added, so the tag then holds only the
        // new fence.
        map.removeElementsByTag(FENCEPOLYGON_TAG);
        map.addPolygonToGroup(FENCEPOLYGON_TAG, polygonOptions);
        currentFenceId = fence.fenceId;
    }

    public void removeFence() {
        if (map != null) {
            map.removeElementsByTag(FENCEPOLYGON_TAG);
        }
        // Resetting the id lets the next fenceDrawOrRemove draw even the same fence again.
        currentFenceId = "";
    }

    /**
     * 从地图中心到吸附点的引导线，80 米内 2dp，120 米外 0.5dp，中间线性变细
     */
    public void addLine(LatLng startLatLng, LatLng endLatLng) {
        if (map == null || startLatLng == null || endLatLng == null) {
            return;
        }
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(startLatLng);
        points.add(endLatLng);
        double distance = LatLngUtil.getDistance(startLatLng.longitude, startLatLng.latitude,
                endLatLng.longitude, endLatLng.latitude);
        float widthDp;
        // E.g. a distance of 100 gives 2 - (20 * 1.5) / 40 = 1.25dp. The ramp gives 2 at 80 and
        // 0.5 at 120, so it meets both flat ends.
        if (distance > 120) {
            widthDp = 0.5f;
        } else if (distance < 80) {
            widthDp = 2;
        } else {
            widthDp = 2 - (float) (((distance - 80) * 1.5) / 40);
        }
        // The first call builds the line; later calls only move its points and change its width,
        // keeping its color and line type.
        if (line == null) {
            LineOptions lineOptions = new LineOptions();
            lineOptions.lineType(4);
            lineOptions.setColor(Color.parseColor("#3CBCA3"));
            lineOptions.setPoints(points);
            lineOptions.width(CommonPoiSelectUtil.dip2px(context, widthDp));
            line = map.addLine(lineOptions);
        } else {
            line.setWidth(CommonPoiSelectUtil.dip2px(context, widthDp));
            line.setPoints(points);
        }
    }

    public void removeLine() {
        if (line != null) {
            if (map != null) {
                map.removeElement(line);
            }
            // Cleared even when the map is null, so the next addLine creates a new line.
            line = null;
        }
    }

    /**
     * 围栏样式，未配置或解析失败时用默认样式
     */
    private void setFenceStyle(PolygonOptions polygonOptions, FenceInfo fence) {
        String fillColor = DEFAULT_FENCE_COLOR;
        String strokeColor = DEFAULT_FENCE_STROKE_COLOR;
        String strokeWidth = DEFAULT_FENCE_WIDTH;
        if (fence.fenceStyle != null) {
            if (!TextUtils.isEmpty(fence.fenceStyle.fenceFillColor)) {
                fillColor = fence.fenceStyle.fenceFillColor;
            }
            if (!TextUtils.isEmpty(fence.fenceStyle.fenceStrokeColor)) {
                strokeColor = fence.fenceStyle.fenceStrokeColor;
            }
            if (!TextUtils.isEmpty(fence.fenceStyle.fenceStrokeWidth)) {
                strokeWidth = fence.fenceStyle.fenceStrokeWidth;
            }
        }
        // Density turns the dp width into pixels, e.g. width 1 at density 3 gives a 3-pixel
        // stroke.
        float density = CommonPoiSelectUtil.getDensity(context);
        try {
            polygonOptions.setFillColor(Color.parseColor(fillColor))
                    .setStrokeColor(Color.parseColor(strokeColor))
                    .setStrokeWidth(Integer.parseInt(strokeWidth) * density);
        } catch (Exception e) {
            // Any parse failure, such as a malformed color or a non-integer width, sets all three
            // values back to the defaults, not just the bad one.
            polygonOptions.setFillColor(Color.parseColor(DEFAULT_FENCE_COLOR))
                    .setStrokeColor(Color.parseColor(DEFAULT_FENCE_STROKE_COLOR))
                    .setStrokeWidth(Integer.parseInt(DEFAULT_FENCE_WIDTH) * density);
        }
    }
}
