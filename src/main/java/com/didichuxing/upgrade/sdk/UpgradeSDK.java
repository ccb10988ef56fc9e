/*
 * Entry point of the upgrade SDK. It is a singleton whose setters write the static UpgradeConfig
 * fields; the check request reads serverUrl and the app id, uid and phone getters when it is sent,
 * so they have to be set before a check. checkUpgrade and checkUpgradeDelayed both run check().
 * check() may show a waiting dialog, asks the server, and when there is a newer version attaches
 * any apk ApkDownloader finds and shows the upgrade dialog through DialogHelper. Confirming starts
 * a download whose progress goes to the dialog, then installs. checkNewVersion skips all dialogs
 * and hands the raw result to the caller.
 */
package com.didichuxing.upgrade.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.request.ApkDownloader;
import com.didichuxing.upgrade.request.CheckNewVersionRequester;
import com.didichuxing.upgrade.util.FileUtils;
import com.didichuxing.upgrade.util.UpLogger;
import com.didichuxing.upgrade.view.DialogHelper;
import com.didichuxing.upgrade.view.UpgradeDialog;

import java.io.File;

/**
 * 升级SDK入口
 */
public class UpgradeSDK {

    public static final String TAG = "UpgradeSDK";

    private static final UpgradeSDK INSTANCE = new UpgradeSDK();

    /**
     * A main-looper handler, so the delayed check runs on the UI thread, where the dialogs are
     * created.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UpgradeSDK getInstance() {
        return INSTANCE;
    }

    /** 设置升级服务地址 */
    public void setServerUrl(String serverUrl) {
        UpgradeConfig.serverUrl = serverUrl;
    }

    /** 设置应用 id */
    public void setAppIdGetter(UpgradeConfig.IGetAppId getter) {
        UpgradeConfig.appIdGetter = getter;
    }

    /** 设置应用包名 */
    public void setPackageNameGetter(UpgradeConfig.IGetPackageName getter) {
        UpgradeConfig.packageNameGetter = getter;
    }

    /** 设置用户 id */
    public void setUidGetter(UpgradeConfig.IGetUid getter) {
        UpgradeConfig.uidGetter = getter;
    }

    /** 设置手机号 */
    public void setPhoneGetter(UpgradeConfig.IGetPhone getter) {
        UpgradeConfig.phoneGetter = getter;
    }

    /** 点击升级后弹窗是否保持显示 */
    public void setKeepDialogShowing(boolean keepDialogShowing) {
        UpgradeConfig.keepDialogShowing = keepDialogShowing;
    }

    /** 设置下载通知栏参数 */
    public void setNotifyParams(UpgradeConfig.IGetNotifyParams params) {
        UpgradeConfig.notifyParams = params;
    }

    /**
     * 只检查是否有新版本, 不弹窗
     */
    public void checkNewVersion(Context context, CheckNewVersionRequester.RequestCallback callback) {
        new CheckNewVersionRequester().request(context, callback);
    }

    /**
     * 延迟 delayMillis 后检查升级, 有新版本时弹出升级弹窗
     */
    public void checkUpgradeDelayed(final Activity activity, long delayMillis) {
        if (activity == null) {
            return;
        }
        // The runnable holds the activity until it runs; check() then skips it if the activity is
        // finishing by that time.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                check(activity, false);
            }
        }, delayMillis);
    }

    /**
     * 立即检查升级, showRequestDialog 为 true 时请求期间显示等待弹窗
     */
    public void checkUpgrade(Activity activity, boolean showRequestDialog) {
        if (activity == null) {
            return;
        }
        check(activity, showRequestDialog);
    }

    private void check(final Activity activity, boolean showRequestDialog) {
        // Checked once, before the request, so a finishing activity gets neither the waiting
        // dialog nor a request.
        if (activity.isFinishing()) {
            return;
        }
        if (showRequestDialog) {
            DialogHelper.getInstance().showRequestDialog(activity);
        }
        // RequestCallback results arrive on the main thread, so the dialog calls below run there.
        new CheckNewVersionRequester().request(activity, new CheckNewVersionRequester.RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                // Any failure only closes the waiting dialog; no error is shown to the user.
                DialogHelper.getInstance().dismissDialog();
            }

            @Override
            public void onSuccess(boolean hasNewVersion, UpdateResponse updateResponse) {
                if (!hasNewVersion) {
                    // No newer version: the waiting dialog is closed and no upgrade dialog is
                    // shown.
                    DialogHelper.getInstance().dismissDialog();
                    return;
                }
                // Whatever ApkDownloader finds for this response is stored in apkFile before the
                // dialog is built, so the dialog receives it along with the response.
                updateResponse.apkFile = ApkDownloader.findDownloadedApk(activity, updateResponse);
                DialogHelper.getInstance().showUpgradeDialog(activity, updateResponse, new DefaultDialogListener(activity));
            }
        });
    }

    /**
     * 默认弹窗事件: 确认后下载 apk, 进度显示在弹窗上, 下载完成后安装
     */
    private static class DefaultDialogListener implements UpgradeDialog.DialogListener {
        /**
         * The activity passed to check(); it is used both for the download and for the direct
         * install.
         */
        private final Context context;

        DefaultDialogListener(Context context) {
            this.context = context;
        }

        @Override
        public void onIgnore() {
            UpLogger.info(TAG, "upgrade ignored");
        }

        @Override
        public void onConfirm(final UpdateResponse updateResponse) {
            // A new downloader for each confirm; progress goes to the dialog DialogHelper
            // currently holds.
            new ApkDownloader().download(context, updateResponse, new ApkDownloader.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    DialogHelper.getInstance().updateProgress(progress);
                }

                @Override
                public void onSuccess(File apkFile) {
                    // While the dialog still shows, as with keepDialogShowing, an install button
                    // is offered and isForce is passed along; otherwise the install starts at
                    // once.
                    if (DialogHelper.getInstance().isUpgradeDialogShowing()) {
                        DialogHelper.getInstance().showInstallButton(updateResponse.isForce, apkFile.getAbsolutePath());
                    } else {
                        FileUtils.installApk(context, apkFile.getAbsolutePath());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Download failures are only logged; the dialog is not told.
                    UpLogger.info(TAG, "apk download failed: " + msg);
                }
            });
        }

        @Override
        public void onDismiss() {
            UpLogger.debug(TAG, "dialog dismissed");
        }

        @Override
        public void onShow() {
            UpLogger.debug(TAG, "dialog shown");
        }
    }
}
