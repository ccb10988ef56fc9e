package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.ProtoEnum;

/**
 * Driver switch state in a route answer.
 */
public enum DriverSwitchStatus implements ProtoEnum {
    DriverSwitchDefault(0);

    private final int value;

    DriverSwitchStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
