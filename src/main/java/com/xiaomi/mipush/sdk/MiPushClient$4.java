/*
 * Runnable that looks up each named package through the PackageManager with flag 4 (GET_SERVICES)
 * and passes each PackageInfo found, with the context, to MiPushClient.access$8900.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

class MiPushClient$4 implements Runnable {
    final Context val$context;
    final String[] val$packageNames;

    MiPushClient$4(String[] strArr, Context context) {
        this.val$packageNames = strArr;
        this.val$context = context;
    }

    @Override
    public void run() {
        try {
            for (String packageName : this.val$packageNames) {
                // Null or empty names are skipped without a lookup.
                if (!TextUtils.isEmpty(packageName)) {
                    // An unknown package makes getPackageInfo throw; the catch below then ends the
                    // whole loop, so later names are not looked up.
                    PackageInfo packageInfo = this.val$context.getPackageManager().getPackageInfo(packageName, 4);
                    if (packageInfo != null) {
                        MiPushClient.access$8900(this.val$context, packageInfo);
                    }
                }
            }
        } catch (Throwable e) {
            // Errors are only logged, not rethrown.
            com.xiaomi.channel.commonutils.logger.b.a(e);
        }
    }
}
