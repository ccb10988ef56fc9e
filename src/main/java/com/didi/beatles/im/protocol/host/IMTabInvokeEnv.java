package com.didi.beatles.im.protocol.host;

/**
 * The chat a bottom tab is built for, and the look the plugin should take (1: helper theme).
 */
public class IMTabInvokeEnv {
    private final long sessionId;
    private final int businessId;
    private final int pluginTheme;

    public IMTabInvokeEnv(long sessionId, int businessId, int pluginTheme) {
        this.sessionId = sessionId;
        this.businessId = businessId;
        this.pluginTheme = pluginTheme;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public int getPluginTheme() {
        return pluginTheme;
    }
}
