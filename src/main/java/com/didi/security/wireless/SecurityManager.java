package com.didi.security.wireless;

/**
 * Entry points of the native collector (collect by flag, report an event). They need the native
 * security library; without it the calls throw UnsatisfiedLinkError and callers fall back.
 */
public class SecurityManager {

    public static native String collect(String flag);

    public static native String syncCollect(String flag, int appId);

    public static native void report(String event, String data);
}
