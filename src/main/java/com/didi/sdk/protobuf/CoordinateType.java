/*
 * Coordinate systems carried in protobuf messages; getValue returns the number used on the wire,
 * for example GCJ_02 encodes as 1.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.ProtoEnum;

/**
 * 位置信息坐标系
 */
public enum CoordinateType implements ProtoEnum {
    WGS_84(0),
    GCJ_02(1),
    BD_09(2);

    private final int value;

    CoordinateType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
