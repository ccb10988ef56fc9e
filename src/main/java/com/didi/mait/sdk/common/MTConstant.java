package com.didi.mait.sdk.common;

import com.didi.mait.sdk.Mait;

/**
 * Addresses of the package service. The base URL is the setting "mait.server.url" (system
 * property), e.g. http://127.0.0.1:8090; the config and module-URL paths hang below it.
 */
public final class MTConstant {
    public static final String SERVER_URL_PROPERTY = "mait.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8090";

    private MTConstant() {
    }

    public static String getServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    /** Environment 2 and 3 ask the service for the app's bundle config of this app version. */
    public static String getBundleConfigUrl(String appId, String appVersion, @Mait.Env int env, @Mait.HostType int hostType) {
        return getServerUrl() + "/bundle/config?app_id=" + appId + "&app_version=" + (appVersion == null ? "" : appVersion)
                + "&env=" + env + "&host_type=" + hostType;
    }

    /** Turns module keys into download URLs. */
    public static String getModulesUrl(@Mait.HostType int hostType) {
        return getServerUrl() + "/bundle/urls";
    }

    public static String getReferer(@Mait.HostType int hostType) {
        return "mait-host-" + hostType;
    }

    public static String getDefaultChannel(@Mait.HostType int hostType) {
        return "host" + hostType;
    }
}
