package com.didi.sdk.numsecurity.net.model;

/**
 * Server-delivered number-security config (stored under "config").
 */
public class NsNetConfig {
    private long uid;
    private int supportNs;
    /** seconds after the order time during which the virtual number may be called */
    private long orderOverCallLimitTime;

    public long getUid() {
        return uid;
    }

    public int isSupportNs() {
        return supportNs;
    }

    public long getOrderOverCallLimitTime() {
        return orderOverCallLimitTime;
    }
}
