/*
 * Builds the parameter map of each SDK event from the shared app_id, app_version, env and
 * host_type keys plus keys specific to the event. The map is passed to EventTracker under the app
 * id, so nothing is sent for apps without a registered tracker. Each call creates a fresh HashMap
 * for the tracker to receive.
 */
package com.didi.mait.sdk.track;

import com.didi.mait.sdk.bean.BundleConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's life-cycle events, given to the app's registered tracker (EventTracker).
 */
public final class MaitTraceUtil {

    private MaitTraceUtil() {
    }

    /**
     * A new map per event, so a tracker that keeps or changes it does not affect other events.
     */
    private static Map<String, Object> base(String appId, String appVersion, int env, int hostType) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("app_version", appVersion);
        params.put("env", env);
        params.put("host_type", hostType);
        return params;
    }

    /**
     * A missing config yields a null publish_version rather than an exception.
     */
    private static String version(BundleConfig config) {
        return config == null ? null : config.version;
    }

    public static void trackInit(String appId, String appVersion, int env, int hostType) {
        EventTracker.track(appId, "mait_init", base(appId, appVersion, env, hostType));
    }

    public static void trackConfigUpdate(String appId, String appVersion, BundleConfig config, int env, int hostType) {
        Map<String, Object> params = base(appId, appVersion, env, hostType);
        params.put("publish_version", version(config));
        EventTracker.track(appId, "mait_config_update", params);
    }

    public static void trackLoad(String appId, String appVersion, BundleConfig config, String url,
                                 BundleConfig.Module module, int env, int hostType) {
        Map<String, Object> params = base(appId, appVersion, env, hostType);
        params.put("publish_version", version(config));
        params.put("url", url);
        // Success here only means a module was found for the url, not that its file was loaded.
        params.put("success", module != null);
        params.put("module", module == null ? null : module.moduleName);
        EventTracker.track(appId, "mait_load", params);
    }

    public static void trackLocalInstall(String appId, String bundleName, BundleConfig survivalBundle, BundleConfig success,
                                         int errorCode, int env, int hostType) {
        // Local install events carry no app version, so app_version is always null.
        Map<String, Object> params = base(appId, null, env, hostType);
        params.put("bundle_name", bundleName);
        params.put("old_version", version(survivalBundle));
        params.put("new_version", version(success));
        params.put("error_code", errorCode);
        EventTracker.track(appId, "mait_local_install", params);
    }

    public static void trackModuleInstall(String appId, String appVersion, BundleConfig config, BundleConfig.Module module,
                                          int errorCode, int env, int hostType) {
        // Only code 0 counts as success. Any other code, for example -1, is sent as success false.
        trackModuleInstall(appId, appVersion, version(config), module, errorCode == 0, env, hostType);
    }

    public static void trackModuleInstall(String appId, String appVersion, String publishVersion, BundleConfig.Module module,
                                          boolean success, int env, int hostType) {
        Map<String, Object> params = base(appId, appVersion, env, hostType);
        params.put("publish_version", publishVersion);
        params.put("module", module == null ? null : module.moduleName);
        params.put("success", success);
        EventTracker.track(appId, "mait_module_install", params);
    }

    public static void trackModuleCancelInstall(String appId, String appVersion, BundleConfig config, BundleConfig.Module module,
                                                int env, int hostType) {
        Map<String, Object> params = base(appId, appVersion, env, hostType);
        params.put("publish_version", version(config));
        params.put("module", module == null ? null : module.moduleName);
        // Cancel events carry no success flag, only the module and publish version.
        EventTracker.track(appId, "mait_module_cancel", params);
    }
}
