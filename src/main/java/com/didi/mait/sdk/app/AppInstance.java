/*
 * Installs and loads one bundle-based app and answers queries about its configuration and modules.
 * An install runs a local step and then, unless the install mode is 1, a remote step; the install
 * state moves through the State values, and isReadyToLoad reads that state to decide whether a
 * load runs now or waits. Loads that cannot run yet are queued in mLoadTasks and released by
 * dispatchLoadTasks when the local or remote step finishes. Queries made before any config exists
 * use waitForInstall, which piggybacks on that queue. Install requests themselves are serialized
 * through mPendingRunnables, and each finished install starts the next one.
 */
package com.didi.mait.sdk.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.app.processor.IMandatoryUpgradeProcessor;
import com.didi.mait.sdk.app.strategy.DefaultCrashDetectStrategy;
import com.didi.mait.sdk.app.strategy.ICrashDetectStrategy;
import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.BundleResult;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.common.Callback;
import com.didi.mait.sdk.installer.BundleConfigHelper;
import com.didi.mait.sdk.installer.InstallCallback;
import com.didi.mait.sdk.installer.LocalInstaller;
import com.didi.mait.sdk.installer.ModuleInstallCallback;
import com.didi.mait.sdk.installer.ModuleInstallManager;
import com.didi.mait.sdk.installer.ModuleInstallTask;
import com.didi.mait.sdk.installer.RemoteInstaller;
import com.didi.mait.sdk.loader.Loader;
import com.didi.mait.sdk.loader.OnLoadListener;
import com.didi.mait.sdk.track.EventTracker;
import com.didi.mait.sdk.track.MaitTraceUtil;
import com.didi.mait.sdk.track.TraceUtil;
import com.didi.mait.sdk.utils.AssetsUtil;
import com.didi.mait.sdk.utils.BundleUtil;
import com.didi.mait.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用实例，用来安装类型为 App 的应用。
 */
public class AppInstance implements IApp {
    public static final String TAG = "AppInstance";
    /**
     * Static, so loadBundle, isReadyToLoad and onRemoteInstalled serialize across every
     * AppInstance in the process, not just this one.
     */
    public static final Object LOCK = new Object();
    /**
     * FIFO of install requests added by enqueueInstall; runNextPending takes the head only once
     * the current install has reached a loadable state.
     */
    public final List<Runnable> mPendingRunnables = new ArrayList<>();
    public String mAssetsDir; // 离线资源目录
    /**
     * Read once in the constructor from mBundleDir, before any install step runs.
     */
    public volatile BundleConfig mAssetsConfig; // 安装目录中已有的 bundle.json 配置
    public Context mContext; // 宿主的上下文
    public String mAppId; // 应用ID
    public String mAppVersion; // 应用版本号
    /**
     * Replaced only through updateCurBundleConfig, which also rebuilds mAppInfo so the two stay
     * consistent.
     */
    public volatile BundleConfig mCurBundleConfig; // 当前生效的 bundle.json 配置
    public volatile BundleConfig mCachedBundleConfig;
    /**
     * Cache that getAppInfo(null) fills lazily; updateCurBundleConfig overwrites it, and it
     * becomes null when the config is null.
     */
    public volatile AppInfo mAppInfo;
    public String mBundleDir; // 下载后的资源所在的目录
    @Mait.Env
    public int mEnv = 1; // 当前应用调试环境
    @Mait.InstallMode
    public int mInstallMode = 0; // 当前安装模式
    @Mait.HostType
    public int mHostType = 1;
    public boolean mAllowExperimentSuite;
    public boolean mMandatoryCheckEnabled = true;
    public InstallCallback mInstallCallback; // 应用安装回调接口
    /**
     * Set from the crash strategy in applyExtConfig and cleared in onRemoteInstalled; while true,
     * loadBundle queues loads and onLocalInstalled does not release them.
     */
    public boolean mLastAppCrash; // 标识实例化时上一次应用是否崩溃了
    /**
     * Becomes true after the first successful saveBundleConfig; if saving throws it stays false,
     * so a later install tries again.
     */
    public boolean mConfigCached; // 用来标识当前应用是否已经缓存最新完成的 bundle.json
    public ICrashDetectStrategy mCrashDetectStrategy; // 当前应用崩溃检测策略
    public IMandatoryUpgradeProcessor mMandatoryUpgradeProcessor; // 当前应用强制升级处理器
    /**
     * Holds the install-side State values (INIT through REMOTE_INSTALLED); it is written by
     * install, onLocalInstalled and onRemoteInstalled.
     */
    public volatile int mInstallState = State.STATE_INIT; // 应用安装状态
    /**
     * Set to LOADING by doLoad and dispatchLoadTasks and reset to INIT by addLoadTask;
     * onRemoteInstalled uses it to decide whether a remote config may still replace the current
     * one.
     */
    public volatile int mLoadState = State.STATE_INIT; // 应用的加载资源的状态
    /**
     * Requests that loadBundle deferred; they are drained in insertion order by dispatchLoadTasks.
     */
    public List<LoadTask> mLoadTasks = new ArrayList<>(); // 加载任务队列

    public AppInstance(@NonNull Context context, @NonNull String appId,
                       @Nullable String assetsDir, @Nullable String gitVersion, @Nullable Mait.ExtConfig config) {
        mContext = context;
        mAppId = appId;
        // Must run before getBundleDir, because it sets mEnv, and the bundle directory is chosen
        // per env. Called with the defaults, the env stays 1.
        applyExtConfig(gitVersion, config);
        mBundleDir = BundleUtil.getBundleDir(context, appId, mEnv);
        mAssetsDir = AssetsUtil.getAssetsDir(assetsDir);
        // Reads whatever an earlier run left in the bundle directory; this may be null on a first
        // launch.
        mAssetsConfig = BundleUtil.readBundleConfig(mBundleDir);
    }

    /**
     * 加载应用的URL
     *
     * @param url URL地址
     */
    public void loadUrl(@NonNull final String url, final boolean ignoreContent, @Nullable final OnLoadListener listener) {
        LogUtil.d(TAG, "load, " +
                "appId = " + mAppId +
                ", url = " + url +
                ", ignoreContent = " + ignoreContent);
        // Measured from the call, so the reported duration also covers any time the request spends
        // queued in mLoadTasks.
        final long loadStartTime = System.currentTimeMillis();

        // Wraps the caller's listener so that every outcome is also traced; the caller is notified
        // before tracing happens.
        loadBundle(url, ignoreContent, new OnLoadListener() {
            @Override
            public void onLoadSuccess(final BundleResult result) {
                if (listener != null) {
                    listener.onLoadSuccess(result);
                }

                // 加载资源成功回调
                BundleConfig.Module moduleInfo = BundleUtil.findModuleByUrl(mCurBundleConfig, url);
                MaitTraceUtil.trackLoad(mAppId, mAppVersion, mCurBundleConfig, url, moduleInfo, mEnv, mHostType);
                TraceUtil.trackLoad(mAppId, url, mLastAppCrash, true,
                        (System.currentTimeMillis() - loadStartTime));
            }

            @Override
            public void onLoadStart(boolean isNeedWaiting) {
                if (listener != null) {
                    listener.onLoadStart(isNeedWaiting);
                }
            }

            @Override
            public void onLoadFailed(final Exception e) {
                LogUtil.e(TAG, "load, onLoadFailed, e: " + e);

                if (listener != null) {
                    listener.onLoadFailed(e);
                }

                // 加载资源失败回调
                MaitTraceUtil.trackLoad(mAppId, mAppVersion, mCurBundleConfig, url, null, mEnv, mHostType);
                TraceUtil.trackLoad(mAppId, url, mLastAppCrash, false,
                        (System.currentTimeMillis() - loadStartTime));
            }
        });
    }

    /**
     * 等待安装结束后，读取安装目录中的 bundle.json 并更新为当前配置。
     *
     * @param callback 异步回调，当成功获取到应用的配置文件后会回调
     */
    public void loadBundleConfig(@Nullable final Callback<BundleConfig> callback) {
        // With no callback there is nothing to deliver, so no wait is started and nothing is
        // re-read.
        if (callback == null) return;

        waitForInstall(new Callback<Void>() {
            @Override
            public void onResult(final Void unused) {
                // Re-reads bundle.json from disk instead of trusting memory, then makes it
                // current. This replaces mCurBundleConfig and rebuilds mAppInfo as a side effect.
                BundleConfig config = BundleUtil.readBundleConfig(mBundleDir);
                updateCurBundleConfig(config);
                callback.onResult(config);
            }
        });
    }

    /**
     * 异步获取App对象
     */
    public void asyncAppInfo(@Nullable final BundleConfig config, @Nullable final Callback<AppInfo> callback) {
        LogUtil.d(TAG, "asyncAppInfo, appId = " + mAppId);
        if (callback == null) return;

        // A non-null config is queried synchronously, so the callback runs on the caller's thread
        // before this method returns.
        if (config != null) {
            // 已经安装的情况，可以直接查询并返回
            callback.onResult(getAppInfo(config));
            return;
        }

        // 未安装的情况下
        waitForInstall(new Callback<Void>() {
            @Override
            public void onResult(final Void unused) {
                // config is null here, so getAppInfo falls back to the cached mAppInfo, which is
                // built from mCurBundleConfig.
                callback.onResult(getAppInfo(config));
            }
        });
    }

    /**
     * 异步获取Module对象
     */
    public void asyncModuleInfo(@NonNull final String moduleName,
                                @Nullable final BundleConfig config, @Nullable final Callback<ModuleInfo> callback) {
        LogUtil.d(TAG, "asyncModuleInfo, appId = " + mAppId +
                ", moduleName = " + moduleName);
        if (callback == null) return;

        if (config != null) {
            // 已经安装的情况，可以直接查询并返回
            callback.onResult(getModuleInfo(moduleName, config));
            return;
        }

        // 未安装的情况下
        waitForInstall(new Callback<Void>() {
            @Override
            public void onResult(final Void unused) {
                // config is null on this path, so the module is searched in the AppInfo built from
                // the current config.
                callback.onResult(getModuleInfo(moduleName, config));
            }
        });
    }

    /**
     * 将外部配置项应用到自身实例
     *
     * @param gitVersion gitVersion
     * @param config     外部传入的配置项
     */
    public final void applyExtConfig(@Nullable String gitVersion, @Nullable Mait.ExtConfig config) {
        // Always overwritten, even with null; the remaining fields change only when config is
        // non-null.
        mAppVersion = gitVersion;

        if (null != config) {
            mEnv = config.getEnv();
            mInstallMode = config.getInstallMode();
            mHostType = config.getHostType();
            mAllowExperimentSuite = config.isAllowedRequestExperimentSuite();
            mMandatoryCheckEnabled = config.isAllowedRequestExperimentSuite();
            mInstallCallback = config.getInstallCallback();
            mCrashDetectStrategy = config.getCrashDetectStrategy();
            mMandatoryUpgradeProcessor = config.getProcessor();

            // Registers the tracker for this app id every time a config is applied, including on
            // each install call.
            EventTracker.register(mAppId, config.getTracker());
        }

        // Covers a null config and also a config that returns no strategy; in both cases a default
        // strategy is built from the application context.
        if (null == mCrashDetectStrategy) {
            mCrashDetectStrategy = new DefaultCrashDetectStrategy((Application) mContext.getApplicationContext());
        }
        // Evaluated on each call, so a later install can set the crash flag again even after
        // onRemoteInstalled has cleared it.
        mLastAppCrash = mCrashDetectStrategy.isLastAppCrash();

        MaitTraceUtil.trackInit(mAppId, gitVersion, mEnv, mHostType);
        TraceUtil.trackInit(mAppId, gitVersion, mLastAppCrash);
    }

    /*
     * 执行下一个待执行的安装请求
     */
    public final void runNextPending() {
        // While an install is in progress isReadyToLoad is false, so this returns and the queued
        // installs wait for onInstallDone to call again.
        if (!isReadyToLoad()) {
            return;
        }
        if (!mPendingRunnables.isEmpty()) {
            // Removes exactly one request; the next one starts only when this install reports
            // completion through onInstallDone.
            Runnable next = mPendingRunnables.remove(0);
            next.run();
        }
    }

    /**
     * 执行资源的加载，不管是模块级别的，还是应用级别的模块
     *
     * @param url             加载资源的 URL
     * @param ignoreContent   是否忽略资源内容有效性的检测
     * @param onLoadListener  资源加载回调
     */
    public final void loadBundle(@NonNull String url, boolean ignoreContent, @Nullable OnLoadListener onLoadListener) {
        synchronized (LOCK) {
            LogUtil.d(TAG, "load, " +
                    "installState = " + mInstallState +
                    ", isLastAppCrash = " + mLastAppCrash +
                    ", installMode = " + mInstallMode);

            //尚不可加载，且没有可用配置、安装模式为 2 或上一次应用发生了崩溃时，将本次的资源加载请求缓存起来，以便后续执行
            if (!isReadyToLoad()
                    && (mCurBundleConfig == null || mInstallMode == 2 || mLastAppCrash)) {
                addLoadTask(url, ignoreContent, onLoadListener);
            } else {
                doLoad(url, ignoreContent, onLoadListener);
            }
        }
    }

    /**
     * 立即执行资源加载
     *
     * @param url             资源加载的url
     * @param ignoreContent   是否忽略资源内容有效性的检测
     * @param onLoadListener  资源加载回调
     */
    public final void doLoad(String url, boolean ignoreContent, OnLoadListener onLoadListener) {
        LogUtil.d(TAG, "doLoad, " + url);
        // Marks loading as started, so that a remote config arriving later is not swapped in
        // underneath it.
        mLoadState = State.STATE_LOADING;

        if (onLoadListener != null) {
            // false tells the listener that the load is starting now, not waiting in the queue.
            onLoadListener.onLoadStart(false);
        }

        // Uses the config current at this moment; a null mCurBundleConfig is passed through as is.
        Loader.load(mContext, mAppId, url, mCurBundleConfig, ignoreContent, mEnv, onLoadListener);
    }

    /**
     * 更新当前的 bundle.json 配置及对应的 AppInfo
     */
    public final void updateCurBundleConfig(BundleConfig config) {
        mCurBundleConfig = config;
        // Keeps the cached AppInfo in step with the config; a null config therefore clears the
        // cache.
        mAppInfo = buildAppInfo(config);

        LogUtil.d(TAG, "updateCurBundleConfig, curConfig: " + mCurBundleConfig);
        MaitTraceUtil.trackConfigUpdate(mAppId, mAppVersion, mCurBundleConfig, mEnv, mHostType);
    }

    /**
     * 根据 bundle.json 配置构建 AppInfo
     */
    public final AppInfo buildAppInfo(BundleConfig config) {
        // Returns null so that callers such as getModuleInfo can treat no config as no app.
        if (null == config) {
            return null;
        }

        AppInfo appInfo = new AppInfo(mAppId, mBundleDir, config.version);
        List<BundleConfig.Module> modules = config.modules;

        // A config with no modules, or an empty module list, leaves moduleInfos null rather than
        // an empty list.
        if (null != modules && !modules.isEmpty()) {
            appInfo.moduleInfos = new ArrayList<>();
            for (BundleConfig.Module module : config.modules) {
                appInfo.moduleInfos.add(new ModuleInfo(mBundleDir, module));
            }
        }
        return appInfo;
    }

    /**
     * 等应用安装完成通知回调：发起一次空 URL 的加载请求，在其失败回调时视为等待结束
     */
    public final void waitForInstall(final Callback<Void> callback) {
        LogUtil.d(TAG, "** waitingInstall start");

        // Goes through loadBundle, so the request is queued exactly when a real load would be and
        // is released by the same dispatchLoadTasks. If the app is already loadable, it runs at
        // once.
        loadBundle("", true, new OnLoadListener() {
            @Override
            public void onLoadSuccess(BundleResult result) {
            }

            @Override
            public void onLoadStart(boolean isLoading) {
            }

            @Override
            public void onLoadFailed(Exception e) {
                // Only onLoadFailed ends the wait, as the empty URL is expected to fail to load.
                // Success and start events are ignored, so the callback fires solely from this
                // path.
                LogUtil.d(TAG, "** waitingInstall finished");
                callback.onResult(null);
            }
        });
    }

    public static boolean isLastAppCrashOf(AppInstance instance) {
        return instance.mLastAppCrash;
    }

    public static BundleConfig getCurBundleConfigOf(AppInstance instance) {
        return instance.mCurBundleConfig;
    }

    public static String getAppIdOf(AppInstance instance) {
        return instance.mAppId;
    }

    public static String getAppVersionOf(AppInstance instance) {
        return instance.mAppVersion;
    }

    public static int getEnvOf(AppInstance instance) {
        return instance.mEnv;
    }

    public static int getHostTypeOf(AppInstance instance) {
        return instance.mHostType;
    }

    /**
     * The error code is accepted for the lambda's signature but only the config reaches the
     * callback, which may therefore receive null.
     */
    public static void invokeCallback(@Nullable Callback<BundleConfig> callback, int i, BundleConfig config) {
        if (callback != null) {
            callback.onResult(config);
        }
    }

    public static void loadAfterInstall(@NonNull final Context context, @NonNull final String appId,
                                        @NonNull final String url, final boolean ignoreContent, @Nullable final OnLoadListener listener,
                                        int i, BundleConfig config) {
        // Uses the fixed env value 3 instead of an instance env, and loads with the config that
        // was just fetched rather than one stored on an instance.
        Loader.load(context, appId, url, config, ignoreContent, 3, listener);
    }

    /**
     * 预取应用配置，结果通过 callback 返回
     */
    public static void peek(@NonNull String appId, @NonNull String appVersion, @Mait.Env int env,
                            @Mait.HostType int hostType, @Nullable Callback<BundleConfig> callback) {
        peek(appId, appVersion, env, hostType, true, callback);
    }

    /**
     * 预取应用配置，结果通过 callback 返回
     */
    public static void peek(@NonNull String appId, @NonNull String appVersion, @Mait.Env int env,
                            @Mait.HostType int hostType, boolean isAllowedRequestExperimentSuite,
                            @Nullable Callback<BundleConfig> callback) {
        LogUtil.d(TAG, "peek, " +
                "appId = " + appId +
                ", appVersion = " + appVersion +
                ", env = " + env +
                ", hostType = " + hostType +
                ", isAllowedRequestExperimentSuite = " + isAllowedRequestExperimentSuite);
        // Fetches a config without creating an AppInstance or touching any bundle directory.
        BundleConfigHelper.requestBundleConfigByEnv(appId, appVersion, env, hostType, isAllowedRequestExperimentSuite,
                (errCode, config) -> invokeCallback(callback, errCode, config));
    }

    /**
     * 获取远端配置后加载指定的 URL
     */
    public static void preview(@NonNull Context context, @NonNull String appId, @NonNull String url,
                               @Mait.HostType int hostType, boolean ignoreContent, @Nullable OnLoadListener listener) {
        preview(context, appId, url, hostType, true, ignoreContent, listener);
    }

    /**
     * 获取远端配置后加载指定的 URL
     */
    public static void preview(@NonNull Context context, @NonNull String appId, @NonNull String url,
                               @Mait.HostType int hostType, boolean isAllowedRequestExperimentSuite, boolean ignoreContent,
                               @Nullable OnLoadListener listener) {
        LogUtil.d(TAG, "preview, " +
                "appId = " + appId +
                ", url = " + url +
                ", hostType = " + hostType +
                ", ignoreContent = " + ignoreContent);
        // Builds a temporary instance only to carry the host type and experiment flag into
        // fetchConfig; its constructor still reads the bundle directory and traces init.
        RemoteInstaller.fetchConfig(new AppInstance(context, appId, null, null,
                        new Mait.ExtConfig.Builder().setHostType(hostType)
                                .setAllowedRequestExperimentSuite(isAllowedRequestExperimentSuite).build()),
                (errCode, config) -> loadAfterInstall(context, appId, url, ignoreContent, listener, errCode, config));
    }

    /**
     * 将加载请求添加到加载任务队列
     *
     * @param url             资源加载的url
     * @param ignoreContent   是否忽略资源内容有效性的检测
     * @param listener        资源加载的回调监听
     */
    public final synchronized void addLoadTask(String url, boolean ignoreContent, OnLoadListener listener) {
        LogUtil.d(TAG, "addLoadTask " + url);
        // Clears a LOADING state, since this request has not started; onRemoteInstalled can then
        // still adopt a new remote config.
        mLoadState = State.STATE_INIT;

        if (null != listener) {
            // true tells the listener that the load is waiting for the install to finish.
            listener.onLoadStart(true);
        }
        mLoadTasks.add(new LoadTask(url, ignoreContent, listener));
    }

    /**
     * 执行加载任务队列
     */
    public final synchronized void dispatchLoadTasks() {
        //队列为空时不处理
        if (mLoadTasks.isEmpty()) {
            return;
        }

        // All queued loads use the same mCurBundleConfig, read during this pass, and are issued in
        // the order they were added.
        mLoadState = State.STATE_LOADING;
        for (LoadTask task : mLoadTasks) {
            LogUtil.d(TAG, "dispatchLoadTasks, " + task.url);
            Loader.load(mContext, mAppId, task.url, mCurBundleConfig,
                    task.ignoreContent, mEnv, task.listener);
        }
        // Cleared after the loop, so each queued listener is dispatched exactly once.
        mLoadTasks.clear();
    }

    /**
     * 查询模块安装状态
     */
    public final void queryModuleInstallState(@NonNull String moduleName,
                                              @Nullable BundleConfig config, @Nullable Callback<Integer> callback) {
        // A null config or an unknown module name is handed to queryInstallState as a null module.
        BundleConfig.Module moduleInfo = BundleUtil.findModule(config, moduleName);
        ModuleInstallManager.getInstance().queryInstallState(moduleInfo, mBundleDir, callback);
    }

    /**
     * 模块安装
     */
    public final void doModuleInstall(@NonNull final String moduleName,
                                      @Nullable final BundleConfig config, @Nullable final ModuleInstallCallback callback) {
        final BundleConfig.Module module = BundleUtil.findModule(config, moduleName);
        // Uses a temp directory keyed by app id and "lazy" as the download cache for this module.
        String cachePath = BundleUtil.getTempDir(mContext, mAppId, "lazy");

        // With no config, the version recorded for tracing is the empty string.
        ModuleInstallTask.TraceInfo info = new ModuleInstallTask.TraceInfo(mAppId, mAppVersion, config != null ? config.version : "", mEnv);
        // callback is used below without a null check; moduleInstall returns early when it is
        // null.
        ModuleInstallManager.getInstance().install(module, mBundleDir, cachePath, info, mHostType, config, new ModuleInstallCallback() {
            @Override
            public void onProgress(float progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(ModuleInfo moduleInfo) {
                MaitTraceUtil.trackModuleInstall(mAppId, mAppVersion, config, module,
                        0, mEnv, mHostType);
                callback.onSuccess(moduleInfo);
            }

            @Override
            public void onFailed(@ModuleInstallTask.ErrorCode int errorCode) {
                // Failure traces carry the error code with no module, while success traces carry
                // the module with code 0.
                MaitTraceUtil.trackModuleInstall(mAppId, mAppVersion, config, null,
                        errorCode, mEnv, mHostType);
                callback.onFailed(errorCode);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }
        });
    }

    /**
     * 获取 AppInfo，未传入配置时从内存缓存中获取
     */
    public AppInfo getAppInfo(@Nullable BundleConfig config) {
        LogUtil.d(TAG, "getAppInfo, appId = " + mAppId + ", config = " + config);

        // An explicit config builds a fresh AppInfo on each call and never updates the cache.
        if (config != null) {
            return buildAppInfo(config);
        } else {
            BundleConfig curBundleConfig = mCurBundleConfig;
            if (mAppInfo == null) { // 如果缓存中没有，则查询并缓存
                mAppInfo = buildAppInfo(curBundleConfig);
            }
            return mAppInfo;
        }
    }

    /**
     * 从应用 {@link AppInfo} 对象中获取模块 {@link ModuleInfo} 信息
     *
     * @param moduleName 模块名称
     * @param config     应用的 bundle.json 配置
     * @return 模块对象
     */
    public ModuleInfo getModuleInfo(@NonNull String moduleName, @Nullable BundleConfig config) {
        LogUtil.d(TAG, "getModuleInfo, appId = " + mAppId + ", moduleName = " + moduleName);

        AppInfo appInfo = getAppInfo(config);
        if (appInfo != null && appInfo.moduleInfos != null) {
            for (ModuleInfo moduleInfo : appInfo.moduleInfos) {
                // Entries with empty names are skipped, and the first name that matches wins; null
                // is returned if nothing matches.
                if (!TextUtils.isEmpty(moduleInfo.moduleName)) {
                    if (moduleInfo.moduleName.equals(moduleName)) {
                        return moduleInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取模块安装状态
     *
     * @param moduleName 模块名称
     * @param config     应用的 bundle.json 配置
     * @param callback   异步回调
     */
    public void getModuleInstallState(@NonNull final String moduleName,
                                      @Nullable final BundleConfig config, @Nullable final Callback<Integer> callback) {
        LogUtil.d(TAG, "getModuleInstallState, moduleName = " + moduleName + ", config = " + config);
        if (callback == null) return;

        // A non-null config means the query can run straight away on the config the caller passed
        // in.
        if (config != null) {
            // 已经安装的情况，可以直接查询并返回
            queryModuleInstallState(moduleName, config, callback);
            return;
        }

        // 未安装的情况下
        waitForInstall(new Callback<Void>() {
            @Override
            public void onResult(Void unused) {
                // Reads mCurBundleConfig when the wait ends, so a remote config adopted during the
                // install is the one queried.
                queryModuleInstallState(moduleName, mCurBundleConfig, callback);
            }
        });
    }

    /**
     * 执行应用安装流程：
     * 1. 本地安装
     * 2. 远端安装
     *
     * @param gitVersion gitVersion
     * @param config     外部传入的配置项
     * @param callback   自定义安装回调
     */
    public void install(@Nullable String gitVersion, @Nullable Mait.ExtConfig config, Callback<BundleConfig> callback) {
        LogUtil.d(TAG, "install, " +
                "appId = " + mAppId +
                ", appVersion = " + gitVersion +
                ", env = " + mEnv +
                ", assetsDir = " + mAssetsDir +
                ", installMode = " + mInstallMode);
        // 应用入参配置项
        applyExtConfig(gitVersion, config);

        // Makes isReadyToLoad false from here on, so loads and further queued installs wait.
        mInstallState = State.STATE_INSTALLING;
        LocalInstaller.startLocalInstall(this,
                (result, curBundleConfig) -> onLocalInstalled(callback, result, curBundleConfig));
    }

    /**
     * 本地安装结束后的处理，随后视安装模式进行远端安装
     *
     * @param config                 本地安装得到的 bundle.json
     * @param callback               安装流程结束后的回调
     */
    public final void onLocalInstalled(final Callback callback, int result, BundleConfig config) {
        LogUtil.d(TAG, "LocalInstaller, result: " + result + ", " + config);

        // Example: in mode 1 this state alone makes isReadyToLoad true; in other modes the app is
        // still not ready until the remote step finishes.
        mInstallState = State.STATE_LOCAL_INSTALLED;

        // A config that is already current, for example one set by loadBundleConfig, is kept and
        // not replaced by the local result.
        if (mCurBundleConfig == null) {
            updateCurBundleConfig(config);
        }

        // 安装完成回调
        if (null != mInstallCallback) {
            mInstallCallback.onLocalInstallFinished(result, config);
        }

        // Queued loads are released on the local config unless the previous run crashed; in that
        // case they wait for the remote step.
        if (!mLastAppCrash && mCurBundleConfig != null) {
            dispatchLoadTasks();
        }

        if (!mConfigCached) {
            try {
                // Persists whichever config is current, which may be null if the local step
                // produced none.
                BundleUtil.saveBundleConfig(mBundleDir, mCurBundleConfig);
                mConfigCached = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Local-only mode ends the install here: the callback gets the current config, and the
        // remote step never runs.
        if (mInstallMode == 1) {
            if (null != callback) {
                callback.onResult(mCurBundleConfig);
            }
            return;
        }

        mInstallState = State.STATE_REMOTE_INSTALLING;// 远端数据同步流程
        // The remote result arrives in onRemoteInstalled, which completes the install and releases
        // any loads still queued.
        RemoteInstaller.install(this,
                (errCode, remoteConfig) -> onRemoteInstalled(callback, errCode, remoteConfig));
    }

    /**
     * 远端安装结束后的处理
     *
     * @param config                 远端的bundle.json
     * @param callback               安装流程结束后的回调
     */
    public final void onRemoteInstalled(final Callback callback, int result, BundleConfig config) {
        LogUtil.d(TAG, "RemoteInstaller, result: " + result + ", " + config);

        // Held while the load state is checked and the config is swapped, so that loadBundle
        // cannot run a load against a half-updated state.
        synchronized (LOCK) {
            LogUtil.d(TAG, "RemoteInstaller, loadState: " + mLoadState);
            //资源加载尚未开始
            if (mLoadState != State.STATE_LOADING) {
                //使用新获取的远端配置
                if (result == 0 && config != null) {
                    updateCurBundleConfig(config);
                }
                //触发资源加载监听队列
                dispatchLoadTasks();
            } else {
                //资源已开始加载时，若远端配置要求强制升级，交由强制升级处理器处理
                if (null != config && config.isMandatory()) {
                    if (null != mMandatoryUpgradeProcessor) {
                        mMandatoryUpgradeProcessor.process(mAppId, mEnv);
                    }
                }
            }

            // 安装结果回调
            if (null != mInstallCallback) {
                // If the remote config is null, listeners are given the current config instead.
                mInstallCallback.onRemoteInstallFinished(result, null == config ? mCurBundleConfig : config);
            }

            // Makes isReadyToLoad true in modes other than 1. Any loadBundle call after this runs
            // directly rather than being queued.
            mInstallState = State.STATE_REMOTE_INSTALLED;// 远端安装完毕
            mLastAppCrash = false;// 远端安装完毕后重置崩溃标识

            // 通知调用方
            if (null != callback) {
                // Unlike the install listener, the caller receives the raw remote config, which
                // may be null.
                callback.onResult(config);
            }
        }
    }

    /**
     * 执行模块安装
     * 1. 如果传入的 config 不为空，则模块安装流程立即执行
     * 2. 如果传入的 config 为空，则模块安装流程会延迟到应用已经安装完成后再执行
     *
     * @param config   bundle.json, 也可能为空
     * @param callback 模块安装回调类
     */
    public void moduleInstall(@NonNull final String moduleName,
                              @Nullable final BundleConfig config, @Nullable final ModuleInstallCallback callback) {
        LogUtil.d(TAG, "moduleInstall, moduleName = " + moduleName + ", config = " + config);
        // A null callback skips the install entirely, since there is no one to report progress or
        // the result to.
        if (callback == null) return;
        if (config != null) {
            // 已经安装的情况，可以直接查询并返回
            doModuleInstall(moduleName, config, callback);
            return;
        }
        // 未安装的情况下
        waitForInstall(new Callback<Void>() {
            @Override
            public void onResult(Void unused) {
                doModuleInstall(moduleName, mCurBundleConfig, callback);
            }
        });
    }

    /**
     * 取消模块安装
     *
     * @param moduleName 模块名称
     * @param config     bundle.json
     */
    public void cancelModuleInstall(@NonNull String moduleName, @Nullable BundleConfig config) {
        LogUtil.d(TAG, "moduleCancelInstall, moduleName = " + moduleName + ", config = " + config);

        // Falls back to the current config when none is given; the same config is used for both
        // the lookup and the trace.
        BundleConfig curConfig = config == null ? mCurBundleConfig : config;
        BundleConfig.Module module = BundleUtil.findModule(curConfig, moduleName);
        ModuleInstallManager.getInstance().cancel(module);

        MaitTraceUtil.trackModuleCancelInstall(mAppId, mAppVersion, curConfig, module, mEnv, mHostType);
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean isLastAppCrash() {
        return mLastAppCrash;
    }

    @Override
    public boolean isMandatoryCheckEnabled() {
        return mMandatoryCheckEnabled;
    }

    @Override
    public String getAppVersion() {
        return mAppVersion;
    }

    @Override
    public BundleConfig getCurBundleConfig() {
        return mCurBundleConfig;
    }

    @Override
    public int getEnv() {
        return mEnv;
    }

    @Override
    public int getHostType() {
        return mHostType;
    }

    @Override
    public String getBundleDir() {
        return mBundleDir;
    }

    @Override
    public String getAssetsDir() {
        return mAssetsDir;
    }

    @Override
    public BundleConfig getAssetsConfig() {
        return mAssetsConfig;
    }

    @Override
    public boolean isAllowExperimentSuite() {
        return mAllowExperimentSuite;
    }

    /**
     * 添加到安装任务队列
     *
     * @param gitVersion gitVersion
     * @param config     外部传入的配置项
     */
    public synchronized void enqueueInstall(final @Nullable String gitVersion, final @Nullable Mait.ExtConfig config) {
        mPendingRunnables.add(new Runnable() {
            @Override
            public void run() {
                installWithConfig(gitVersion, config);
            }
        });
        runNextPending();
    }

    /***
     * 标识当前应用实例是否可以执行应用加载
     * @return
     */
    public final boolean isReadyToLoad() {
        synchronized (LOCK) {
            if (mInstallMode != 1) {
                //非仅本地安装模式：远端安装完毕后才可执行应用加载
                return mInstallState == State.STATE_REMOTE_INSTALLED ||
                        mInstallState == State.STATE_INIT;
            }
            //仅本地安装模式：本地安装完毕后即可执行应用加载
            return mInstallState == State.STATE_LOCAL_INSTALLED ||
                    mInstallState == State.STATE_INIT;
        }
    }

    public final void installWithConfig(final @Nullable String gitVersion, final @Nullable Mait.ExtConfig config) {
        // Chains the install to runNextPending through onInstallDone; this chaining is what keeps
        // the queue moving.
        install(gitVersion, config, new Callback<BundleConfig>() {
            @Override
            public void onResult(BundleConfig bundleConfig) {
                onInstallDone(bundleConfig);
            }
        });
    }

    /**
     * 任务结束后，尝试执行下一个待处理的请求
     */
    public final void onInstallDone(BundleConfig result) {
        // The result is ignored; the call only advances the install queue.
        runNextPending();
    }

    /**
     * The values 1 to 6 are shared between the two state fields: LOADING is used only for
     * mLoadState, and INIT is used by both fields.
     */
    public @interface State {
        int STATE_INIT = 1;// 初始化状态

        int STATE_INSTALLING = 2;

        int STATE_LOCAL_INSTALLED = 3;

        int STATE_REMOTE_INSTALLING = 4;

        int STATE_REMOTE_INSTALLED = 5;

        int STATE_LOADING = 6;
    }

    /**
     * 资源加载内部类
     */
    public static class LoadTask {
        /**
         * Captures a deferred loadBundle request exactly as it was received, so dispatchLoadTasks
         * can replay it with the config that is current at dispatch time.
         */
        public LoadTask(String url, boolean ignoreContent, OnLoadListener listener) {
            this.url = url;
            this.ignoreContent = ignoreContent;
            this.listener = listener;
        }

        public String url;
        public boolean ignoreContent;
        public OnLoadListener listener;
    }
}
