/*
 * Plain holder for the data of an arrival event: the current point, the nearest matched point on
 * the route, the nearest destination and its order index, the callback type and the route ID.
 * Setters fill it and getters read it back, and nothing is checked or derived on the way. toString
 * joins all six values into one log line.
 */
package com.didi.common.navigation.data;

import androidx.annotation.Keep;

import com.didi.common.map.model.GeoPoint;

/**
 * 到达目的地数据类
 */
@Keep
public class NavArrivedEventBackInfo {
    /**
     * These constants are the expected values of callBackType; setCallBackType does not enforce
     * them, so other ints can be stored.
     */
    public static final int TYPE_SDK = 0;
    public static final int TYPE_MANUAL = 1;

    /**
     * 当前的驾车模拟点
     */
    private GeoPoint originalPoint;
    /**
     * 偏离路线时，显示的所在当前路线最近点
     */
    private GeoPoint matchedPoint;
    /**
     * 最近目的地的坐标
     */
    private GeoPoint destPoint;
    /**
     * 最近终点的顺序索引
     */
    private int destNo;
    /**
     * 0代表SDK回调，1代表手动回调
     */
    private int callBackType;

    /**
     * 当前的RouteID
     */
    private String routeId;

    /**
     * Compare with TYPE_SDK or TYPE_MANUAL; an unset object returns 0, which equals TYPE_SDK.
     */
    public int getCallBackType() {
        return callBackType;
    }

    /**
     * Defaults to 0 when never set, the same as a real first index.
     */
    public int getDestNo() {
        return destNo;
    }

    public GeoPoint getDestPoint() {
        return destPoint;
    }

    public GeoPoint getMatchedPoint() {
        return matchedPoint;
    }

    public GeoPoint getOriginalPoint() {
        return originalPoint;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }

    public void setDestNo(int destNo) {
        this.destNo = destNo;
    }

    public void setDestPoint(GeoPoint destPoint) {
        this.destPoint = destPoint;
    }


    public void setMatchedPoint(GeoPoint matchedPoint) {
        this.matchedPoint = matchedPoint;
    }

    public void setOriginalPoint(GeoPoint originalPoint) {
        this.originalPoint = originalPoint;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    /**
     * originalPoint, matchedPoint and destPoint must all be set first: each gets toString() called
     * on it, so any null one throws NullPointerException. routeId is appended directly, so a null
     * routeId prints as "null".
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("originalPoint:")
                .append(originalPoint.toString())
                .append(" matchedPoint:")
                .append(matchedPoint.toString())
                .append(" destPoint:")
                .append(destPoint.toString())
                .append(" destNo:")
                .append(destNo)
                .append(" callBackType:")
                .append(callBackType)
                .append(" routeId:")
                .append(routeId);

        return builder.toString();
    }
}
