package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A route that is unique among the offered routes. Its fields are not read here; they are kept as unknown fields.
 */
public final class UniqueRoute extends Message {


    public UniqueRoute() {
    }

    private UniqueRoute(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UniqueRoute)) return false;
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

    public static final class Builder extends Message.Builder<UniqueRoute> {


        public Builder() {
        }

        public Builder(UniqueRoute message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public UniqueRoute build() {
            return new UniqueRoute(this);
        }
    }
}
