/*
 * Downloads and installs one bundle module on demand and reports progress to any number of
 * ModuleInstallCallback listeners. start() reports success at once when BundleUtil says the module
 * is already installed. Otherwise it resolves the module key through
 * BundleConfigHelper.requestModulesUrls and downloads the first URL into cacheDir with a
 * DownloadTask. It then extracts the zip with Installer.installZip into appDir/moduleName/version.
 * The dispatch methods set state as they notify. Outcomes after the URL request are also tracked
 * through MaitTraceUtil when traceInfo is present.
 */
package com.didi.mait.sdk.installer;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.common.MTConstant;
import com.didi.mait.sdk.http.DownloadCallback;
import com.didi.mait.sdk.http.HttpCallback;
import com.didi.mait.sdk.installer.download.DownloadTask;
import com.didi.mait.sdk.track.MaitTraceUtil;
import com.didi.mait.sdk.utils.BundleUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ModuleInstallTask {

    /**
     * Values passed to MaitTraceUtil.trackModuleInstall; with no TraceInfo, tracking is skipped
     * but listeners are still notified.
     */
    public static class TraceInfo {
        public String appId;
        public String appVersion;
        public String publishVersion;
        @Mait.Env
        public int env;

        public TraceInfo(String appId, String appVersion, String publishVersion,
                         @Mait.Env int env) {
            this.appId = appId;
            this.appVersion = appVersion;
            this.publishVersion = publishVersion;
            this.env = env;
        }
    }

    public long moduleId;
    @InstallState
    public int state = InstallState.PENDING;
    public BundleConfig.Module module;
    public BundleConfig bundleConfig;
    public String cacheDir;
    public String appDir;
    public TraceInfo traceInfo;
    /**
     * Listeners are notified in the order addCallback added them.
     */
    public List<ModuleInstallCallback> callbacks = new ArrayList<>();
    @Mait.HostType
    public int hostType;
    /**
     * Assigned only after the URL request succeeds, so cancel() before then has no download to
     * stop.
     */
    public DownloadTask downloadTask;

    /**
     * @param bundleUrl   兼容参数，未使用
     * @param module      bundle config中按照模块结构拆分的一个模块
     * @param appDir      模块最终解压存放地址
     * @param cacheDir    模块下载压缩文件存放地址
     * @param hostType    宿主渠道
     * @param bundleConfig 解析拿到的config.json
     */
    public ModuleInstallTask(String bundleUrl, BundleConfig.Module module,
                             String appDir, String cacheDir,
                             @Mait.HostType int hostType, @NonNull BundleConfig bundleConfig) {
        // Passes a null traceInfo, so tasks built through this constructor send no MaitTraceUtil
        // events.
        this(module, appDir, cacheDir, null, hostType, bundleConfig);
    }

    /**
     * @param module      bundle config中按照模块结构拆分的一个模块
     * @param appDir      模块最终解压存放地址
     * @param cacheDir    模块下载压缩文件存放地址
     * @param hostType    宿主渠道
     * @param bundleConfig 解析拿到的config.json
     */
    public ModuleInstallTask(BundleConfig.Module module,
                             String appDir, String cacheDir,
                             TraceInfo traceInfo,
                             @Mait.HostType int hostType, @NonNull BundleConfig bundleConfig) {
        // module must be non-null, since module.id is read first.
        this.moduleId = module.id;
        this.module = module;
        this.appDir = appDir;
        this.cacheDir = cacheDir;
        this.traceInfo = traceInfo;
        this.hostType = hostType;
        this.bundleConfig = bundleConfig;
    }

    /**
     * Returns this so calls can be chained, e.g. task.addCallback(a).addCallback(b).start().
     */
    public ModuleInstallTask addCallback(ModuleInstallCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return this;
    }

    /**
     * State becomes COMPLETED before any listener runs, so getState() inside onFailed already
     * returns the final value.
     */
    public final void dispatchFailed(@ErrorCode int errorCode) {
        state = InstallState.COMPLETED;
        for (ModuleInstallCallback callback : callbacks) {
            if (callback != null) {
                callback.onFailed(errorCode);
            }
        }
    }

    /**
     * Progress is only forwarded; state stays as it is.
     */
    public final void dispatchProgress(float progress) {
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        for (ModuleInstallCallback callback : callbacks) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
    }

    /**
     * State becomes RUNNING even when no listener is registered.
     */
    public final void dispatchStart() {
        state = InstallState.RUNNING;
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        for (ModuleInstallCallback callback : callbacks) {
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    /**
     * As with failure, state becomes COMPLETED first, even with no listeners.
     */
    public final void dispatchSuccess(ModuleInfo success) {
        state = InstallState.COMPLETED;
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        for (ModuleInstallCallback callback : callbacks) {
            if (callback != null) {
                callback.onSuccess(success);
            }
        }
    }

    /**
     * Only stops a download that has already been created; state is left as it is and listeners
     * are not notified.
     */
    public void cancel() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    public long getModuleId() {
        return moduleId;
    }

    @InstallState
    public int getState() {
        return state;
    }

    public ModuleInstallTask start() {
        // Success is sent on the caller's thread with no onStart and no tracking, and state goes
        // straight from PENDING to COMPLETED.
        if (BundleUtil.isModuleInstalled(appDir, module.moduleName, module.version)) {
            dispatchSuccess(new ModuleInfo(appDir, module));
            return this;
        }

        // A single key is sent, and only the first URL returned is used.
        List<String> keyList = new ArrayList<>();
        keyList.add(module.key);
        String channel = bundleConfig.channel;
        // A null or empty channel in the config falls back to the host's default channel.
        if (TextUtils.isEmpty(channel)) {
            channel = MTConstant.getDefaultChannel(hostType);
        }
        BundleConfigHelper.requestModulesUrls(MTConstant.getModulesUrl(hostType),
                MTConstant.getReferer(hostType), channel, keyList, new HttpCallback<List<String>>() {

                    @Override
                    public void onFailure(Exception e) {
                        if (traceInfo != null) {
                            MaitTraceUtil.trackModuleInstall(traceInfo.appId,
                                    traceInfo.appVersion, traceInfo.publishVersion,
                                    module, false,
                                    traceInfo.env, hostType);
                        }
                        dispatchFailed(ErrorCode.CONFIG_REQUEST_FAILED);
                    }

                    @Override
                    public void onSuccess(List<String> urlList) {
                        // A null or empty list is also reported as CONFIG_REQUEST_FAILED, the same
                        // code as a failed request.
                        if (urlList == null || urlList.isEmpty()) {
                            if (traceInfo != null) {
                                MaitTraceUtil.trackModuleInstall(traceInfo.appId,
                                        traceInfo.appVersion, traceInfo.publishVersion,
                                        module, false,
                                        traceInfo.env, hostType);
                            }
                            dispatchFailed(ErrorCode.CONFIG_REQUEST_FAILED);
                            return;
                        }
                        // Example: cacheDir "/c" and module "home" give "/c/home.zip".
                        final String savePath = cacheDir + "/" +
                                module.moduleName + ".zip";
                        downloadTask = new DownloadTask(module.id, module.md5,
                                urlList.get(0), savePath);
                        downloadTask.setCallback(new DownloadCallback() {
                            @Override
                            public void onStart() {
                                dispatchStart();
                            }

                            @Override
                            public void onProgress(float progress) {
                                dispatchProgress(progress);
                            }

                            @Override
                            public void onSuccess(File val) {
                                // Extracts into appDir/moduleName/version, the same layout
                                // Installer.installBundle uses for bundled modules.
                                boolean hasInstall = Installer.installZip(savePath,
                                        appDir + "/" + module.moduleName + "/" + module.version);
                                if (hasInstall) {
                                    if (traceInfo != null) {
                                        MaitTraceUtil.trackModuleInstall(traceInfo.appId,
                                                traceInfo.appVersion, traceInfo.publishVersion,
                                                module, true,
                                                traceInfo.env, hostType);
                                    }
                                    dispatchSuccess(new ModuleInfo(appDir, module));
                                } else {
                                    if (traceInfo != null) {
                                        MaitTraceUtil.trackModuleInstall(traceInfo.appId,
                                                traceInfo.appVersion, traceInfo.publishVersion,
                                                module, false,
                                                traceInfo.env, hostType);
                                    }
                                    // Extraction or marker failure gives INSTALL_FAILED, kept
                                    // apart from DOWNLOAD_FAILED.
                                    dispatchFailed(ErrorCode.INSTALL_FAILED);
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                if (traceInfo != null) {
                                    MaitTraceUtil.trackModuleInstall(traceInfo.appId,
                                            traceInfo.appVersion, traceInfo.publishVersion,
                                            module, false,
                                            traceInfo.env, hostType);
                                }
                                dispatchFailed(ErrorCode.DOWNLOAD_FAILED);
                            }
                        }).start();
                    }
                });

        return this;
    }

    /**
     * Apart from SUCCESS, these values lie in -140 to -143, so they never coincide with any
     * InstallErrorCode value.
     */
    public @interface ErrorCode {
        int SUCCESS = 0;
        int UNKNOWN = -140;
        int CONFIG_REQUEST_FAILED = -141;
        int DOWNLOAD_FAILED = -142;
        int INSTALL_FAILED = -143;
    }
}
