package com.didi.common.navigation.data;

/**
 * A pass point (waypoint) of the trip-sharing route.
 */
public class DidiPassPointInfo {
    private String orderId;
    private int odType;
    private double lat;
    private double lng;
    private int pointType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOdType() {
        return odType;
    }

    /** Sets the pick-up/drop-off type of the point. */
    public void setOdType(int odType) {
        this.odType = odType;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getPointType() {
        return pointType;
    }

    /** Sets the kind of the point. */
    public void setPointType(int pointType) {
        this.pointType = pointType;
    }
}
