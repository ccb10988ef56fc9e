/*
 * Maps a TCN version string to a TCNConfig that pairs an AoeSDK model version with an engine
 * version number. A static block fills the registry in insertion order. getConfig accepts a
 * semicolon-separated list and returns the first registered entry it finds. If it finds none, or
 * gets null or a parse error, it falls back to "501" and then to the first registered entry.
 */
package com.didi.vdr;

import com.didi.aoe.didivdr.AoeSDK;

import java.util.LinkedHashMap;
import java.util.Map;

public class TCNVersionSelector {
    public static final int ENGINE_VERSION_0 = 0;
    public static final int ENGINE_VERSION_1 = 1;
    public static final int ENGINE_VERSION_2 = 2;
    public static final int ENGINE_VERSION_3 = 3;
    public static final int ENGINE_VERSION_4 = 4;


    // 默认 使用模型501
    public static final String DEFAULT_VERSION = "501";
    /**
     * This is a LinkedHashMap, so iteration follows registration order, which the last fallback in
     * getDefaultConfig relies on.
     */
    public static Map<String, TCNConfig> configs = new LinkedHashMap<>();

    static {
        configs.put("501", new TCNConfig(AoeSDK.Version.NINTH_MODEL, ENGINE_VERSION_3));
        configs.put("502", new TCNConfig(AoeSDK.Version.TENTH_MODEL, ENGINE_VERSION_4));
    }

    public static TCNConfig getConfig(String version) {
        if (version == null) {
            return getDefaultConfig();
        }
        try {
            // Example: "600;502;501" yields the "502" config, since "600" is not registered and
            // the lookup stops at the first hit. Parts are not trimmed, so "600; 502" matches
            // nothing and falls back to the default.
            String[] list = version.split(";");
            if (list != null && list.length > 0) {
                for (String v : list) {
                    TCNConfig config = configs.get(v);
                    if (config != null) {
                        return config;
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.getInstance().log("解析apollo Tcn 配置异常：" + e.getMessage());
        }

        return getDefaultConfig();
    }

    /**
     * Returns null only when the registry is empty.
     */
    private static TCNConfig getDefaultConfig() {
        LogHelper.getInstance().log("use default tcn config !!!");
        TCNConfig config;
        if ((config = configs.get(DEFAULT_VERSION)) != null) {
            return config;
        }
        // fall back to the first registered config
        for (Map.Entry<String, TCNConfig> e : configs.entrySet()) {
            return e.getValue();
        }
        return null;
    }


    public static class TCNConfig {
        private AoeSDK.Version aoeVersion;
        /**
         * -1 marks an unset engine version; isInvalid treats it, or a null model version, as
         * unusable.
         */
        private int tcnEngineVersion = -1;

        public TCNConfig(AoeSDK.Version aoeVersion, int tcnEngineVersion) {
            this.aoeVersion = aoeVersion;
            this.tcnEngineVersion = tcnEngineVersion;
        }

        public AoeSDK.Version getAoeVersion() {
            return aoeVersion;
        }

        public int getTcnEngineVersion() {
            return tcnEngineVersion;
        }

        public boolean isInvalid() {
            return aoeVersion == null || tcnEngineVersion == -1;
        }

        @Override
        public String toString() {
            return "TCNConfig{" +
                    "aoeVersion=" + aoeVersion +
                    ", tcnEngineVersion=" + tcnEngineVersion +
                    '}';
        }
    }

}
