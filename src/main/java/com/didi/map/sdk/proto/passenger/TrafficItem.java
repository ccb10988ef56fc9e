/*
 * Wire message without declared fields. Instances come from the public no-argument constructor or
 * from build(), which hands the builder to setBuilder.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One traffic section of a route. Its fields are not read here; they are kept as unknown fields.
 */
public final class TrafficItem extends Message {


    public TrafficItem() {
    }

    private TrafficItem(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TrafficItem)) return false;
        // No declared field is compared, so any two TrafficItem objects are equal.
        return true;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash draws on no fields, so an uncached instance yields 0.
        if (result == 0) {
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TrafficItem> {


        public Builder() {
        }

        public Builder(TrafficItem message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public TrafficItem build() {
            return new TrafficItem(this);
        }
    }
}
