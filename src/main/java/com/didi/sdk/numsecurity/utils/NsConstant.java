/*
 * Holds the role enum that is passed to the dialog listener when a driver places a call.
 */
package com.didi.sdk.numsecurity.utils;

public class NsConstant {
    public enum RoleIdentity {
        PASSENGER, DRIVER
    }
}
