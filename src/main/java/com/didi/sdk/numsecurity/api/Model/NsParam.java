package com.didi.sdk.numsecurity.api.Model;

/**
 * Parameters of the rebind-phone flow.
 */
public class NsParam {
}
