package com.didichuxing.mlcp.drtc.enums;

/**
 * Server plugins a session can attach. The plugin name is both the last part of the plugin id
 * ("janus.plugin." + name) and the key under which the plugin's messages carry their kind.
 */
public enum DrtcSupportedPlugins {
    SATURN_AUDIO_VOIP("sip");

    private final String pluginName;

    DrtcSupportedPlugins(String pluginName) {
        this.pluginName = pluginName;
    }

    public static String getPluginName(DrtcSupportedPlugins plugin) {
        return plugin.pluginName;
    }

    public static String getPluginPackage(DrtcSupportedPlugins plugin) {
        return "janus.plugin." + plugin.pluginName;
    }
}
