/*
 * Defines an immutable protocol-buffer message that holds a longitude and a latitude as 32-bit
 * floats, both marked required for the Wire runtime. The Builder collects the two values, and
 * build checks them before passing them to the private constructor. equals and hashCode work over
 * lng and then lat, and the hash is cached once computed.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DoubleGeo extends Message {

    public static final Float DEFAULT_LNG = 0F;
    public static final Float DEFAULT_LAT = DEFAULT_LNG;

    /**
     * The public constructor takes lng first and lat second, matching the tags, so swapping the
     * arguments silently swaps the coordinates.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.FLOAT)
    public final Float lng;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.FLOAT)
    public final Float lat;

    public DoubleGeo(Float lng, Float lat) {
        this.lng = lng;
        this.lat = lat;
    }

    private DoubleGeo(Builder builder) {
        this(builder.lng, builder.lat);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DoubleGeo)) return false;
        DoubleGeo o = (DoubleGeo) other;
        return equals(lng, o.lng)
                && equals(lat, o.lat);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = lng != null ? lng.hashCode() : 0;
            result = result * 37 + (lat != null ? lat.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DoubleGeo> {

        public Float lng;
        public Float lat;

        public Builder() {
        }

        public Builder(DoubleGeo message) {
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
        public DoubleGeo build() {
            // This checks the fields labelled REQUIRED, so a builder missing lng or lat fails here
            // instead of producing a message with a null coordinate.
            checkRequiredFields();
            return new DoubleGeo(this);
        }
    }

}
