package com.didichuxing.mlcp.drtc.enums;

/** Transport of the signalling messenger. */
public enum MessengerType {
    websocket
}
