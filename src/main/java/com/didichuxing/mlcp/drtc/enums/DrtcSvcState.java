package com.didichuxing.mlcp.drtc.enums;

/** SDK-wide call state: idle, dialling (onCalling) or connected (inCall). */
public enum DrtcSvcState {
    idle,
    onCalling,
    inCall
}
