/*
 * Carries one passenger route request as final values copied from Builder when build() runs. The
 * two ends are DoublePoint objects, which stay mutable and are shared by reference with the
 * builder. Each Builder setter stores one value and returns the builder for chaining.
 */
package com.didi.navi.outer.json;

/**
 * A passenger's route request: business type, the two ends, the order it belongs to and who
 * asks. Built with Builder.
 */
public class PassengerRouteReq {

    public final int bizType;

    public final DoublePoint startPoint;

    public final DoublePoint endPoint;

    public final String orderId;

    public final int orderStage;

    public final long passengerId;

    public final String sessionId;

    public final String versionName;

    public final String source;

    /**
     * Each builder field is read once, so later changes to the builder do not reach this request,
     * but changes made to the DoublePoint objects do, since only their references are copied.
     */
    private PassengerRouteReq(Builder builder) {
        bizType = builder.bizType;
        startPoint = builder.startPoint;
        endPoint = builder.endPoint;
        orderId = builder.orderId;
        orderStage = builder.orderStage;
        passengerId = builder.passengerId;
        sessionId = builder.sessionId;
        versionName = builder.versionName;
        source = builder.source;
    }

    /** One end of the route: its position and the place there. */
    public static class DoublePoint {
        /**
         * Coordinates are floats: near 39.9 degrees the step between neighbouring floats is about
         * 0.0000038, so only about five decimal places survive.
         */
        private float lat;
        private float lng;
        private String poiId;
        private String name;
        private String address;

        public float getLat() {
            return lat;
        }

        public void setLat(float lat) {
            this.lat = lat;
        }

        public float getLng() {
            return lng;
        }

        public void setLng(float lng) {
            this.lng = lng;
        }

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    public static class Builder {
        /**
         * Fields never set keep Java defaults, 0 for bizType, orderStage and passengerId and null
         * for the rest, and build() checks none of them.
         */
        private int bizType;
        private DoublePoint startPoint;
        private DoublePoint endPoint;
        private String orderId;
        private int orderStage;
        private long passengerId;
        private String sessionId;
        private String versionName;
        private String source;

        public Builder bizType(int bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder startPoint(DoublePoint startPoint) {
            this.startPoint = startPoint;
            return this;
        }

        public Builder endPoint(DoublePoint endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        public Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder orderStage(int orderStage) {
            this.orderStage = orderStage;
            return this;
        }

        public Builder passengerId(long passengerId) {
            this.passengerId = passengerId;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests that differ only in what was changed between calls.
         */
        public PassengerRouteReq build() {
            return new PassengerRouteReq(this);
        }
    }
}
