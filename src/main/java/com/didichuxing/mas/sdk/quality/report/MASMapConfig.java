package com.didichuxing.mas.sdk.quality.report;

/**
 * App version values a host sets to replace the ones read from the package.
 */
public class MASMapConfig {

    /** When set, its values take precedence. */
    public static MASMapConfig config;

    private final int appVersionCode;
    private final String appVersionName;

    public MASMapConfig(int appVersionCode, String appVersionName) {
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }
}
