/*
 * Reads the app version and package metadata for the running app through WsgSecInfo, keeping the
 * PackageInfo in a static field after the first successful lookup.
 */
package com.didichuxing.publicservice.old.general;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.didi.sdk.numsecurity.utils.LogUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;

public class DeviceUtils {

    public static String getAppVersion(Context c) {
        return WsgSecInfo.appVersionName(c);
    }

    private static PackageInfo mPackageInfo;

    public static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // The cached value is returned for any later non-null context; a failed lookup leaves
            // it null, so the next call tries again.
            if (mPackageInfo == null) {
                mPackageInfo = context.getPackageManager().getPackageInfo(WsgSecInfo.packageName(context), 0);
            }
            return mPackageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.D(e.toString());
        } catch (Exception e) {
            LogUtil.D(e.toString());
        }
        return null;
    }

}
