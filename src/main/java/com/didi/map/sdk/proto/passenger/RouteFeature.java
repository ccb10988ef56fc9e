/*
 * Field-less Wire message. The private constructor used by build() runs this() and then
 * setBuilder, the only path that moves builder content into an instance.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Features of a route detail. Its fields are not read here; they are kept as unknown fields.
 */
public final class RouteFeature extends Message {


    public RouteFeature() {
    }

    private RouteFeature(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RouteFeature)) return false;
        // Every RouteFeature equals every other RouteFeature, because no declared field differs
        // between them.
        return true;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Without inputs, the cached and computed hash match, and an uncached instance hashes to
        // 0.
        if (result == 0) {
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RouteFeature> {


        public Builder() {
        }

        public Builder(RouteFeature message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public RouteFeature build() {
            return new RouteFeature(this);
        }
    }
}
