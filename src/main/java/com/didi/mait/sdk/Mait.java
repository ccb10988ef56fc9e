package com.didi.mait.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.mait.sdk.app.AppInstance;
import com.didi.mait.sdk.app.processor.IMandatoryUpgradeProcessor;
import com.didi.mait.sdk.app.strategy.ICrashDetectStrategy;
import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.common.Callback;
import com.didi.mait.sdk.installer.InstallCallback;
import com.didi.mait.sdk.installer.ModuleInstallCallback;
import com.didi.mait.sdk.loader.OnLoadListener;
import com.didi.mait.sdk.track.EventTracker;
import com.didi.mait.sdk.utils.LogUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Mait {

    /**
     * 应用环境
     */
    public @interface Env {
        int ENV_1 = 1;
        int ENV_2 = 2;
        int ENV_3 = 3;
    }

    /**
     * 安装模式
     */
    public @interface InstallMode {
        int INSTALL_MODE_0 = 0;
        int INSTALL_MODE_1 = 1;
        int INSTALL_MODE_2 = 2;
    }

    /**
     * 宿主类型
     */
    public @interface HostType{
        int HOST_TYPE_1 = 1;
        int HOST_TYPE_2 = 2;
        int HOST_TYPE_3 = 3;
        int HOST_TYPE_4 = 4;
    }
    /*
     * 全局上下文
     */
    public static Context appContext;

    /*
     * key=appId, value=appInstance
     */
    public static Map<String, AppInstance> instances = new ConcurrentHashMap<>();

    /*
     * debug mode
     */
    public static boolean debuggable = false;

    public static String securityInfo = "";

    /**
     * 拉取 app 的 bundle 配置
     *
     * @param appId    应用 id
     * @param callback 回调监听
     */
    public static void fetchBundleConfig(@NonNull String appId, @Nullable Callback<BundleConfig> callback) {
        final AppInstance instance = getAppInstance(appId);
        if (instance == null) {
            return;
        }

        // Runs only when the app is installed. Otherwise the callback is never called.
        instance.loadBundleConfig(callback);
    }

    /**
     * 获取app信息
     *
     * @param appId    app 的 id
     * @param config   拉取 Bundle 配置
     * @param callback 回调监听
     */
    public static void fetchAppInfo(@NonNull String appId, @Nullable BundleConfig config, @Nullable Callback<AppInfo> callback) {
        final AppInstance instance = getAppInstance(appId);
        if (instance == null) {
            return;
        }
        instance.asyncAppInfo(config, callback);
    }

    /**
     * 获取app信息
     *
     * @param appId    app 的 id
     * @param callback 回调监听
     */
    public static void fetchAppInfo(@NonNull String appId, @Nullable Callback<AppInfo> callback) {
        // A null config is passed on to the instance, as in every overload without a config.
        fetchAppInfo(appId, null, callback);
    }

    /**
     * 获取app中的模块信息
     *
     * @param appId      app 的 id
     * @param moduleName moduleName 模块名称
     * @param config     拉取 Bundle 配置
     * @param callback   回调监听
     */
    public static void fetchModuleInfo(@NonNull String appId, @NonNull String moduleName, @Nullable BundleConfig config, @Nullable Callback<ModuleInfo> callback) {
        final AppInstance instance = getAppInstance(appId);
        if (instance == null) {
            return;
        }
        instance.asyncModuleInfo(moduleName, config, callback);

    }

    /**
     * 获取app中的模块信息
     *
     * @param appId      app 的 id
     * @param moduleName moduleName 模块名称
     * @param callback   回调监听
     */
    public static void fetchModuleInfo(@NonNull String appId, @NonNull String moduleName, @Nullable Callback<ModuleInfo> callback) {
        fetchModuleInfo(appId, moduleName, null, callback);
    }

    /**
     * 检查 app 是否已安装，未安装时 debug 包抛出异常，否则打印日志
     *
     * @param appId app的id
     */
    public static void checkInstalled(@NonNull String appId) {
        // Reads the map directly, unlike getAppInstance, and only reports. It returns nothing
        // either way.
        AppInstance appInstance = instances.get(appId);
        if (appInstance == null) {
            if (debuggable) {
                // Fails loudly only in debuggable apps, so a missing install is caught during
                // development. Release builds just log.
                throw new RuntimeException("Please call Mait.install() first!" + "   appId = " + appId);
            }
            LogUtil.log("Mait", "Please call Mait.install() first!" + "   appId = " + appId);
        }
    }

    /**
     * 获取app信息
     *
     * @param appId app的id
     * @return app 信息，未安装时为 null
     */
    public static AppInfo getAppInfo(@NonNull String appId) {
        // Returns null when the app is not installed in a non-debuggable app. Debuggable apps
        // throw instead.
        return getAppInfo(appId, null);
    }

    /**
     * 获取app信息
     *
     * @param appId  app的id
     * @param config 拉取 Bundle 配置
     * @return app 信息，未安装时为 null
     */
    public static AppInfo getAppInfo(@NonNull String appId, @Nullable BundleConfig config) {
        final AppInstance instance = getAppInstance(appId);
        if (instance == null) {
            return null;
        }
        return instance.getAppInfo(config);
    }

    public static AppInstance getAppInstance(@NonNull String appId) {
        // The single gate for every appId-based entry point. In debuggable apps an unknown appId
        // throws here. Otherwise it is only logged and null is returned, so callers return early
        // and never invoke their callbacks or listeners.
        checkInstalled(appId);
        return instances.get(appId);
    }

    /**
     * 获取app上下文
     *
     * @return 返回 AppContext
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获取app中的模块信息
     *
     * @param appId      app的id
     * @param moduleName 模块名称
     * @return ModuleInfo 模块信息
     */
    public static ModuleInfo getModuleInfo(@NonNull String appId, @NonNull String moduleName) {
        return getModuleInfo(appId, moduleName, null);
    }

    /**
     * 获取app中的模块信息
     *
     * @param appId      app的id
     * @param moduleName 模块名称
     * @param config     拉取 Bundle 配置
     * @return ModuleInfo 模块信息
     */
    public static ModuleInfo getModuleInfo(@NonNull String appId, @NonNull String moduleName, @Nullable BundleConfig config) {
        final AppInstance instance = getAppInstance(appId);
        if (instance == null) {
            return null;
        }
        return instance.getModuleInfo(moduleName, config);
    }

    /**
     * 异步获取app中的模块的安装状态
     *
     * @param appId      app 的 id
     * @param moduleName moduleName 模块名称
     * @param config     拉取 Bundle 配置
     * @param callback   回调监听
     */
    public static void queryModuleStatus(@NonNull String appId, @NonNull String moduleName, @Nullable BundleConfig config, @NonNull Callback<Integer> callback) {
        final AppInstance instance = getAppInstance(appId);
        if (instance == null) {
            return;
        }
        // The callback is never invoked when the app is not installed, despite being required.
        instance.getModuleInstallState(moduleName, config, callback);
    }

    /**
     * 异步获取app中的模块的安装状态
     *
     * @param appId      app 的 id
     * @param moduleName moduleName 模块名称
     * @param callback   回调监听
     */
    public static void queryModuleStatus(@NonNull String appId, @NonNull String moduleName, @NonNull Callback<Integer> callback) {
        queryModuleStatus(appId, moduleName, null, callback);
    }

    /**
     * 安装 APP
     *
     * @param context    上下文
     * @param appId      app 的 id
     * @param appVersion app 的版本号
     * @param assetsDir  资源目录
     */
    public static void install(@NonNull Context context, @NonNull String appId, @Nullable String appVersion, @Nullable String assetsDir) {
        install(context, appId, appVersion, assetsDir, null);
    }

    /**
     * 安装 APP
     *
     * @param context    上下文
     * @param appId      app 的 id
     * @param appVersion app 的版本号
     * @param assetsDir  资源目录
     * @param config     额外配置
     */
    public static void install(@NonNull Context context, @NonNull String appId, @Nullable String appVersion, @Nullable String assetsDir, @Nullable ExtConfig config) {
        // Only the first install sets the global context, the debuggable flag and securityInfo.
        // Later calls, even with another context, leave them as they are. Until this runs,
        // debuggable stays false, so uninstalled apps are only logged.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            // 检测是否为 debug 包
            checkDebuggable(appContext);
            securityInfo = WsgSecInfo.getSecInfo(appContext);
        }

        // One AppInstance per appId. A repeated install reuses it and keeps the assetsDir and
        // constructor arguments of the first call. Only the version and config passed to
        // enqueueInstall change.
        AppInstance instance = instances.get(appId);
        if (instance == null) {
            instance = new AppInstance(context, appId, assetsDir, appVersion, config);
            instances.put(appId, instance);
        }
        // Runs on every call, including repeats for an appId that is already present.
        instance.enqueueInstall(appVersion, config);
    }

    /**
     * 加载url
     *
     * @param appId    app的id
     * @param url      加载的url地址
     * @param listener 加载url-callback
     */
    public static void loadUrl(@NonNull String appId, @NonNull String url, @Nullable OnLoadListener listener) {
        loadUrl(appId, url, false, listener);
    }

    /**
     * 加载url
     *
     * @param appId         app 的 id
     * @param url           url地址
     * @param ignoreContent 是否忽略内容
     * @param listener      周期回调监听
     */
    public static void loadUrl(@NonNull String appId, @NonNull String url,
                               boolean ignoreContent,
                               @Nullable OnLoadListener listener) {
        final AppInstance instance = getAppInstance(appId);
        if (instance == null) {
            return;
        }
        // ignoreContent and listener are handed on unchanged. The single-argument overload passes
        // false.
        instance.loadUrl(url, ignoreContent, listener);
    }

    /**
     * 加载app模块
     *
     * @param appId      app 的 id
     * @param moduleName moduleName 模块名称
     */
    public static void loadModule(@NonNull String appId, @NonNull String moduleName) {
        loadModule(appId, moduleName, null);
    }

    /**
     * 加载app模块
     *
     * @param appId      app 的 id
     * @param moduleName moduleName 模块名称
     * @param config     拉取 Bundle 配置
     */
    public static void loadModule(@NonNull String appId, @NonNull String moduleName, @Nullable BundleConfig config) {
        final AppInstance instance = getAppInstance(appId);
        if (instance == null) {
            return;
        }
        // Goes through getAppInstance, so an uninstalled appId throws or returns silently here as
        // in every other call.
        // moduleInstall does nothing without a callback, so an empty one is passed.
        instance.moduleInstall(moduleName, config, new ModuleInstallCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFailed(int errorCode) {
            }

            @Override
            public void onSuccess(ModuleInfo success) {
            }
        });
    }

    /**
     * 安装模块
     *
     * @param appId      app 的 id
     * @param moduleName moduleName 模块名称
     * @param config     拉取 Bundle 配置
     * @param callback   安装回调监听
     */
    public static void installModule(@NonNull String appId, @NonNull String moduleName, @Nullable BundleConfig config, @Nullable ModuleInstallCallback callback) {
        final AppInstance instance = getAppInstance(appId);
        if (instance == null) {
            return;
        }
        instance.moduleInstall(moduleName, config, callback);
    }

    /**
     * 安装模块
     *
     * @param appId      app 的 id
     * @param moduleName moduleName 模块名称
     * @param callback   安装回调监听
     */
    public static void installModule(@NonNull String appId, @NonNull String moduleName, @Nullable ModuleInstallCallback callback) {
        installModule(appId, moduleName, null, callback);
    }

    /*
     * 判断当前是否Debug版本
     */
    public static void checkDebuggable(Context context) {
        try {
            // Tests the FLAG_DEBUGGABLE bit of the app's flags. A null ApplicationInfo gives
            // false. An exception leaves the previous value, which is false unless set earlier.
            debuggable = (context.getApplicationInfo() != null) && ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预取 App 资源
     *
     * @param appId      app 的 id
     * @param appVersion app 的版本号
     * @param env        环境
     * @param hostType   宿主类型
     * @param callback   回调监听
     */
    public static void prefetchApp(@NonNull String appId, @NonNull String appVersion, @Env int env, @HostType int hostType, @Nullable Callback<BundleConfig> callback){
        // Calls AppInstance directly without checkInstalled, so it works for an appId that has not
        // been installed.
        AppInstance.peek(appId,appVersion,env,hostType, callback);
    }

    /**
     * 预览本地资源，加载该 url
     * @param context  上下文
     * @param appId    app 的 id
     * @param url      要加载的url
     * @param hostType 宿主类型
     */
    public static void loadUrlForHost(@NonNull Context context, @NonNull String appId, @NonNull String url, @HostType int hostType, boolean ignoreContent, @Nullable OnLoadListener listener){
        // Also skips checkInstalled and takes its own context, so appContext need not be set.
        AppInstance.preview(context,appId,url,hostType, ignoreContent, listener);
    }

    /**
     * 安装扩展配置
     */
    public static class ExtConfig implements Serializable {

        /**
         * Defaults: env ENV_1, install mode 0, host type 1, break-point support off,
         * experiment-suite requests allowed, and no callback, strategy, processor or tracker.
         */
        public static class Builder {
            @Env
            public int env = Env.ENV_1;
            @InstallMode
            public int installMode = 0;
            @HostType
            public int hostType = 1;
            public boolean supportBreakPoint;
            public boolean allowedRequestExperimentSuite = true;
            public InstallCallback installCallback;
            public ICrashDetectStrategy strategy;
            public IMandatoryUpgradeProcessor processor;
            public EventTracker.Tracker tracker;

            public static int getEnv(Builder builder) {
                return builder.env;
            }

            public static int getInstallMode(Builder builder) {
                return builder.installMode;
            }

            public static int getHostType(Builder builder) {
                return builder.hostType;
            }

            public static boolean isSupportBreakPoint(Builder builder) {
                return builder.supportBreakPoint;
            }

            public static boolean isAllowedRequestExperimentSuite(Builder builder) {
                return builder.allowedRequestExperimentSuite;
            }

            public static InstallCallback getInstallCallback(Builder builder) {
                return builder.installCallback;
            }

            public static ICrashDetectStrategy getStrategy(Builder builder) {
                return builder.strategy;
            }

            public static IMandatoryUpgradeProcessor getProcessor(Builder builder) {
                return builder.processor;
            }

            public static EventTracker.Tracker getTracker(Builder builder) {
                return builder.tracker;
            }

            /**
             * Copies the current field values, so later setter calls on this builder do not change
             * an ExtConfig already built.
             */
            public ExtConfig build() {
                return new ExtConfig(this);
            }

            public Builder setAllowedRequestExperimentSuite(boolean allowed) {
                this.allowedRequestExperimentSuite = allowed;
                return this;
            }

            public Builder setStrategy(ICrashDetectStrategy strategy) {
                this.strategy = strategy;
                return this;
            }

            public Builder setEnv(@Env int env) {
                this.env = env;
                return this;
            }

            public Builder setTracker(EventTracker.Tracker event) {
                this.tracker = event;
                return this;
            }

            public Builder setHostType(@HostType int hostType) {
                this.hostType = hostType;
                return this;
            }

            public Builder setInstallCallback(InstallCallback installCallback) {
                this.installCallback = installCallback;
                return this;
            }

            public Builder setInstallMode(@InstallMode int mode) {
                this.installMode = mode;
                return this;
            }

            public Builder setProcessor(IMandatoryUpgradeProcessor processor) {
                this.processor = processor;
                return this;
            }

            public Builder setSupportBreakPoint(boolean support) {
                this.supportBreakPoint = support;
                return this;
            }
        }

        @Env
        private int env;
        @InstallMode
        private int installMode;
        @HostType
        private int hostType;
        private boolean isSupportBreakPoint;
        private boolean isAllowedRequestExperimentSuite;
        private InstallCallback installCallback;
        private ICrashDetectStrategy strategy;
        private IMandatoryUpgradeProcessor processor;
        private EventTracker.Tracker tracker;

        /**
         * Reads through the builder's static getters. A new builder field has to be added both
         * here and as a getter there.
         */
        private ExtConfig(Builder builder) {
            this.env = Builder.getEnv(builder);
            this.installMode = Builder.getInstallMode(builder);
            this.hostType = Builder.getHostType(builder);
            this.isSupportBreakPoint = Builder.isSupportBreakPoint(builder);
            this.isAllowedRequestExperimentSuite = Builder.isAllowedRequestExperimentSuite(builder);
            this.installCallback = Builder.getInstallCallback(builder);
            this.strategy = Builder.getStrategy(builder);
            this.processor = Builder.getProcessor(builder);
            this.tracker = Builder.getTracker(builder);
        }

        public ICrashDetectStrategy getCrashDetectStrategy() {
            return strategy;
        }

        @Env
        public int getEnv() {
            return env;
        }

        public EventTracker.Tracker getTracker() {
            return tracker;
        }

        @HostType
        public int getHostType() {
            return hostType;
        }

        public InstallCallback getInstallCallback() {
            return installCallback;
        }

        @InstallMode
        public int getInstallMode() {
            return installMode;
        }

        public IMandatoryUpgradeProcessor getProcessor() {
            return processor;
        }

        public boolean isAllowedRequestExperimentSuite() {
            return isAllowedRequestExperimentSuite;
        }

        public boolean isSupportBreakPoint() {
            return isSupportBreakPoint;
        }
    }
}
