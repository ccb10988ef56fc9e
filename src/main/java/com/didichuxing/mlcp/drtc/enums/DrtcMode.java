package com.didichuxing.mlcp.drtc.enums;

/** Kind of session the media constraints are set up for. */
public enum DrtcMode {
    SIPVOIP
}
