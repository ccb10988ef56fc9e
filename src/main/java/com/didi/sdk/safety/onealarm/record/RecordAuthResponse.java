package com.didi.sdk.safety.onealarm.record;

/**
 * Reply to granting the recording authorisation; errno 0 means granted.
 */
public class RecordAuthResponse {
    public int errno;
    public String errmsg;
}
