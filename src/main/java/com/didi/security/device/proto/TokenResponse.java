package com.didi.security.device.proto;

/**
 * Outer answer of the device-fingerprint gateway: its code and the data text.
 */
public class TokenResponse {
    public int code;
    public String data;
}
