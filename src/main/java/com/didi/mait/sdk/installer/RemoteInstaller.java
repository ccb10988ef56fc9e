/*
 * Runs the remote update as a chain of asynchronous steps. It requests the config, compares it
 * with the installed one, and makes one request that maps module keys to download URLs. Downloads
 * then run in order, each success starting the next index. Last, finish writes config.json into
 * the staging folder and hands the folder to installBundle. Failures during URL lookup, download
 * and config saving delete the staging folder before reporting a negative InstallErrorCode.
 */
package com.didi.mait.sdk.installer;

import android.text.TextUtils;

import com.didi.mait.sdk.app.IApp;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.common.CodeCallback;
import com.didi.mait.sdk.common.MTConstant;
import com.didi.mait.sdk.http.DownloadCallback;
import com.didi.mait.sdk.http.HttpCallback;
import com.didi.mait.sdk.installer.download.DownloadTask;
import com.didi.mait.sdk.utils.BundleUtil;
import com.didi.mait.sdk.utils.FilesUtil;
import com.didi.mait.sdk.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings the app up to the bundle its package service publishes: fetches the config, downloads
 * the zip of each module that is not lazy into a staging folder, checks each against its MD5 and
 * installs them together (Installer.installBundle), which fails for a zip that does not unpack.
 */
public class RemoteInstaller extends Installer {
    public static final String TAG2 = "RemoteInstaller";

    /**
     * Passes the app's id, version, env, host type and experiment flag to BundleConfigHelper,
     * which answers through the same callback.
     */
    public static void fetchConfig(IApp app, CodeCallback<BundleConfig> callback) {
        BundleConfigHelper.requestBundleConfigByEnv(app.getAppId(), app.getAppVersion(), app.getEnv(),
                app.getHostType(), app.isAllowExperimentSuite(), callback);
    }

    public static void install(IApp app, CodeCallback<BundleConfig> callback) {
        fetchConfig(app, (code, config) -> {
            LogUtil.d(TAG2, "fetchConfig, code = " + code + ", config = " + config);
            // A success code that arrives without a config is reported as REQUEST_FAILED; a
            // failure code is passed on as it is.
            if (code != InstallErrorCode.SUCCESS || config == null) {
                callback.onResult(code != InstallErrorCode.SUCCESS ? code : InstallErrorCode.REQUEST_FAILED, null);
                return;
            }
            // A config without a module list, or one for another app id, is rejected before
            // anything touches the disk.
            if (config.modules == null || !TextUtils.equals(app.getAppId(), config.appId)) {
                callback.onResult(InstallErrorCode.PARSE_FAILED, null);
                return;
            }
            // Both checks are needed. An equal config whose modules lack their .SUCCESS marks on
            // disk is installed again.
            if (config.equals(app.getCurBundleConfig()) && BundleUtil.verifyBundle(config, app.getBundleDir())) {
                callback.onResult(InstallErrorCode.NO_NEW_VERSION, null);
                return;
            }
            List<BundleConfig.Module> modules = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            // Modules with lazy_download == 1 are skipped here. modules and keys are filled
            // together, so urls.get(i) belongs to modules.get(i).
            for (BundleConfig.Module module : config.modules) {
                if (module.lazy_download != 1) {
                    modules.add(module);
                    keys.add(module.key);
                }
            }
            String tmpDir = BundleUtil.getTempDir(app.getContext(), app.getAppId(), "remote");
            // Emptying the staging folder first keeps zips from an earlier run out of this
            // install.
            FilesUtil.delete(tmpDir);
            new File(tmpDir).mkdirs();
            // With only lazy modules there is nothing to download, but config.json is still staged
            // and installed.
            if (modules.isEmpty()) {
                finish(config, tmpDir, app.getBundleDir(), callback);
                return;
            }
            // A config without its own channel falls back to "host" plus the host type; host type
            // 2, for example, gives "host2".
            String channel = TextUtils.isEmpty(config.channel)
                    ? MTConstant.getDefaultChannel(app.getHostType()) : config.channel;
            BundleConfigHelper.requestModulesUrls(MTConstant.getModulesUrl(app.getHostType()),
                    MTConstant.getReferer(app.getHostType()), channel, keys, new HttpCallback<List<String>>() {
                        @Override
                        public void onFailure(Exception e) {
                            FilesUtil.delete(tmpDir);
                            callback.onResult(InstallErrorCode.REQUEST_FAILED, null);
                        }

                        @Override
                        public void onSuccess(List<String> urls) {
                            // The URL list must cover every module by index. Extra URLs are
                            // ignored, while too few fail the whole install.
                            if (urls.size() < modules.size()) {
                                onFailure(new IllegalStateException("fewer urls than modules"));
                                return;
                            }
                            download(modules, urls, 0, config, tmpDir, app.getBundleDir(), callback);
                        }
                    });
        });
    }

    /**
     * Downloads modules[index] and recurses from its success callback, so the downloads run one
     * after another. The first failure ends the chain.
     */
    private static void download(List<BundleConfig.Module> modules, List<String> urls, int index, BundleConfig config,
                                 String tmpDir, String bundleDir, CodeCallback<BundleConfig> callback) {
        if (index >= modules.size()) {
            finish(config, tmpDir, bundleDir, callback);
            return;
        }
        BundleConfig.Module module = modules.get(index);
        // Each zip is saved as tmpDir/<moduleName>.zip. DownloadTask deletes it and fails when its
        // MD5 differs from module.md5.
        new DownloadTask(module.id, module.md5, urls.get(index), tmpDir + "/" + module.moduleName + ".zip")
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.error(TAG2, "download " + module.moduleName + ", e: " + e);
                        FilesUtil.delete(tmpDir);
                        callback.onResult(InstallErrorCode.DOWNLOAD_FAILED, null);
                    }

                    @Override
                    public void onSuccess(File file) {
                        download(modules, urls, index + 1, config, tmpDir, bundleDir, callback);
                    }
                }).start();
    }

    /**
     * Stages config.json beside the zips, then installs. A null result from installBundle is
     * reported as VERIFY_FAILED.
     */
    private static void finish(BundleConfig config, String tmpDir, String bundleDir, CodeCallback<BundleConfig> callback) {
        try {
            // A failed write ends the install as INSTALL_FAILED before installBundle runs.
            BundleUtil.saveBundleConfig(tmpDir, config);
        } catch (Exception e) {
            FilesUtil.delete(tmpDir);
            callback.onResult(InstallErrorCode.INSTALL_FAILED, null);
            return;
        }
        BundleConfig installed = installBundle(tmpDir, bundleDir);
        if (installed != null) {
            callback.onResult(InstallErrorCode.SUCCESS, installed);
        } else {
            callback.onResult(InstallErrorCode.VERIFY_FAILED, null);
        }
    }
}
