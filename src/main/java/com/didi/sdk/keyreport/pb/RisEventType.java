package com.didi.sdk.keyreport.pb;

import com.squareup.wire.ProtoEnum;

/** Risk event types the driver's risk card tells apart by their value. */
public enum RisEventType implements ProtoEnum {
    RISE_UNKNOWN(0),
    RISE_MIRY(1);

    private final int value;

    RisEventType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
