/*
 * An immutable Wire message for one point made of two required float coordinates: lng (tag 1) and
 * lat (tag 2). It is built through InterpPoint.Builder, whose build() checks that both are present
 * before calling the private constructor.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class InterpPoint extends Message {

    public static final Float DEFAULT_LNG = 0.0f;
    public static final Float DEFAULT_LAT = DEFAULT_LNG;

    /**
     * lat is declared first, but lng has tag 1. The constructor, equals and hashCode all follow
     * tag order, so lng comes first in each of them.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.FLOAT)
    public final Float lat;

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.FLOAT)
    public final Float lng;

    private InterpPoint(Builder builder) {
        this(builder.lng, builder.lat);
        setBuilder(builder);
    }

    /**
     * This constructor takes lng before lat. Both are Float, so swapping them compiles but
     * transposes the point. It also performs no required-field check, so it can create a point
     * with null coordinates.
     */
    public InterpPoint(Float lng, Float lat) {
        this.lng = lng;
        this.lat = lat;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof InterpPoint)) {
            return false;
        }
        InterpPoint o = (InterpPoint) obj;
        return equals(this.lng, o.lng) && equals(this.lat, o.lat);
    }

    /**
     * The hash is h(lng) * 37 + h(lat), with null counted as 0 and 0 meaning uncached.
     * Float.hashCode of 0.0f is 0, so the point (0.0f, 0.0f) hashes to 0 and is recomputed on
     * every call.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        Float lng = this.lng;
        int latHash = 0;
        result = (lng != null ? lng.hashCode() : 0) * 37;
        Float lat = this.lat;
        if (lat != null) {
            latHash = lat.hashCode();
        }
        result = result + latHash;
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<InterpPoint> {
        public Float lat;
        public Float lng;

        public Builder() {
        }

        public Builder(InterpPoint message) {
            super(message);
            if (message != null) {
                this.lng = message.lng;
                this.lat = message.lat;
            }
        }

        public Builder lat(Float lat) {
            this.lat = lat;
            return this;
        }

        public Builder lng(Float lng) {
            this.lng = lng;
            return this;
        }

        public InterpPoint build() {
            // checkRequiredFields in the Wire base builder fails the build while lat or lng is
            // still null, so this path never returns a point missing a coordinate.
            checkRequiredFields();
            return new InterpPoint(this);
        }
    }
}
