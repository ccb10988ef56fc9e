/*
 * Protobuf message type with no declared fields. build() turns a Builder, either fresh or seeded
 * from an existing SessionRes, into an instance through setBuilder.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Session state returned with a route answer. Its fields are not read here; they are kept as unknown fields.
 */
public final class SessionRes extends Message {


    public SessionRes() {
    }

    private SessionRes(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SessionRes)) return false;
        // Type is the only test for equality, so two SessionRes instances with different unknown
        // fields still compare equal.
        return true;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // With no inputs, an uncached instance hashes to 0.
        if (result == 0) {
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SessionRes> {


        public Builder() {
        }

        public Builder(SessionRes message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public SessionRes build() {
            return new SessionRes(this);
        }
    }
}
