/*
 * Wire message without declared fields. Builder can start empty or from an existing RoadNameItem,
 * and build() wraps it in a new instance via setBuilder.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A road name shown along a route. Its fields are not read here; they are kept as unknown fields.
 */
public final class RoadNameItem extends Message {


    public RoadNameItem() {
    }

    private RoadNameItem(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RoadNameItem)) return false;
        // Passing the type check is all equality needs, and unknown field content is not compared.
        return true;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash combines no fields, which leaves an uncached instance at 0.
        if (result == 0) {
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RoadNameItem> {


        public Builder() {
        }

        public Builder(RoadNameItem message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public RoadNameItem build() {
            return new RoadNameItem(this);
        }
    }
}
