/*
 * Gives each interpretation code a fixed protobuf number read by getValue. Will_Normal is the sole
 * constant and maps to 0.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.ProtoEnum;

/**
 * Code of a route interpretation.
 */
public enum InterpretationCode implements ProtoEnum {
    Will_Normal(0);

    private final int value;

    InterpretationCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
