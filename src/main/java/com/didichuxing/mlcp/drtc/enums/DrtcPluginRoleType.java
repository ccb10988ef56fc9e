package com.didichuxing.mlcp.drtc.enums;

/** Role of a plugin attached to the signalling session. */
public enum DrtcPluginRoleType {
    PublisherRole
}
