/*
 * Holds the container's process-wide settings in a static volatile Config set by init. init
 * rejects a config without an Application and switches logging on when either logging or debug is
 * enabled. The singleton instance has no state of its own: its getters read the same static
 * config, so they answer null until init has run. Config, AdapterConfig and DeviceAdapter are
 * plain holders; DeviceAdapter answers the device model from Build and the app version from the
 * PackageManager.
 */
package com.didi.dimina.container;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.didi.dimina.container.mina.DMLaunchLifecycleManager;
import com.didi.dimina.container.service.ImageLoaderService;
import com.didi.dimina.container.util.LogUtil;

/**
 * The mini program container's global state: set up once by the host app with a {@link Config}.
 */
public class Dimina {

    /**
     * Reported by both getVersion and getSdkVersion and logged by init.
     */
    private static final String VERSION = "1.0.0";
    private static final Dimina INSTANCE = new Dimina();
    /**
     * Volatile, so a config set by init on one thread is seen by getters on others; null before
     * init.
     */
    private static volatile Config sConfig;

    /** App-wide container settings. */
    public static class Config {
        private Application app;
        private boolean debug;
        /**
         * Logging is on unless turned off, and debug still forces it on in init.
         */
        private boolean logEnabled = true;
        private String fileProvider;
        private ImageLoaderService imageLoaderService;
        private final AdapterConfig adapterConfig = new AdapterConfig();

        /**
         * Each setter returns this, so calls can be chained.
         */
        public Config setApplication(Application app) { this.app = app; return this; }

        public Application getApp() { return app; }

        public Config setDebug(boolean debug) { this.debug = debug; return this; }

        public boolean isDebug() { return debug; }

        public Config setLogEnabled(boolean enabled) { this.logEnabled = enabled; return this; }

        public boolean isLogEnabled() { return logEnabled; }

        public Config setFileProvider(String authority) { this.fileProvider = authority; return this; }

        public String getFileProvider() { return fileProvider; }

        public Config setImageLoaderService(ImageLoaderService service) { this.imageLoaderService = service; return this; }

        public ImageLoaderService getImageLoaderService() { return imageLoaderService; }

        public AdapterConfig getAdapterConfig() { return adapterConfig; }
    }

    /** What the container asks the host app about. */
    public static class AdapterConfig {
        private final DeviceAdapter deviceAdapter = new DeviceAdapter();

        public DeviceAdapter getDeviceAdapter() { return deviceAdapter; }
    }

    /** The device and the host app's version, as sent with the container's requests. */
    public static class DeviceAdapter {
        public String getModel(Context context) { return Build.MODEL; }

        public String getAppVersion(Context context) {
            try {
                // versionName of the host's own package; any failure of the lookup gives an empty
                // string instead of an exception.
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static void init(Config config) {
        if (config == null || config.getApp() == null) {
            // A null config or one without an application fails fast with
            // IllegalArgumentException, and sConfig stays as it was.
            throw new IllegalArgumentException("Dimina needs a config with the application");
        }
        // Calling init again replaces the earlier config.
        sConfig = config;
        // setLogEnabled(false) together with setDebug(true) still enables logging.
        LogUtil.setEnabled(config.isLogEnabled() || config.isDebug());
        LogUtil.iRelease("Dimina", "init, sdk " + VERSION);
    }

    public static boolean isInitialized() {
        return sConfig != null;
    }

    public static Dimina getInstance() {
        return INSTANCE;
    }

    /** The app-wide config. */
    public static Config getGlobalConfig() {
        return sConfig;
    }

    /** Registers a launch-milestone callback for every mini program. */
    public static void registerLaunchLifecycleCallback(DMLaunchLifecycleManager.LaunchLifecycleCallback callback) {
        DMLaunchLifecycleManager.register(callback);
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getSdkVersion() {
        return VERSION;
    }

    public Config getConfig() {
        return sConfig;
    }

    public Application getApp() {
        // Null-safe before init, unlike getConfig's callers, which must check the result
        // themselves.
        return sConfig == null ? null : sConfig.getApp();
    }

    public Context getContext() {
        return getApp();
    }

    public String getFileProviderAuthority() {
        return sConfig == null ? null : sConfig.getFileProvider();
    }
}
