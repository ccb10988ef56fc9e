/*
 * Draws the main and additional electronic-fence polygons on the map and clears them, and works
 * out a zoom level that fits the current fence. The fence data comes from the
 * DepartureLocationStore singleton, which the static zoom and absorb checks also read. The main
 * fence is drawn under one tag and the additional fences under another, so each group can be
 * removed by its tag. currentFenceId remembers the drawn main fence so that a repeat call is
 * skipped. The class also keeps one guide line that thins as it gets longer, and picks the nearest
 * valid POI.
 */
package com.didi.sdk.map.mappoiselect.fence;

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
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.util.DepartureApollo;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;

import java.util.ArrayList;
import java.util.List;

public class FenceController {

    /**
     * Upper cap for the level returned by both zoom methods; no level above 18 is returned.
     */
    private static final float MAX_ZOOM_LEVEL_IN_FENCE = 18f;

    private Map map;
    private Context context;
    /**
     * Id of the main fence last drawn by fenceDrawOrRemove. An empty value means nothing is
     * recorded, which forces the next call to draw. drawStartFence and showFence never update it.
     */
    private String currentFenceId = "";
    private static final String FENCEPOLYGON_TAG = "fencePolygon";
    private static final String ADDITIONAL_FENCEPOLYGON_TAG = "additionalfencePolygon";
    /**
     * Starts as true. showFence draws nothing while it is false.
     */
    private boolean fenceEnable = true;

    public FenceController(IDepartureParamModel iParamModel) {
        this.context = iParamModel.getContext();
        this.map = iParamModel.getMap();
    }

    /**
     * The only guide line, reused across addLine calls. It is null until the first call and is set
     * back to null by removeLine.
     */
    private Line line;

    /**
     * Fallback style values for setFenceStyle. The width is a string that is parsed as an integer
     * and multiplied by the screen density.
     */
    public static String DEFAULT_FENCE_COLOR = "#1e28a990";
    public static String DEFAULT_FENCE_STROKE_COLOR = "#8028a990";
    public static String DEFAULT_FENCE_WIDTH = "1";

    /**
     * Like getBestLevelInFenceController, but the minimum comes from the caller and the user
     * location can widen the bounds. Returns -1 when there is no current fence with an id and a
     * polygon.
     */
    public static float getBestLevelInFenceControllerVersion(float minLevelVal,Map map,LatLng paddingCenter,Padding visiblePadding,
                                                           LatLng userLatLng) {
        // Returns -1 when the store has no fence or the fence id is empty.
        if (!isinFenceCondition()) {
            return -1;
        }
        if (visiblePadding == null) {
            visiblePadding = new Padding();
        }
        FenceInfo fenceInfo= DepartureLocationStore.getInstance().getCurrentFenceInfo();
        if (fenceInfo.polygon == null) {
            return -1;
        }
        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();

        for (FenceLatLng point : fenceInfo.polygon) {
            boundBuilder.include(new LatLng(point.lat, point.lng));
        }

        // The user location widens the bounds only when it lies closer to paddingCenter than the
        // configured limit. paddingCenter is dereferenced on this path, so it must be non-null
        // when userLatLng is given.
        if(userLatLng != null){
            //用户位置与中心点距离小于配置阈值时，加入计算
            double limit = DepartureApollo.getBetweenUserLocationWithCenterLimit();
            double distance = LatLngUtil.getDistance(paddingCenter.longitude,paddingCenter.latitude,userLatLng.longitude,userLatLng.latitude);
            if(distance < limit){
                boundBuilder.include(userLatLng);
            }
        }
        LatLngBounds bound = MapUtils.extendBounds(boundBuilder.build(), paddingCenter);
        // The corners swap longitudes, so "northeast" holds the north-west corner and "southwest"
        // the south-east corner. They are passed in that order to calculateZoomToSpanLevel.
        LatLng northeast = new LatLng(bound.northeast.latitude,bound.southwest.longitude);
        LatLng southwest = new LatLng(bound.southwest.latitude, bound.northeast.longitude);
        float level = map.calculateZoomToSpanLevel(visiblePadding.left, visiblePadding.top, visiblePadding.right, visiblePadding.bottom, southwest, northeast);

        // A positive level below the minimum is raised to it, and one above 18 is lowered to 18.
        // Zero or negative levels pass through unchanged. With a minimum of 15: 12.3 becomes 15,
        // 19 becomes 18, and 16.4 stays 16.4.
        if(level > 0 && level < minLevelVal){
            level = minLevelVal;
        }else if(level>MAX_ZOOM_LEVEL_IN_FENCE){
            level = MAX_ZOOM_LEVEL_IN_FENCE;
        }
        return level;
    }

    /**
     * Same calculation without a user location, so only the fence bounds and padding center set
     * the level.
     */
    public static float getBestLevelInFenceControllerVersion(float minLevelVal,Map map,LatLng paddingCenter,Padding visiblePadding) {
        return getBestLevelInFenceControllerVersion(minLevelVal,map,paddingCenter,visiblePadding,null);
    }

    /**
     * 当前电子围栏是否要求围栏内必须吸附（infenceAbsorb 为 2）
     */
    public static boolean isFenceMustAbsorb() {
        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        if (fenceInfo != null) {
            // Both conditions must hold: infenceAbsorb equal to 2 and a non-empty fence id.
            return 2 == fenceInfo.infenceAbsorb && (!TextUtils.isEmpty(fenceInfo.fenceId));
        }
        return false;
    }

    /**
     * Checks only the store's fence and its id. It does not look at the polygon or the drawFence
     * flag.
     */
    public static boolean isinFenceCondition() {
        FenceInfo fenceInfo= DepartureLocationStore.getInstance().getCurrentFenceInfo();
        return fenceInfo != null && !TextUtils.isEmpty(fenceInfo.fenceId);
    }

    /**
     * 根据当前电子围栏边界和地图中心点位置计算地图级别，
     * 结果限制在最小级别配置值与 18 之间
     */
    public static float getBestLevelInFenceController(Map map, LatLng paddingCenter, Padding visiblePadding) {
        if (!isinFenceCondition()) {
            return -1;
        }
        if (visiblePadding == null) {
            visiblePadding = new Padding();
        }
        FenceInfo fenceInfo= DepartureLocationStore.getInstance().getCurrentFenceInfo();
        if (fenceInfo.polygon == null) {
            return -1;
        }
        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
        for (FenceLatLng point : fenceInfo.polygon) {
            boundBuilder.include(new LatLng(point.lat, point.lng));
        }
        LatLngBounds bound = MapUtils.extendBounds(boundBuilder.build(), paddingCenter);
        LatLng northeast = new LatLng(bound.northeast.latitude,bound.southwest.longitude);
        LatLng southwest = new LatLng(bound.southwest.latitude, bound.northeast.longitude);
        float level = map.calculateZoomToSpanLevel(visiblePadding.left, visiblePadding.top, visiblePadding.right, visiblePadding.bottom, southwest, northeast);

        // The minimum level comes from configuration here, where the other variant takes it as a
        // parameter.
        float targetZoom = DepartureApollo.getMinLevelVal();
        if(level > 0 && level < targetZoom){
            level = targetZoom;
        }else if(level>MAX_ZOOM_LEVEL_IN_FENCE){
            level = MAX_ZOOM_LEVEL_IN_FENCE;
        }
        return level;
    }

    private void drawAdditionalFencelist(List<FenceInfo> additionalFenceList) {
        // Both branches first clear the old additional polygons, so fences from an earlier list
        // never linger. A fence is drawn only when it is non-null, its drawFence is non-zero and
        // its id is non-empty.
        if (!CollectionUtil.isEmpty(additionalFenceList)) {
            //2、如果有副电子围栏，则绘制副电子围栏
            map.removeElementsByTag(ADDITIONAL_FENCEPOLYGON_TAG);
            PolygonOptions polygonOptions;
            for (FenceInfo fenceInfo : additionalFenceList) {
                if (fenceInfo != null && fenceInfo.drawFence != 0 && !TextUtils.isEmpty(fenceInfo.fenceId)) {
                    polygonOptions = new PolygonOptions();
                    for (FenceLatLng fenceLatLng : fenceInfo.polygon) {
                        polygonOptions.addPoint(new LatLng(fenceLatLng.lat, fenceLatLng.lng));
                    }
                    setFenceStyle(polygonOptions,fenceInfo);
                    map.addPolygonToGroup(ADDITIONAL_FENCEPOLYGON_TAG,polygonOptions);
                }
            }
        } else {
            map.removeElementsByTag(ADDITIONAL_FENCEPOLYGON_TAG);
        }
    }

    /**
     * Returns the POI with usable base info that lies nearest to latLng. Because the test uses >=,
     * the later POI in the list wins a tie. The result is null for an empty list or when no entry
     * has valid base info.
     */
    public RpcPoi findTargetRecommend(LatLng latLng, List<RpcPoi> list) {
        RpcPoi targetPoi = null;
        if (!CollectionUtil.isEmpty(list)) {
            double minDistance = Double.MAX_VALUE;
            for (RpcPoi poi : list) {
                if (poi.base_info != null && !poi.isBaseInfoInvalid()) {
                    RpcPoiBaseInfo baseInfo = poi.base_info;
                    double distance = LatLngUtil.getDistance(baseInfo.lng,
                            baseInfo.lat, latLng.longitude, latLng.latitude);
                    if (minDistance >= distance) {
                        minDistance = distance;
                        targetPoi = poi;
                    }
                }
            }
        }
        return targetPoi;
    }

    /**
     * The first call creates the line at a fixed 2dp, whatever its length. Later calls only move
     * the points and set the width from the new length.
     */
    public void addLine(LatLng startLatLng, LatLng endLatLng) {
        if (map == null) {
            return;
        }
        ArrayList<LatLng> points = new ArrayList();
        points.add(startLatLng);
        points.add(endLatLng);

        if (line == null) {
            LineOptions lineOptions = new LineOptions();
            lineOptions.lineType(4);
            lineOptions.setColor(Color.parseColor("#3CBCA3"));
            lineOptions.setPoints(points);
            lineOptions.width(dip2px(context, 2));
            line = map.addLine(lineOptions);
        } else {
            //路径长度和线宽的大小成反比
            //线宽 = 2 - ( 路径长度 - 80 ) * 1.5 / 40，体现长度和宽度之间的线性关系
            double distance = LatLngUtil.getDistance(startLatLng.longitude, startLatLng.latitude, endLatLng.longitude, endLatLng.latitude);
            //路径长度>120米，线宽度都是0.5dp，路径长度<80米，固定线宽度2dp。路径长度在80米到120米之间，线宽在2dp到0.5dp之间变化
            if (distance > 120) {
                line.setWidth(dip2px(context, 0.5f));
            } else if (distance < 80) {
                line.setWidth(dip2px(context, 2));
            } else {
                // Worked example: at 100 m the width is 2 - (20 * 1.5) / 40 = 1.25dp. The formula
                // gives 2dp at 80 m and 0.5dp at 120 m, so it meets both fixed ranges with no
                // jump.
                float width = 2 - (float) (((distance - 80) * 1.5) / 40);
                line.setWidth(dip2px(context, width));
            }
            line.setPoints(points);
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating. With
     * density 3, 1.25dp gives 3.75 + 0.5 = 4.25, which becomes 4px.
     */
    private int dip2px(Context context, float num) {
        final float v = context.getResources().getDisplayMetrics().density;
        return (int) (v * num + 0.5f);
    }


    public void removeLine() {
        if (line != null) {
            if (map != null) {
                map.removeElement(line);
            }
            // The reference is cleared even when map is null, so the next addLine builds a new
            // line.
            line = null;
        }
    }

    /**
     * 绘制或清除围栏的几种情况：
     * 1、fence为null的情况，这种情况是需要清除原有的围栏
     * （1）fence状态为不绘制的，此种情况是需要清除原有围栏
     * （2）fence信息为空的，此种情况是需要清除原有围栏
     * （3）fence中坐标点集合为空的，此种情况也是需要清除原来的围栏
     * 2、fence状态为绘制的，且fenceId和当前的fenceId相同的，此种情况是不需要做任何处理的
     * 3、 fence状态为绘制的，且fenceId和当前的fenceId不同的，此种情况是需要删除原有的围栏并重新绘制的
     */
    public void fenceDrawOrRemove(FenceInfo fence, List<FenceInfo> additionalFenceList) {
        if (map == null) {
            return;
        }
        PolygonOptions polygonOptions;
        // An empty id or a missing polygon counts the same as no fence. The main polygon is
        // removed and the id is reset, so the next valid fence is always drawn.
        if (fence == null || fence.drawFence == 0 ||
                (TextUtils.isEmpty(fence.fenceId) || fence.polygon == null)) {
            // 删除围栏
            map.removeElementsByTag(FENCEPOLYGON_TAG);
            currentFenceId = "";
        } else if (TextUtils.isEmpty(currentFenceId) || !currentFenceId.equalsIgnoreCase(fence.fenceId)) {
            polygonOptions = new PolygonOptions();
            //1、绘制电子围栏
            for (FenceLatLng fenceLatLng : fence.polygon) {
                polygonOptions.addPoint(new LatLng(fenceLatLng.lat, fenceLatLng.lng));
            }
            setFenceStyle(polygonOptions,fence);
            map.removeElementsByTag(FENCEPOLYGON_TAG);
            map.addPolygonToGroup(FENCEPOLYGON_TAG,polygonOptions);
            currentFenceId = fence.fenceId;
        } else {
            // When the same fence is already drawn, this early return also skips redrawing the
            // additional fences.
            return;
        }
        //2、如果有副电子围栏，则绘制副电子围栏
        drawAdditionalFencelist(additionalFenceList);
    }

    /**
     * Redraws from the store without checking currentFenceId. It only draws: a store fence that
     * should not be drawn leaves the existing main polygon as it is.
     */
    public void showFence() {
        if (map != null && fenceEnable) {
            drawStartFence(DepartureLocationStore.getInstance().getCurrentFenceInfo());
            drawAdditionalFencelist(DepartureLocationStore.getInstance().getAdditionalFenceList());
        }
    }

    /**
     * Resets currentFenceId together with the polygons, so a later fenceDrawOrRemove with the same
     * fence draws it again.
     */
    public void removeFence() {
        if (map != null) {
            map.removeElementsByTag(FENCEPOLYGON_TAG);
            currentFenceId = "";
            map.removeElementsByTag(ADDITIONAL_FENCEPOLYGON_TAG);
        }
    }
    public boolean isFenceEnable() {
        return fenceEnable;
    }
    public void setFenceEnable(boolean fenceEnable) {
        this.fenceEnable = fenceEnable;
        if (map == null) {
            return;
        }
        if (fenceEnable) {
            showFence();
        } else {
            // Disabling also empties the store. After that the static zoom methods return -1 and
            // isFenceMustAbsorb returns false until new fence data is stored.
            DepartureLocationStore.getInstance().setCurrentFenceInfo(null);
            DepartureLocationStore.getInstance().setAdditionalFenceList(null);
            map.removeElementsByTag(FENCEPOLYGON_TAG);
            currentFenceId = "";
            map.removeElementsByTag(ADDITIONAL_FENCEPOLYGON_TAG);
        }
    }

    /**
     * 判断当前经纬度是否在电子围栏范围内
     */
    public boolean positionIsInFence(FenceInfo currentFenceInfo, LatLng latLng) {
        // A null fence, a null position or an empty polygon all give false. Otherwise the fence
        // points are turned into LatLngs and the map-based polygon test decides.
        if (currentFenceInfo == null || latLng == null) {
            return false;
        }
        if (!CollectionUtil.isEmpty(currentFenceInfo.polygon)) {
            List<LatLng> points = new ArrayList<>(currentFenceInfo.polygon.size());
            for (FenceLatLng fenceLatLng : currentFenceInfo.polygon) {
                points.add(new LatLng(fenceLatLng.lat, fenceLatLng.lng));
            }
            if (PolygonUtil.isLatLngInPolygon(map, points, latLng)) {
                return true;
            }
        }
        return false;
    }

    private void drawStartFence(FenceInfo fence) {
        // Unlike fenceDrawOrRemove, this does not check the fence id and does not record
        // currentFenceId. It replaces whatever sits under the main tag.
        if (fence != null && fence.drawFence != 0 && fence.polygon != null) {
            PolygonOptions polygonOptions = new PolygonOptions();
            //1、绘制电子围栏
            for (FenceLatLng fenceLatLng : fence.polygon) {
                polygonOptions.addPoint(new LatLng(fenceLatLng.lat, fenceLatLng.lng));
            }
            setFenceStyle(polygonOptions,fence);
            map.removeElementsByTag(FENCEPOLYGON_TAG);
            map.addPolygonToGroup(FENCEPOLYGON_TAG,polygonOptions);
        }
    }

    /**
     * 设置围栏样式
     */
    public void setFenceStyle(PolygonOptions polygonOptions,FenceInfo fence) {
        //获取围栏样式
        String fillColor = DEFAULT_FENCE_COLOR;
        String strokeColor = DEFAULT_FENCE_STROKE_COLOR;
        String strokeWidth = DEFAULT_FENCE_WIDTH;
        // Each of the three style values overrides its default on its own, and only when it is
        // non-empty.
        if (fence != null && fence.fenceStyle != null) {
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
        //未配置电子围栏样式时走默认样式
        //配置的样式解析异常时，使用默认值
        try {
            // If any one of the three values fails to parse, all three fall back to the defaults.
            // For example, a valid fill color with a width of "1.5" makes Integer.parseInt throw,
            // so the default fill is used too. The width in pixels is the integer times the
            // density: "2" at density 3 gives 6.
            polygonOptions.setFillColor(Color.parseColor(fillColor))//颜色
                    .setStrokeColor(Color.parseColor(strokeColor))//边框颜色
                    .setStrokeWidth(Integer.parseInt(strokeWidth) * DepartureUtil.getDensity(context));//边框宽度
        } catch (Exception e) {
            polygonOptions.setFillColor(Color.parseColor(DEFAULT_FENCE_COLOR))//颜色
                    .setStrokeColor(Color.parseColor(DEFAULT_FENCE_STROKE_COLOR))//边框颜色
                    .setStrokeWidth(Integer.parseInt(DEFAULT_FENCE_WIDTH) * DepartureUtil.getDensity(context));//边框宽度
        }
    }
}
