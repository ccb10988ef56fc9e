package com.didi.map.hawaii;

/**
 * Stand-in for the trip-sharing engine's pass point (the engine is outside code): a pick-up or
 * drop-off point of an order on the shared route.
 */
public class PassPointInfo {
    private final String orderId;
    private final int odType;
    private final double lat;
    private final double lng;
    private final int pointType;

    public PassPointInfo(String orderId, int odType, double lat, double lng, int pointType) {
        this.orderId = orderId;
        this.odType = odType;
        this.lat = lat;
        this.lng = lng;
        this.pointType = pointType;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOdType() {
        return odType;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getPointType() {
        return pointType;
    }
}
