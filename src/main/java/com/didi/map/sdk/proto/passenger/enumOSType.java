/*
 * Assigns each client OS a fixed protobuf number read through getValue: Android is sent as 0 and
 * IOS as 1.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.ProtoEnum;

/**
 * Operating system of the requesting client.
 */
public enum enumOSType implements ProtoEnum {
    Android(0),
    IOS(1);

    private final int value;

    enumOSType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
