/*
 * Static helpers that read the app label, package name and current process name from DRouter's
 * application, plus a holder for an Application that callers set themselves. The lookups use
 * DRouter.getApplication(), not the stored field. getProcessName caches into the public static
 * processName and tries, in order, the platform call on Android 9 and later, reflection on
 * ActivityThread below that, the ActivityManager process list, and finally the package name. Each
 * source swallows its exceptions, so callers can get null.
 */
package com.didi.drouter.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RestrictTo;

import com.didi.drouter.api.DRouter;

import java.lang.reflect.Method;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SystemUtil {

    /**
     * Cache for getProcessName; once it is non-empty, it is returned without another lookup, even
     * if it was assigned from outside.
     */
    public static String processName;
    public static Application application;

    /**
     * Resolves the label resource from the application info into a string; any failure, such as a
     * missing label or no application yet, yields null.
     */
    public static String getAppName() {
        String appName = null;
        try {
            int labelRes = DRouter.getApplication().getApplicationInfo().labelRes;
            appName = DRouter.getApplication().getString(labelRes);
        } catch (Exception e) {
            // no label available
        }
        return appName;
    }

    /**
     * Returns only what setApplication stored, which can differ from DRouter.getApplication() used
     * by the other helpers.
     */
    public static Application getApplication() {
        return application;
    }

    public static void setApplication(final Application app) {
        // A null argument is ignored, so an earlier application is never cleared.
        if (app != null) {
            application = app;
        }
    }

    /**
     * Reads the package name under the class lock and returns null if the application is
     * unavailable.
     */
    public static String getPackageName2() {
        String packageName = null;
        synchronized (SystemUtil.class) {
            try {
                packageName = DRouter.getApplication().getPackageName();
            } catch (Exception e) {
                return null;
            }
        }
        return packageName;
    }

    public static String getProcessName() {
        if (!android.text.TextUtils.isEmpty(processName)) {
            return processName;
        }

        // Only the first non-empty result from these sources is kept, and the empty check below
        // decides whether to try the next one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // android 9.0之后可以通过此方法获取
            processName = Application.getProcessName();
        } else {
            try {
                @SuppressLint("PrivateApi") Class<?> activityThread =
                        Class.forName("android.app.ActivityThread");
                Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName",
                        (Class<?>[]) null);
                processName = (String) currentProcessName.invoke(null, (Object[]) null);
            } catch (Exception e) {
                // fall back to ActivityManager below
            }
        }

        // Reflection may fail or return null or empty, so the process list is checked next.
        if (!android.text.TextUtils.isEmpty(processName)) {
            return processName;
        }

        // 还有一种方式，通过ActivityManager 获取进程
        try {
            Context context = DRouter.getApplication();
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> processInfo =
                        activityManager.getRunningAppProcesses();
                if (processInfo != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : processInfo) {
                        // Matches the entry for this process's pid, for example pid 1234 against
                        // the running list, and caches that process name.
                        if (appProcess.pid == android.os.Process.myPid()) {
                            processName = appProcess.processName;
                            return processName;
                        }
                    }
                }
            }
            // When no entry matches, the package name is the fallback, which is the default
            // process name.
            processName = context.getPackageName();
        } catch (Exception e) {
            // keep whatever was found so far
        }

        return processName;
    }
}
