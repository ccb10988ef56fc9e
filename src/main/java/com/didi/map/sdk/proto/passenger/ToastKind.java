package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.ProtoEnum;

/**
 * Kind of toast a route answer asks to show.
 */
public enum ToastKind implements ProtoEnum {
    UNKNOWN(0);

    private final int value;

    ToastKind(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
