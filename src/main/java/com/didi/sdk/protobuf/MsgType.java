package com.didi.sdk.protobuf;

import com.squareup.wire.ProtoEnum;

/**
 * Connection-level message types of the long connection.
 */
public enum MsgType implements ProtoEnum {
    /** The connection's answer to a relayed (trans) request. */
    kMsgTypeTransRsp(0x8001);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
