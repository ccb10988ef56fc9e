/*
 * A Wire protobuf message holding two required 32-bit float fields. The Builder collects lng and
 * lat, and build checks that both are set before it calls the constructor. equals compares both
 * fields, and hashCode caches its result in the inherited hashCode field.
 */
package com.didi.map.sdk.proto.driver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A geographic point (lng, lat in degrees); both fields required, like DoubleGeo.
 */
public final class DoublePoint extends Message {

    /**
     * The values a reader sees for an absent lng or lat.
     */
    public static final Float DEFAULT_LNG = 0F;
    public static final Float DEFAULT_LAT = 0F;

    /**
     * FLOAT is 32-bit, so a coordinate keeps about seven significant digits.
     */
    @ProtoField(tag = 1, type = Message.Datatype.FLOAT, label = Message.Label.REQUIRED)
    public final Float lng;

    @ProtoField(tag = 2, type = Message.Datatype.FLOAT, label = Message.Label.REQUIRED)
    public final Float lat;

    /**
     * This constructor does not check the required fields; only Builder.build does.
     */
    public DoublePoint(Float lng, Float lat) {
        this.lng = lng;
        this.lat = lat;
    }

    private DoublePoint(Builder builder) {
        this(builder.lng, builder.lat);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DoublePoint)) return false;
        DoublePoint o = (DoublePoint) other;
        return equals(lng, o.lng)
                && equals(lat, o.lat);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (lng != null ? lng.hashCode() : 0);
            // When both fields are null, the hash is 0, which counts as not cached, so it is
            // computed again on every call.
            result = result * 37 + (lat != null ? lat.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DoublePoint> {

        public Float lng;
        public Float lat;

        public Builder() {
        }

        public Builder(DoublePoint message) {
            super(message);
            if (message == null) return;
            this.lng = message.lng;
            this.lat = message.lat;
        }

        public Builder lng(Float lng) {
            this.lng = lng;
            return this;
        }

        public Builder lat(Float lat) {
            this.lat = lat;
            return this;
        }

        @Override
        public DoublePoint build() {
            // build fails here if lng or lat was never set, so a point built this way always has
            // both.
            checkRequiredFields();
            return new DoublePoint(this);
        }
    }
}
