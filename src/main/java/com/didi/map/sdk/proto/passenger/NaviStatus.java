/*
 * Ties navigation states to protobuf numbers via getValue. NaviStatusDefault is the only constant
 * and is written as 0.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.ProtoEnum;

/**
 * Navigation state of the passenger side.
 */
public enum NaviStatus implements ProtoEnum {
    NaviStatusDefault(0);

    private final int value;

    NaviStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
