package com.didichuxing.mlcp.drtc.enums;

/** Camera a video plugin uses. */
public enum DrtcCameraType {
    front,
    back
}
