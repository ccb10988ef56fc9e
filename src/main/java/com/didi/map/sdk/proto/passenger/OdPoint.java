/*
 * Wire message with no declared fields. Instances come from the public constructor or from
 * Builder.build(), which applies the builder through setBuilder.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * An origin/destination point of the order. Its fields are not read here; they are kept as unknown fields.
 */
public final class OdPoint extends Message {


    public OdPoint() {
    }

    private OdPoint(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof OdPoint)) return false;
        // There are no fields to compare, so type alone decides equality and unknown fields are
        // ignored.
        return true;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // No field contributes to the hash, so an uncached instance hashes to 0.
        if (result == 0) {
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<OdPoint> {


        public Builder() {
        }

        public Builder(OdPoint message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public OdPoint build() {
            return new OdPoint(this);
        }
    }
}
