/*
 * Installs a bundle shipped in the APK assets into the app's bundle directory when the assets copy
 * is newer than the installed one. startLocalInstall captures the app's paths and hands a job to
 * SafeThread.execute with a single-thread executor. The job reads the installed config and calls
 * installFromAssets, which validates the assets config, compares versions, copies asset files into
 * a temp dir and installs from there. Every outcome ends in reportInstallResult, which records
 * traces and then calls the callback.
 */
package com.didi.mait.sdk.installer;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.didi.mait.sdk.app.IApp;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.common.CodeCallback;
import com.didi.mait.sdk.track.MaitTraceUtil;
import com.didi.mait.sdk.track.MasTraceUtil;
import com.didi.mait.sdk.track.TraceUtil;
import com.didi.mait.sdk.utils.AssetsUtil;
import com.didi.mait.sdk.utils.BundleUtil;
import com.didi.mait.sdk.utils.LogUtil;
import com.didi.mait.sdk.utils.SafeThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalInstaller extends Installer {

    public static final String TAG2 = "LocalInstaller";
    /**
     * Holds one worker thread, so jobs submitted to it run one after another.
     */
    public static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static boolean copyAssetsBundles(Context context, String oriPath, String targetDir) {
        boolean ret;

        // A null listing, returned when listing throws, is treated like an empty one.
        String[] fileNames = getAssetsFiles(context, oriPath);
        if (fileNames != null && fileNames.length > 0) {
            for (String fileName : fileNames) {
                AssetsUtil.copyAssetFile(context, oriPath + "/" + fileName,
                        targetDir);
            }
            // true means only that the directory listed at least one entry; the outcome of each
            // copy is not inspected here.
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    public static boolean fetchBundleFiles(Context context, String oriPath, String targetDir) {
        LogUtil.d(TAG2, "fetchBundleFiles, srcDir = " + oriPath
                + ", dstDir = " + targetDir);

        boolean ret;
        // A null or empty source or target path returns false before any asset access.
        if (TextUtils.isEmpty(oriPath) || TextUtils.isEmpty(targetDir)) {
            return false;
        }
        ret = copyAssetsBundles(context, oriPath, targetDir);

        LogUtil.d(TAG2, "fetchBundleFiles, ret: " + ret);
        return ret;
    }

    public static String[] getAssetsFiles(Context context, String oriPath) {
        String[] paths = null;
        AssetManager assets = context.getAssets();
        try {
            // Any exception is logged and leaves paths null instead of propagating.
            paths = assets.list(oriPath);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG2, "getAssetsFiles, Failed to get asset file list.", e);
        }
        return paths;
    }

    public static boolean isNewVersion(String assetsVersion, String localVersion) {
        // Strictly greater, so an equal version counts as not new and the install is skipped.
        return BundleUtil.compareVersion(assetsVersion, localVersion) > 0;
    }

    /**
     * Traces the result with both trace utilities, using the app's current config as the surviving
     * bundle and startTime for elapsed time, then passes errorCode and the config to the callback.
     */
    public static void reportInstallResult(IApp app, long startTime, int errorCode, BundleConfig success,
                                           CodeCallback<BundleConfig> callback) {
        String appId = app.getAppId();
        String bundleName = app.getBundleName();
        String astDir = app.getAssetsDir();
        BundleConfig survivalBundle = app.getCurBundleConfig();
        boolean isPatch = app.isPatch();
        MaitTraceUtil.trackLocalInstall(appId, bundleName, survivalBundle, success, errorCode,
                app.getEnv(), app.getHostType());
        long costTime = System.currentTimeMillis() - startTime;
        TraceUtil.trackLocalInstall(appId, astDir, isPatch, survivalBundle, success, errorCode,
                costTime);
        // The reset runs after tracing, so traces see the original value while the callback sees
        // 0; it changes the passed object itself, which may be the installed config.
        if (success != null && success.isMandatory == 1) {
            success.isMandatory = 0;
        }
        if (callback != null) {
            callback.onResult(errorCode, success);
        }
    }

    public static void installFromAssets(Context context, String astDir, String appId, IApp app, long startTime, BundleConfig localConfig,
                                         CodeCallback callback, String appDir) {
        BundleConfig assetsConfig = BundleUtil.readAssetsBundleConfig(context, astDir);
        LogUtil.d(TAG2, "start, assetsConfig = " + assetsConfig);
        // A missing assets config, a null appId or a config for a different appId ends the install
        // with the installed config reported unchanged.
        if (assetsConfig == null || appId == null || !appId.equals(assetsConfig.appId)) {
            LogUtil.d(TAG2, "start, assets bundle is not exist, or appId is invalid");
            reportInstallResult(app, startTime, InstallErrorCode.ASSETS_BUNDLE_MISSING, localConfig,
                    callback);
            return;
        }

        // With no installed config the version check is skipped, so any matching assets bundle is
        // installed.
        if (localConfig != null && !isNewVersion(assetsConfig.version,
                localConfig.version)) {
            LogUtil.d(TAG2, "start, has no new version...");
            reportInstallResult(app, startTime, InstallErrorCode.NO_NEW_VERSION, localConfig,
                    callback);
            return;
        }
        LogUtil.d(TAG2, "start, has a new version!");

        // A failed copy or a null result from installBundle gives INSTALL_FAILED, and the
        // installed config is reported in place of a new one.
        String tmpDir = BundleUtil.getTempDir(context, appId, "normal");
        BundleConfig success = null;
        if (fetchBundleFiles(context, astDir, tmpDir)) {
            success = installBundle(tmpDir, appDir);
        }
        int code = success != null ? InstallErrorCode.SUCCESS : InstallErrorCode.INSTALL_FAILED;
        MasTraceUtil.trackLocalInstall(app.getAppId(), app.getBundleName(), code == InstallErrorCode.SUCCESS,
                code, System.currentTimeMillis() - startTime);
        reportInstallResult(app, startTime, code,
                success != null ? success : localConfig, callback);
    }

    /**
     * synchronized guards only the capture of paths and the submission; reading the config and
     * installing happen inside the submitted job.
     */
    public static synchronized void startLocalInstall(IApp app, CodeCallback<BundleConfig> callback) {
        final long startTime = System.currentTimeMillis();
        final Context context = app.getContext();
        final String appId = app.getAppId();
        final String appDir = app.getBundleDir();
        final String astDir = app.getAssetsDir();
        // The config is read inside the queued job, so each install compares against the
        // directory as left by any earlier job.
        SafeThread.execute(EXECUTOR, () -> {
            BundleConfig localConfig = BundleUtil.readBundleConfig(appDir);
            LogUtil.d(TAG2, "start, localConfig = " + localConfig);
            installFromAssets(context, astDir, appId, app, startTime, localConfig, callback,
                    appDir);
        });
    }
}
