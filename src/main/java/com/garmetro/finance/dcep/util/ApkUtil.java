/*
 * Tells whether a package is installed by asking the package manager for its info; a not-found
 * exception means false.
 */
package com.garmetro.finance.dcep.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ApkUtil {

    private ApkUtil() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
