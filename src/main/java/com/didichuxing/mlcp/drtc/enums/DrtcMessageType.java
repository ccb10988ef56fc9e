package com.didichuxing.mlcp.drtc.enums;

/** Requests sent to the SIP plugin. */
public enum DrtcMessageType {
    register,
    call,
    update,
    hangup
}
