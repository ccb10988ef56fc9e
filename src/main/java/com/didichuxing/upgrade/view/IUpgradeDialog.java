package com.didichuxing.upgrade.view;

import com.didichuxing.upgrade.bean.UpdateResponse;

/**
 * 升级接口<br>
 * 实现IUpgradeDialog 提供自己的弹窗
 *
 */
public interface IUpgradeDialog {

    /**
     * @brief 显示弹窗
     */
    void onShow();

    /**
     * @brief 弹窗是否显示
     * @return 弹窗显示 true   弹窗隐藏 false
     */
    boolean isDialogShowing();

    /**
     * @brief 隐藏弹窗
     */
    void dismissDialog();

    /**
     * @brief 设置回调监听
     * @param listener 事件监听
     */
    void setDialogListener(UpgradeDialog.DialogListener listener);

    /**
     * @brief 设置升级信息
     * @param updateResponse 升级信息
     *
     */
    void setUpdateResponse(UpdateResponse updateResponse);

    /**
     * @brief 更新进度
     * @param progress 进度值
     */
    void updateProgress(int progress);

    /**
     * @brief 根据强制下载与否来展示不同的按钮事件
     *
     * @param isForceDownload 是否强制下载
     * @param filePath apk文件地址
     */
    void showInstallButton(boolean isForceDownload, String filePath);
}
