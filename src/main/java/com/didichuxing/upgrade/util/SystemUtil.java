/*
 * Reads the screen width from system resources and the installed version code of the app.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

public final class SystemUtil {

    private SystemUtil() {
    }

    /**
     * @return 屏幕宽度(px)
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * @return 当前安装的版本号, 0 when the package info can't be read
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A failure returns 0, so any positive server version counts as newer in
            // CheckNewVersionRequester.
            return info.getLongVersionCode();
        } catch (Exception e) {
            UpLogger.info("UpgradeSDK", "getVersionCode failed: " + e.getMessage());
            return 0;
        }
    }
}
