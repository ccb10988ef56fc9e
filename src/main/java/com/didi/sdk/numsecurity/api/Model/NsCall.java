package com.didi.sdk.numsecurity.api.Model;

/**
 * One call request: the order and the caller's own registered number.
 */
public class NsCall {
    public String oriderId;
    public String callerMobileNum;
}
