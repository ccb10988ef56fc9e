/*
 * Bundles the settings of one mini program launch into four parts: LaunchConfig (what to load and
 * which engine), UIConfig, CallbackConfig (the host's answers) and ServiceConfig (host services).
 * An optional ForceUpdateConfig sits beside them. Each part is a mutable holder whose setters
 * return it for chaining. The four parts are created with the DMConfig and never replaced, so
 * callers change them in place through their getters. Only the launch part can become a subclass,
 * by overriding createLaunchConfig.
 */
package com.didi.dimina.container;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.didi.dimina.container.bundle.BundleManagerStrategy;
import com.didi.dimina.container.jsengine.EngineType;
import com.didi.dimina.container.jsengine.JSEngine;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.service.MapService;
import com.didi.dimina.container.util.PrivacyFunction;
import com.didi.dimina.container.webengine.WebViewEngine;

import org.json.JSONObject;

/**
 * Everything one mini program instance is launched with: what to load (launch config), how it
 * looks (UI config), what the host decides (callbacks) and which host services it uses.
 */
public class DMConfig {

    /** Makes the engines a page and the service layer run in. */
    public interface EngineFactory {
        WebViewEngine createWebViewEngine(Activity activity);

        JSEngine createJSEngine();

        /** Picks the engine type; answers through the callback. */
        void chooseEngineType(IDMCommonAction<EngineType> callBack);
    }

    /** The host's yes/no for a privacy-relevant function. */
    public interface PrivacyCallback {
        boolean isAllowed(PrivacyFunction privacyFunction);
    }

    /** Text shown before a sensitive permission is asked for; type as the callers number it. */
    public interface PrivacyTextProvider {
        String getPrivacyText(int sensitiveType);
    }

    /** Called with a fresh instance when a launch falls back to a new one. */
    public interface FallbackListener {
        DMMina onFallback(DMMina mina);
    }

    /** Explains to the user why a permission is needed; type 1 is the camera. */
    public interface PermissionDescProvider {
        String requirePermissionDescription(int type);
    }

    /** The lowest app and JS SDK package versions this host accepts; older packages are updated first. */
    public static class ForceUpdateConfig {
        /**
         * Neither value is checked by the constructor; null is stored as given.
         */
        private final String minAppVersion;
        private final String minSdkVersion;

        public ForceUpdateConfig(String minAppVersion, String minSdkVersion) {
            this.minAppVersion = minAppVersion;
            this.minSdkVersion = minSdkVersion;
        }

        public String getMinAppVersion() { return minAppVersion; }

        public String getMinSdkVersion() { return minSdkVersion; }
    }

    private final LaunchConfig mLaunchConfig;
    /**
     * Stays null unless set, the only part of the config without a default.
     */
    private ForceUpdateConfig mForceUpdateConfig;
    /**
     * These parts are final and created here, so their getters never return null.
     */
    private final UIConfig mUIConfig = new UIConfig();
    private final CallbackConfig mCallbackConfig = new CallbackConfig();
    private final ServiceConfig mServiceConfig = new ServiceConfig();

    public DMConfig() {
        // createLaunchConfig runs inside this constructor, before a subclass's own fields are
        // initialised, so an override must not read them.
        mLaunchConfig = createLaunchConfig();
    }

    protected LaunchConfig createLaunchConfig() {
        return new LaunchConfig();
    }

    @Nullable
    public ForceUpdateConfig getForceUpdateConfig() { return mForceUpdateConfig; }

    /**
     * Returns this so calls can be chained; passing null clears a previously set config.
     */
    public DMConfig setForceUpdateConfig(ForceUpdateConfig config) { mForceUpdateConfig = config; return this; }

    public LaunchConfig getLaunchConfig() { return mLaunchConfig; }

    public UIConfig getUIConfig() { return mUIConfig; }

    public CallbackConfig getCallbackConfig() { return mCallbackConfig; }

    public ServiceConfig getServiceConfig() { return mServiceConfig; }

    public static class LaunchConfig {
        private String appId;
        private String entryPath;
        private JSONObject launchParams;
        private String appChannel;
        private BundleManagerStrategy bundleManagerStrategy;
        /**
         * Defaults are the V8 engine and fallback enabled; every other launch field stays null
         * until set.
         */
        private EngineType engineType = EngineType.V8_ENGINE;
        private EngineFactory engineFactory;
        private boolean fallbackEnabled = true;
        private PermissionDescProvider permissionDescProvider;
        private String customGrayParams;

        public String getAppId() { return appId; }

        /**
         * Each setter stores its argument as given and returns this, so a launch can be described
         * in one chain such as setAppId(...).setEntryPath(...).
         */
        public LaunchConfig setAppId(String appId) { this.appId = appId; return this; }

        public String getEntryPath() { return entryPath; }

        public LaunchConfig setEntryPath(String entryPath) { this.entryPath = entryPath; return this; }

        public JSONObject getLaunchParams() { return launchParams; }

        public LaunchConfig setLaunchParams(JSONObject launchParams) { this.launchParams = launchParams; return this; }

        public String getAppChannel() { return appChannel; }

        public LaunchConfig setAppChannel(String appChannel) { this.appChannel = appChannel; return this; }

        public BundleManagerStrategy getBundleManagerStrategy() { return bundleManagerStrategy; }

        public LaunchConfig setBundleManagerStrategy(BundleManagerStrategy strategy) { this.bundleManagerStrategy = strategy; return this; }

        public EngineType getEngineType() { return engineType; }

        public LaunchConfig setEngineType(EngineType engineType) { this.engineType = engineType; return this; }

        @Nullable
        public EngineFactory getEngineFactory() { return engineFactory; }

        public LaunchConfig setEngineFactory(EngineFactory factory) { this.engineFactory = factory; return this; }

        public boolean isFallbackEnabled() { return fallbackEnabled; }

        public LaunchConfig setFallbackEnabled(boolean fallbackEnabled) { this.fallbackEnabled = fallbackEnabled; return this; }

        @Nullable
        public PermissionDescProvider getPermissionDescProvider() { return permissionDescProvider; }

        public LaunchConfig setPermissionDescProvider(PermissionDescProvider provider) { this.permissionDescProvider = provider; return this; }

        /** Grey-release parameters sent with the package config request. */
        public String getCustomGrayParams() { return customGrayParams; }

        public LaunchConfig setCustomGrayParams(String params) { this.customGrayParams = params; return this; }

        @Override
        public String toString() {
            // engineFactory, permissionDescProvider and customGrayParams are left out of the
            // printed form.
            return "LaunchConfig{appId=" + appId + ", entryPath=" + entryPath + ", launchParams=" + launchParams
                    + ", appChannel=" + appChannel + ", engineType=" + engineType + ", fallbackEnabled=" + fallbackEnabled
                    + ", bundleManagerStrategy=" + bundleManagerStrategy + '}';
        }
    }

    public static class UIConfig {
        /**
         * Both start unset: custom components are off and no privacy text provider is present.
         */
        private boolean customComponentEnabled;
        private PrivacyTextProvider privacyTextProvider;

        public boolean isCustomComponentEnabled() { return customComponentEnabled; }

        public UIConfig setCustomComponentEnabled(boolean enabled) { this.customComponentEnabled = enabled; return this; }

        @Nullable
        public PrivacyTextProvider getPrivacyTextProvider() { return privacyTextProvider; }

        public UIConfig setPrivacyTextProvider(PrivacyTextProvider provider) { this.privacyTextProvider = provider; return this; }
    }

    public static class CallbackConfig {
        private PrivacyCallback privacyCallback;
        private FallbackListener fallbackListener;

        @Nullable
        public PrivacyCallback getPrivacyCallback() { return privacyCallback; }

        public CallbackConfig setPrivacyCallback(PrivacyCallback callback) { this.privacyCallback = callback; return this; }

        @Nullable
        public FallbackListener getFallbackListener() { return fallbackListener; }

        public CallbackConfig setFallbackListener(FallbackListener listener) { this.fallbackListener = listener; return this; }
    }

    public static class ServiceConfig {
        /**
         * Starts with DefaultMapServiceImpl, so a host that sets nothing still has a map service;
         * setMapService(null) replaces it with null.
         */
        private MapService mapService = new MapService.DefaultMapServiceImpl();

        public MapService getMapService() { return mapService; }

        public ServiceConfig setMapService(MapService mapService) { this.mapService = mapService; return this; }
    }
}
