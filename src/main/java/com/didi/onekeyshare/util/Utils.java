/*
 * Maps each of four platforms to its app package name and a not-installed tip string, and checks
 * through PackageManager whether a package is installed.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.onekeyshare.R;

import com.didi.onekeyshare.entity.SharePlatform;

public class Utils {

    // 分享平台的包名和未安装提示文案

    public static class PlatformWrapInfo {
        /**
         * Both fields start empty, and platforms without a mapping get them back unchanged.
         */
        public String tip = "";
        public String packageName = "";
    }

    /**
     * Tips are read from string resources through the given context; e.g. TWITTER_PLATFORM gives
     * the Twitter package and tip_twitter_not_install.
     */
    public static PlatformWrapInfo getPlatformWrapInfo(Context context, SharePlatform platformName) {
        PlatformWrapInfo wrapInfo = new PlatformWrapInfo();

        if (platformName == SharePlatform.MESSENGER_PLATFORM) {
            wrapInfo.packageName = Contants.SHARE_INTENT_PACKAGE_NAME.MESSENGER;
            wrapInfo.tip = context.getResources().getString(R.string.tip_messsenger_not_install);
        } else if (platformName == SharePlatform.WHATSAPP_PLATFORM) {
            wrapInfo.packageName = Contants.SHARE_INTENT_PACKAGE_NAME.WHATSAPP;
            wrapInfo.tip = context.getResources().getString(R.string.tip_whatsapp_not_install);
        } else if (platformName == SharePlatform.LINE_PLATFORM) {
            wrapInfo.packageName = Contants.SHARE_INTENT_PACKAGE_NAME.LINE;
            wrapInfo.tip = context.getResources().getString(R.string.tip_line_not_install);
        } else if (platformName == SharePlatform.TWITTER_PLATFORM) {
            wrapInfo.packageName = Contants.SHARE_INTENT_PACKAGE_NAME.TWITTER;
            wrapInfo.tip = context.getResources().getString(R.string.tip_twitter_not_install);
        }
        return wrapInfo;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; any exception
            // here is treated as not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

}
