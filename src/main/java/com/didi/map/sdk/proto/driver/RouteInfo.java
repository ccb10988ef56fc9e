/*
 * Wire message with no declared fields. build() calls the private constructor, which runs this()
 * and then setBuilder, so whatever the builder gathered reaches the instance only that way.
 */
package com.didi.map.sdk.proto.driver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Per-link information of a route. Its fields are not read here; they are kept as unknown fields.
 */
public final class RouteInfo extends Message {


    public RouteInfo() {
    }

    private RouteInfo(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RouteInfo)) return false;
        // A matching type is enough because no declared field is left to compare, so unknown
        // fields play no part in equality.
        return true;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // No field feeds the hash, so an uncached instance stays at 0.
        if (result == 0) {
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RouteInfo> {


        public Builder() {
        }

        public Builder(RouteInfo message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public RouteInfo build() {
            return new RouteInfo(this);
        }
    }
}
