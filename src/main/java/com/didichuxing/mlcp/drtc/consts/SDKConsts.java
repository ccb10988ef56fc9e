package com.didichuxing.mlcp.drtc.consts;

/**
 * The SDK's current call configuration: signalling server and call from the page's session model,
 * relay (TURN/STUN) server and credentials when the session provides them.
 */
public final class SDKConsts {
    private static final Config CONFIG = new Config();

    private SDKConsts() {}

    public static Config SDK_Config() {
        return CONFIG;
    }

    public static final class Config {
        public volatile String appId = "";
        public volatile String serverUrl = "";
        public volatile String callId = "";
        public volatile String relayServer = "";
        public volatile String relayUsername = "";
        public volatile String relayPassword = "";
        public volatile String pluginIdPrefix = "drtc";
        public volatile String pluginIdSuffix = "";

        public String getPluginIdPrefix() {
            return pluginIdPrefix;
        }

        public String getPluginIdSuffix() {
            return pluginIdSuffix;
        }
    }
}
