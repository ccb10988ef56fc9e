package com.didichuxing.upgrade.sdk;

import com.didichuxing.upgrade.view.IUpgradeDialog;

/**
 * 升级SDK配置, filled through {@link UpgradeSDK}.
 */
public class UpgradeConfig {

    /** 升级服务地址 (scheme + host [+ port]) */
    public static String serverUrl;

    /** 自定义升级弹窗, null 使用默认弹窗 */
    public static IUpgradeDialog customDialog;

    /** 点击升级后弹窗是否保持显示 (显示下载进度) */
    public static boolean keepDialogShowing;

    /** 升级弹窗宽度占屏幕宽度的比例 */
    public static double dialogWidthRatio = 0.712;

    public static IGetAppId appIdGetter;

    public static IGetUid uidGetter;

    public static IGetPhone phoneGetter;

    public static IGetPackageName packageNameGetter;

    public static IGetNotifyParams notifyParams;

    /** 升级平台上的应用 id */
    public interface IGetAppId {
        int getAppId();
    }

    public interface IGetPackageName {
        String getPackageName();
    }

    public interface IGetUid {
        String getUid();
    }

    public interface IGetPhone {
        String getPhone();
    }

    /** 下载通知栏参数 */
    public interface IGetNotifyParams {
        /** @return 通知标题 */
        String getNotifyTitle();

        /** @return 通知渠道名 */
        String getChannelName();

        /** @return 通知图标 */
        int getNotifyIcon();

        /** @return 下载中文案 */
        String getDownloadingText();
    }
}
