/*
 * Protobuf message type without declared fields. build() creates it through the private
 * constructor, which calls this() before setBuilder so the builder's content lands on a
 * constructed instance.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Open-SDK caller information sent with a traffic request. Its fields are not read here; they are kept as unknown fields.
 */
public final class OpenSdkInfo extends Message {


    public OpenSdkInfo() {
    }

    private OpenSdkInfo(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof OpenSdkInfo)) return false;
        // All OpenSdkInfo instances compare equal, since only the type is checked.
        return true;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // No inputs feed the hash, so the result is 0 unless the cache already holds a value.
        if (result == 0) {
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<OpenSdkInfo> {


        public Builder() {
        }

        public Builder(OpenSdkInfo message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public OpenSdkInfo build() {
            return new OpenSdkInfo(this);
        }
    }
}
