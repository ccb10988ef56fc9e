package com.didi.mapbizinterface.protobuf;

import com.squareup.wire.ProtoEnum;

/** The device's network type, as reported with map requests. */
public enum NetworkState implements ProtoEnum {
    NET_UNKNOWN(0),
    NET_WIFI(1),
    NET_2G(2),
    NET_3G(3),
    NET_4G(4);

    private final int value;

    NetworkState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
