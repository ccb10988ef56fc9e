/*
 * Wire message type without declared fields. It is built only through its no-argument constructor
 * or Builder.build(), which attaches the builder's content with setBuilder.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Debug settings sent with a route request. Its fields are not read here; they are kept as unknown fields.
 */
public final class DebugInfo extends Message {


    public DebugInfo() {
    }

    private DebugInfo(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DebugInfo)) return false;
        // With no fields to compare, any two DebugInfo objects are equal, whatever unknown fields
        // they hold.
        return true;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The computed hash has no inputs, so it stays at whatever the cache holds, which is 0
        // when unset.
        if (result == 0) {
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DebugInfo> {


        public Builder() {
        }

        public Builder(DebugInfo message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public DebugInfo build() {
            return new DebugInfo(this);
        }
    }
}
