package com.didichuxing.mas.sdk.quality.report.perforence;

import android.app.Application;
import android.text.TextUtils;

import com.didichuxing.mas.sdk.quality.report.collector.PackageCollector;

public class RuntimeCheck {

    /** Whether this is the app's main process (its name is the package name). */
    public static boolean isMainProcess() {
        String packageName = PackageCollector.getPackageName();
        return !TextUtils.isEmpty(packageName) && packageName.equals(Application.getProcessName());
    }
}
