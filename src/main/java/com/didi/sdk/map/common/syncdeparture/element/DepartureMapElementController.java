/*
 * Owns the map elements shown while the pickup point is changed during a trip: a marker at the
 * order start, a circle that bounds where the pin may be dragged, a tagged polygon group for the
 * fetch fence, and a check that snaps the pin back to the start. drawCircle is the only place that
 * adds a circle, and it records the centre and radius that isOverDistanceCircle, mattingCircle and
 * resetCircle later read. sensing needs drawStartLatLngElement to have stored startPoi first.
 * removeAllMapElement drops every element and the stored state.
 */
package com.didi.sdk.map.common.syncdeparture.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.common.base.util.SensingUtil;
import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

/**
 * 行程中改上车点的地图元素：订单起点 marker、可拖动范围圈（拖出圈外时圈变成警示样式）、
 * 与范围相交的取车围栏，以及把大头针吸回订单起点的感知。
 */
public class DepartureMapElementController {

    /**
     * 点击订单起点 marker
     */
    public interface OnSMarkClickListener {
        /**
         * Receives the stored order-start POI, not the marker that was tapped.
         */
        void onClick(RpcPoi poi);
    }

    /** 服务端没给半径时的可拖动范围，米 */
    public static final int DEFAULT_DRAG_RADIUS = 300;

    private static final String SENSING_TYPE = "sync_departure_start_sensing_type";
    /**
     * Tag for the fence polygon group, so removeIntersectFetch can clear the whole group in one
     * call.
     */
    private static final String FETCH_TAG = "sync_departure_intersect_fetch";
    /**
     * ARGB hex strings: the first two digits are alpha, so this fill at 1A is more transparent
     * than CIRCLE_STROKE at 66, which has the same RGB.
     */
    private static final int CIRCLE_FILL = Color.parseColor("#1A2FACFF");
    private static final int CIRCLE_STROKE = Color.parseColor("#662FACFF");
    private static final int MATTING_FILL = Color.parseColor("#33FF5252");
    private static final int MATTING_STROKE = Color.parseColor("#CCFF5252");
    private static final int FAILURE_STROKE = Color.parseColor("#99999999");

    private final Map map;
    private final Context context;

    private Marker startMarker;
    private RpcPoi startPoi;
    private Circle circle;
    /**
     * Null whenever no circle is drawn, in which case isOverDistanceCircle answers false.
     */
    private LatLng circleCenter;
    /**
     * Radius of the last circle drawn. removeDepartureCircle does not reset it, so the fallback in
     * drawDepartureCircle and the failure circle reuse the previous value, or 300 before any
     * circle has been drawn.
     */
    private int circleRadius = DEFAULT_DRAG_RADIUS;
    /**
     * True while the circle shows the warning colours; it keeps mattingCircle and resetCircle from
     * repeating colour changes.
     */
    private boolean matting;

    public DepartureMapElementController(CommonSelectorParamConfig paramConfig) {
        this.map = paramConfig.getMap();
        this.context = paramConfig.getContext();
    }

    /**
     * 画订单起点 marker；visible 为 false 时（大头针就在起点上）只保留不显示
     */
    public void drawStartLatLngElement(RpcPoi start, boolean visible, final OnSMarkClickListener listener) {
        // Without base_info there is no position, so nothing is drawn and the previous startPoi is
        // kept.
        if (map == null || start == null || start.base_info == null) {
            return;
        }
        LatLng latLng = new LatLng(start.base_info.lat, start.base_info.lng);
        // Stored before drawing, so the click listener and sensing use the latest start even when
        // the marker is reused.
        startPoi = start;
        // The icon is decoded and the marker created only once; later calls just move it.
        if (startMarker == null) {
            MarkerOptions options = new MarkerOptions();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sync_departure_start_icon);
            options.setPosition(latLng)
                    .setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .setAnchor(0.5f, 0.5f);
            options.setZIndex(ZIndexUtil.getZIndex(4));
            startMarker = map.addMarkerOptions(options);
        } else {
            startMarker.setPosition(latLng);
        }
        // Guards against a null from addMarkerOptions before visibility and the listener are set.
        if (startMarker == null) {
            return;
        }
        startMarker.setVisible(visible);
        // The listener is replaced on every call and reads startPoi when the click happens, so it
        // reports the latest start.
        startMarker.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (listener != null) {
                    listener.onClick(startPoi);
                }
                return true;
            }
        });
    }

    public boolean isStartMarkerVisible() {
        return startMarker != null && startMarker.isVisible();
    }

    /**
     * 以拖动范围中心（没有时用订单起点）和服务端给的半径画可拖动范围圈
     */
    public void drawDepartureCircle(ReverseStationsInfo.DragBorderInfo dragBorderInfo, RpcPoi orderStart) {
        // The centre is the server's centerPos when it has base_info, otherwise the order start.
        // Example: a dragBorderInfo with radius 0 and no centerPos draws at orderStart with the
        // previous radius, which is 300 on first use.
        RpcPoi center = dragBorderInfo != null && dragBorderInfo.centerPos != null
                && dragBorderInfo.centerPos.base_info != null ? dragBorderInfo.centerPos : orderStart;
        if (center == null || center.base_info == null) {
            return;
        }
        int radius = dragBorderInfo != null && dragBorderInfo.radius > 0 ? dragBorderInfo.radius : circleRadius;
        drawCircle(new LatLng(center.base_info.lat, center.base_info.lng), radius, CIRCLE_STROKE);
    }

    /**
     * 请求失败时按上次半径在订单起点画灰色范围圈
     */
    public void drawNetworkFailureDepartureCircle(RpcPoi orderStart) {
        if (orderStart == null || orderStart.base_info == null) {
            return;
        }
        drawCircle(new LatLng(orderStart.base_info.lat, orderStart.base_info.lng), circleRadius, FAILURE_STROKE);
    }

    private void drawCircle(LatLng center, int radius, int strokeColor) {
        if (map == null) {
            return;
        }
        // The old circle is removed first, so at most one circle exists; removal also clears
        // circleCenter and matting, which are set again below.
        removeDepartureCircle();
        circleCenter = center;
        circleRadius = radius;
        // A new circle always starts out of the warning state, whichever stroke colour it is
        // given.
        matting = false;
        CircleOptions options = new CircleOptions()
                .setCenter(center)
                .setRadiusInMeters(radius, center)
                .setFillColor(CIRCLE_FILL)
                .setStrokeColor(strokeColor)
                .setStrokeWidth(2);
        options.setZIndex(ZIndexUtil.getZIndex(1));
        circle = map.addCircle(options);
    }

    public void removeDepartureCircle() {
        if (circle != null && map != null) {
            map.removeElement(circle);
        }
        circle = null;
        circleCenter = null;
        matting = false;
    }

    /**
     * 位置在范围圈外；没有范围圈时总是 false
     */
    public boolean isOverDistanceCircle(LatLng latLng) {
        // With no circle or no position, the point counts as inside.
        if (circleCenter == null || latLng == null) {
            return false;
        }
        // Arguments go longitude first. The comparison is strictly greater, so a point exactly on
        // the rim counts as inside.
        return LatLngUtil.getDistance(circleCenter.longitude, circleCenter.latitude,
                latLng.longitude, latLng.latitude) > circleRadius;
    }

    /**
     * 大头针拖出圈外：圈变成警示样式
     */
    public void mattingCircle() {
        // Colours change only on entering the warning state; repeated calls during one drag do
        // nothing.
        if (circle != null && !matting) {
            circle.setFillColor(MATTING_FILL);
            circle.setStrokeColor(MATTING_STROKE);
            matting = true;
        }
    }

    public boolean isMatting() {
        return matting;
    }

    /**
     * 回到圈内：恢复普通样式
     */
    public void resetCircle() {
        // Restores CIRCLE_STROKE even if the circle was first drawn with FAILURE_STROKE.
        if (circle != null && matting) {
            circle.setFillColor(CIRCLE_FILL);
            circle.setStrokeColor(CIRCLE_STROKE);
            matting = false;
        }
    }

    /**
     * 画与范围相交的取车围栏
     */
    public void drawIntersectFetch(FenceInfo fenceInfo) {
        // Removed before the checks, so a null fence or drawFence 0 clears the old fence rather
        // than leaving it on the map.
        removeIntersectFetch();
        if (map == null || fenceInfo == null || fenceInfo.drawFence == 0
                || CollectionUtil.isEmpty(fenceInfo.polygon)) {
            return;
        }
        PolygonOptions options = new PolygonOptions();
        // Points are added in list order, and the polygon reuses the range circle's colours.
        for (FenceLatLng point : fenceInfo.polygon) {
            options.addPoint(new LatLng(point.lat, point.lng));
        }
        options.setFillColor(CIRCLE_FILL).setStrokeColor(CIRCLE_STROKE).setStrokeWidth(2);
        map.addPolygonToGroup(FETCH_TAG, options);
    }

    public void removeIntersectFetch() {
        if (map != null) {
            map.removeElementsByTag(FETCH_TAG);
        }
    }

    /**
     * 拖图停下时的起点感知：离订单起点够近就吸回起点。大头针刚从无效区域回来（viewAllOut）时
     * 按第一次拖动的宽松比率算。
     */
    public RpcPoi sensing(LatLng center, int mapDragTimes, boolean viewAllOut) {
        // Needs a start POI stored by drawStartLatLngElement and a projection; without them there
        // is no snap.
        if (center == null || startPoi == null || startPoi.base_info == null || map == null
                || map.getProjection() == null) {
            return null;
        }
        // Distance is measured in screen pixels between the pin and the start, so the same ground
        // distance gives a larger value at a higher zoom.
        PointF pinPoint = map.getProjection().toScreenLocation(center);
        PointF startPoint = map.getProjection().toScreenLocation(
                new LatLng(startPoi.base_info.lat, startPoi.base_info.lng));
        if (pinPoint == null || startPoint == null) {
            return null;
        }
        // Example: pin at (100, 100) and start at (130, 140) give hypot(30, 40) = 50 pixels.
        double distance = Math.hypot(pinPoint.x - startPoint.x, pinPoint.y - startPoint.y);
        // viewAllOut forces a drag count of 0, so the ratio for the first drag is used.
        int dragTimes = viewAllOut ? 0 : mapDragTimes;
        // Returns startPoi itself as the snap target; null means the pin stays where it is.
        return SensingUtil.isNear(distance, dragTimes, context, SENSING_TYPE) ? startPoi : null;
    }

    public void removeAllMapElement() {
        if (startMarker != null && map != null) {
            map.removeElement(startMarker);
        }
        // Clearing startPoi makes sensing return null until a start is drawn again.
        startMarker = null;
        startPoi = null;
        removeDepartureCircle();
        removeIntersectFetch();
    }
}
