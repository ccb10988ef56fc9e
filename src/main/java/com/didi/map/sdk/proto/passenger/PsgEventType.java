package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.ProtoEnum;

/**
 * Passenger event that triggered a route request.
 */
public enum PsgEventType implements ProtoEnum {
    PsgEventDefault(0);

    private final int value;

    PsgEventType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
