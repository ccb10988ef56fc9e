/*
 * Holds the latest parsed scan-class and hook configurations as a lazily created singleton. The
 * constructor installs local defaults and then calls reload. reload asks ApolloConfigLoader for
 * each toggle's named field through a dedicated parser and swaps the results into volatile fields.
 * Readers on other threads therefore see either the old object or the new one whole.
 */
package com.didi.security.wireless.apollo.json;

import com.didi.security.wireless.apollo.json.bean.HookConfig;
import com.didi.security.wireless.apollo.json.bean.ScanClassConfig;
import com.didi.security.wireless.apollo.json.parser.ApolloConfigLoader;
import com.didi.security.wireless.apollo.json.parser.HookApolloConfigParser;
import com.didi.security.wireless.apollo.json.parser.ScanClassApolloConfigParser;

/**
 * Apollo JSON 配置中心。
 * <p>
 * 读取使用方按需取用：{@link #getScanClassConfig()}、{@link #getHookConfig()}。
 * </p>
 */
public final class ApolloConfigCenter {

    public static volatile ApolloConfigCenter instance;

    public volatile ScanClassConfig scanClassConfig;
    public volatile HookConfig hookConfig;

    public static ApolloConfigCenter getInstance() {
        if (instance == null) {
            synchronized (ApolloConfigCenter.class) {
                if (instance == null) {
                    instance = new ApolloConfigCenter();
                }
            }
        }
        return instance;
    }

    public ApolloConfigCenter() {
        this.scanClassConfig = new ScanClassConfig();
        this.hookConfig = HookConfig.defaultConfig();
        // Defaults are assigned first so that both fields hold a value before reload overwrites
        // them with whatever ApolloConfigLoader returns.
        reload();
    }

    public HookConfig getHookConfig() {
        return hookConfig;
    }

    public ScanClassConfig getScanClassConfig() {
        return scanClassConfig;
    }

    /**
     * 重新读取最新配置，多次调用获取值可能不同。
     */
    public void reload() {
        // 扫类配置开关名
        ScanClassConfig newConfig = ApolloConfigLoader.loadConfig(
                "wsg_scan_class_config", "config", new ScanClassApolloConfigParser());
        this.scanClassConfig = newConfig;

        // 敏感方法配置开关名
        HookConfig newHook = ApolloConfigLoader.loadConfig(
                "wsg_check_method_info", "NL", new HookApolloConfigParser());
        this.hookConfig = newHook;
    }

}
