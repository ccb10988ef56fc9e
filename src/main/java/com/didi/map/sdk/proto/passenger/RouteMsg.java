package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A navigation message attached to a route answer. Its fields are not read here; they are kept as unknown fields.
 */
public final class RouteMsg extends Message {


    public RouteMsg() {
    }

    private RouteMsg(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RouteMsg)) return false;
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

    public static final class Builder extends Message.Builder<RouteMsg> {


        public Builder() {
        }

        public Builder(RouteMsg message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public RouteMsg build() {
            return new RouteMsg(this);
        }
    }
}
