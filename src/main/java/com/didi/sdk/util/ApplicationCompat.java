/*
 * Answers process questions for the running app. init hands the application to ContextUtils;
 * getProcessName looks the name up once and caches it, and isMainProcess compares that name with
 * the package name.
 */
package com.didi.sdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

/**
 * Process facts of the running application.
 */
public final class ApplicationCompat {

    /**
     * Cached name, volatile so a value set on one thread is seen on others; an empty value counts
     * as not cached.
     */
    private static volatile String sProcessName;

    private ApplicationCompat() {
    }

    public static void init(Application application) {
        ContextUtils.setApplicationContext(application);
    }

    /** Name of the current process, the package name when none can be found. */
    public static String getProcessName() {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        String name = null;
        // Android 9 and later report the name directly; older releases use the process list below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        Context context = ContextUtils.getApplicationContext();
        if (TextUtils.isEmpty(name) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    // This process is found by its pid among the app's running processes.
                    if (info.pid == android.os.Process.myPid()) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        // The last fallback is the package name, so isMainProcess then reports true.
        if (TextUtils.isEmpty(name) && context != null) {
            name = context.getPackageName();
        }
        sProcessName = name;
        return name;
    }

    /** Whether this is the main process (named like the package). */
    public static boolean isMainProcess(Context context) {
        if (context != null) {
            ContextUtils.setApplicationContext(context);
        }
        Context c = ContextUtils.getApplicationContext();
        return c != null && TextUtils.equals(c.getPackageName(), getProcessName());
    }
}
