package com.didi.hawaii;

/**
 * The signed-in user as the map SDK sees it: token, uid, phone number and the urbo flag the
 * host app fills in. Empty until the app has signed in.
 */
public final class HwMapGlobal {
    public static volatile String token = "";
    public static volatile String uid = "";
    public static volatile String phoneNum = "";
    public static volatile String urbo = "";

    private HwMapGlobal() {
    }

    public static String getToken() {
        return token;
    }

    public static String getUid() {
        return uid;
    }

    public static String getPhoneNum() {
        return phoneNum;
    }

    public static String getUrbo() {
        return urbo;
    }
}
