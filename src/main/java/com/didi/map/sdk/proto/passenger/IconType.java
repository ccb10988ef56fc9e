/*
 * Maps each icon kind to its protobuf number through getValue. None, the only constant, is sent as
 * 0.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.ProtoEnum;

/**
 * Icon shown with a label.
 */
public enum IconType implements ProtoEnum {
    None(0);

    private final int value;

    IconType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
