package com.didi.onehybrid;

import android.app.Application;
import android.content.Context;

import com.didi.onehybrid.android.webpool.FusionWebViewPool;
import com.didi.onehybrid.api.delegate.AppRuntimeInfoDelegate;
import com.didi.onehybrid.jsbridge.BridgeModuleController;
import com.didi.onehybrid.util.log.FusionLog;

import java.util.HashSet;
import java.util.Set;

/**
 * The hybrid engine: holds the application, the engine-wide settings and the registered bridge
 * modules. Started once with {@link #init}; modules are registered with {@link #exportModule}.
 */
public class FusionEngine {

    private static final FusionEngine INSTANCE = new FusionEngine();

    private static Application application;

    private static AppRuntimeInfoDelegate appRuntimeInfo;

    private FusionSettingEngine settings = new FusionSettingEngine.Builder().build();

    private FusionEngine() {
    }

    public static FusionEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the engine with the app's settings: logging, the business setting's start-up and,
     * when asked for, the web view pool.
     */
    public static void init(Application app, FusionSettingEngine settingEngine) {
        application = app;
        INSTANCE.settings = settingEngine;
        if (settingEngine.getLogger() != null) {
            FusionLog.INSTANCE.setLogger(settingEngine.getLogger());
        }
        BridgeModuleController.init();
        settingEngine.getBusinessSetting().initialize(app);
        FusionWebViewPool.preInitWebView(settingEngine.isWebViewPoolEnabled());
    }

    /** Makes sure the engine knows the application, for callers that open pages before start-up. */
    public static void ensureApplication(Context context) {
        if (application == null && context != null) {
            application = (Application) context.getApplicationContext();
        }
    }

    /** Registers a module class under the name pages call it by. */
    public static void exportModule(String exportName, Class<?> moduleClass) {
        BridgeModuleController.registerExportModule(exportName, moduleClass);
    }

    public static Application getApplication() {
        return application;
    }

    public static FusionSettingEngine getConfig() {
        return INSTANCE.settings;
    }

    public static Object getConfig(String key) {
        return getOption(key);
    }

    public static Object getOption(String key) {
        return INSTANCE.settings.getOption(key);
    }

    public static FusionSettingEngine getHybridConfig() {
        return INSTANCE.settings;
    }

    /** Hosts of the app's own pages: the business setting's white list. */
    public static Set<String> getDomains() {
        return new HashSet<>(INSTANCE.settings.getBusinessSetting().getWhitelist());
    }

    /** Hosts whose resources offline packages may serve: the business setting's white list. */
    public static Set<String> getOfflineHosts() {
        return new HashSet<>(INSTANCE.settings.getBusinessSetting().getWhitelist());
    }

    public static void updateAppRuntimeInfo(AppRuntimeInfoDelegate delegate) {
        appRuntimeInfo = delegate;
    }

    public static AppRuntimeInfoDelegate getAppRuntimeInfo() {
        return appRuntimeInfo;
    }

    public FusionBusinessSetting getBusinessSetting() {
        return settings.getBusinessSetting();
    }

    public ResourceSetting getResourceSetting() {
        return settings.getResourceSetting();
    }

    public OfflineBundleSetting getOfflineBundleSetting() {
        return settings.getOfflineBundleSetting();
    }

    /** Whether a downloaded offline package covers url. */
    public boolean getOfflineInfo(Context context, String url) {
        return getOfflineBundleSetting().isOfflineUrl(url);
    }

    public BridgeSetting getBridgeSetting() {
        return settings.getBridgeSetting();
    }
}
