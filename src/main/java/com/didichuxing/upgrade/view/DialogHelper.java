/*
 * Coordinates the upgrade SDK's two kinds of dialog from one shared instance: a plain loading
 * dialog shown while the upgrade request is pending, and the upgrade prompt itself, held as an
 * IUpgradeDialog. showUpgradeDialog first clears both dialogs. It then stops on a null response, a
 * finishing Activity or an Application context. Otherwise it prefers the dialog set in
 * UpgradeConfig.customDialog and falls back to the built-in UpgradeDialog if setting that one up
 * throws. Later download events reach the prompt through updateProgress and showInstallButton,
 * which do nothing unless a prompt is currently showing.
 */
package com.didichuxing.upgrade.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.didichuxing.upgrade.R;
import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.UpLogger;

/**
 * 弹窗帮助类<br>
 * 支持自定义弹窗<br>
 * 支持默认弹窗<br>
 *
 */
public class DialogHelper {

    public static final String TAG = "UpgradeSDK_Dialog";

    /**
     * The loading dialog from showRequestDialog; null when none has been created, or after it was
     * dismissed while showing.
     */
    public Dialog dialog;

    /**
     * The upgrade prompt currently in use, either the configured custom one or a new
     * UpgradeDialog; progress and install calls are forwarded here.
     */
    public IUpgradeDialog upgradeDialog;

    public DialogHelper() {
        upgradeDialog = null;
        dialog = null;
    }

    public static class SingleHolder {
        /**
         * Created when SingleHolder is first initialised, so both getInstance methods hand out
         * this same object.
         */
        public static DialogHelper instance = new DialogHelper();

        public static DialogHelper getInstance() {
            return instance;
        }
    }

    public static DialogHelper getInstance() {
        return SingleHolder.getInstance();
    }

    /**
     * @brief 移除等待弹窗
     */
    public void dismissDialog() {
        try {
            // Only a showing dialog is dismissed and released; one that exists but is not showing
            // keeps its reference.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 隐藏升级弹窗
     */
    public void removeUpgradeDialog() {
        // The reference is cleared only after dismissDialog returns; if it throws, the exception
        // is printed and upgradeDialog still points at the old prompt.
        if (upgradeDialog != null && upgradeDialog.isDialogShowing()) {
            try {
                upgradeDialog.dismissDialog();
                upgradeDialog = null;
                UpLogger.info(TAG, "remove dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @brief 获取升级弹窗状态
     *
     * @return true 弹窗正在显示  false 弹窗没显示
     */
    public boolean isUpgradeDialogShowing() {
        return upgradeDialog != null && upgradeDialog.isDialogShowing();
    }

    /**
     * @brief 更新进度
     * @param progress 进度值
     */
    public void updateProgress(int progress) {
        // Forwarded only while the prompt is showing, so progress arriving after the prompt is
        // closed is dropped.
        if (upgradeDialog != null && upgradeDialog.isDialogShowing()) {
            upgradeDialog.updateProgress(progress);
        }
    }

    /**
     * @brief 显示安装
     *
     * @param isForceDownload 是否强制
     * @param filePath apk 文件路径
     */
    public void showInstallButton(boolean isForceDownload, String filePath) {
        if (upgradeDialog != null && upgradeDialog.isDialogShowing()) {
            upgradeDialog.showInstallButton(isForceDownload, filePath);
        }
    }

    /**
     * @brief 显示自己的弹窗
     *
     * @param updateResponse 升级信息
     * @param listener 升级弹窗监听事件
     * @return 弹窗是否成功
     */
    public final boolean showCustomDialog(UpdateResponse updateResponse, UpgradeDialog.DialogListener listener) {
        UpLogger.debug(TAG, "showCustomDialog");
        try {

            // If customDialog is null the next call throws NullPointerException, which is caught
            // and reported as false so the caller can fall back to the default dialog.
            upgradeDialog = UpgradeConfig.customDialog;
            upgradeDialog.setUpdateResponse(updateResponse);
            upgradeDialog.setDialogListener(listener);
            upgradeDialog.onShow();

            // A non-null apkFile means a package is already on disk, so the prompt goes straight
            // to the install button.
            if (updateResponse.apkFile != null) {
                UpLogger.debug(TAG, "old apk exists, show install btn.");
                upgradeDialog.showInstallButton(updateResponse.isForce, updateResponse.apkFile.getAbsolutePath());
            }


        } catch (Exception e) {
            e.printStackTrace();
            UpLogger.debug(TAG, "showCustomDialog failed :" + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * @brief 显示SDK默认的弹窗
     *
     * @param context 显示弹窗的context
     * @param updateResponse 升级信息
     * @param listener 升级弹窗监听事件
     */
    public final void showDefaultDialog(Context context, UpdateResponse updateResponse, UpgradeDialog.DialogListener listener) {
        UpLogger.debug(TAG, "showDefaultDialog");
        try {
              // Unlike showCustomDialog, failures here are only logged and nothing is returned,
              // because there is no further fallback.
              upgradeDialog = new UpgradeDialog(context);

              upgradeDialog.setUpdateResponse(updateResponse);
              upgradeDialog.setDialogListener(listener);
              upgradeDialog.onShow();

            if (updateResponse.apkFile != null) {
                UpLogger.debug(TAG, "old apk exists, show install btn.");
                upgradeDialog.showInstallButton(updateResponse.isForce, updateResponse.apkFile.getAbsolutePath());
            }

        } catch (Exception e) {
            UpLogger.debug(TAG, "showDefaultDialog failed :" + e.getMessage());
        }
    }

    /**
     * @brief 显示请求配置的弹窗
     * @attention 该弹窗为加载页面，等待请求升级的时候使用
     */
    public void showRequestDialog(Context context) {
        // Dismisses any earlier loading dialog that is showing before its reference is replaced.
        dismissDialog();
        dialog = new Dialog(context);
        // Must come before setContentView; Android rejects requestWindowFeature once content has
        // been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_mas_request_dialog);
        dialog.show();
    }

    /**
     * @brief 显示升级弹窗
     *
     * @param context 显示弹窗的context
     * @param updateResponse 升级信息
     * @param listener 升级弹窗监听事件
     */
    public void showUpgradeDialog(Context context, UpdateResponse updateResponse, UpgradeDialog.DialogListener listener) {

        //先把等待弹窗隐藏掉
        dismissDialog();

        //先把之前的弹窗隐藏
        removeUpgradeDialog();

        // Both dialogs are already cleared at this point, so even a null response still closes the
        // loading dialog.
        if (updateResponse == null) {
            return;
        }

        //调用者的Activity已经销毁过，放弃
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        //ApplicationContext不支持
        if (context instanceof Application) {
            // A dialog window needs an Activity window token, which an Application context cannot
            // provide.
            UpLogger.info(TAG, "context is application, can not show a upgradeDialog");
            return;
        }

        if (UpgradeConfig.customDialog != null) {
            // The default dialog is used only when the custom one exists but fails during setup.
            if (!showCustomDialog(updateResponse, listener)) {
                showDefaultDialog(context, updateResponse, listener);
            }
        } else {
            showDefaultDialog(context, updateResponse, listener);
        }
    }
}
