/*
 * A Wire protobuf message with no declared fields. Whatever it carries reaches the message only
 * through the builder passed to setBuilder. equals treats every instance as equal, and hashCode
 * only ever stores and returns 0.
 */
package com.didi.map.sdk.proto.driver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Dynamic (alternative) route offer in a route answer. Its fields are not read here; they are kept as unknown fields.
 */
public final class DynamicRouteRes extends Message {


    public DynamicRouteRes() {
    }

    private DynamicRouteRes(Builder builder) {
        this();
        // setBuilder is the only path by which a builder's content reaches the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DynamicRouteRes)) return false;
        // With no fields to compare, any two instances are equal.
        return true;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DynamicRouteRes> {


        public Builder() {
        }

        public Builder(DynamicRouteRes message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public DynamicRouteRes build() {
            return new DynamicRouteRes(this);
        }
    }
}
