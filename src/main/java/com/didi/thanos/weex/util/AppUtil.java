/*
 * Static helpers for an Android app: dialing a number, building a plain-text crash report, reading
 * device, package, version and carrier details, switching the automatic time settings on, and
 * generating random values. createCrashMessage joins getDeviceInfo with getCrashInfo, run once on
 * the thrown exception and again on each cause in its chain. Package details are cached in the
 * static sPackageInfo, which the first getPackageInfo call fills under a lock. Package name and
 * version lookups are passed to WsgSecInfo on every call.
 */
package com.didi.thanos.weex.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.List;
import java.util.Random;

/**
 * APP相关的工具类
 */
public final class AppUtil {

    private AppUtil() {
    }
    private static final String RANDOM_BASE = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * call方法
     *
     */
    public static void call(Context context, String phoneNumber) {
        // Null or empty numbers do nothing. The string is parsed as a URI exactly as given. If no
        // activity handles the dial intent, the ActivityNotFoundException is swallowed and the
        // call returns silently.
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri
                        .parse(phoneNumber)));
            } catch (ActivityNotFoundException t) {
            }
        }
    }


    /**
     * 创建崩溃的提示信息
     *
     * @param throwable
     * @return
     */
    public static String createCrashMessage(Context context, Throwable throwable) {
        final StringBuilder sb = new StringBuilder();

        sb.append(getDeviceInfo(context)).append("\n");

        // The time is written as raw epoch milliseconds, not as a formatted date.
        sb.append("crashtime: ").append(System.currentTimeMillis()).append("\n");

        sb.append("crashlog:").append("\n");

        // The top exception is written without a prefix. The loop below appends each nested cause
        // with a "Caused by: " prefix, following getCause until it returns null.
        sb.append(getCrashInfo(throwable, true));

        // 如果是异常包装导致
        Throwable tmp = throwable.getCause();
        while (tmp != null) {
            sb.append(getCrashInfo(tmp, false));
            tmp = tmp.getCause();
        }

        return sb.toString();
    }

    /**
     * 开启手机的时区和时间自动识别
     *
     */
    public static void enableAutoTime(final Context c) {
        // 1. 设置时间自动识别
        try {
            // Each setting is written in its own try block, so a failure on the first does not
            // stop the second. Any exception is ignored.
            Settings.System.putInt(c.getContentResolver(), Settings.System.AUTO_TIME, 1);
        } catch (Exception e) {
            // NOTHING
        }
        // 2. 设置时区自动识别
        try {
            Settings.System.putInt(c.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 1);
        } catch (Exception e) {
            // NOTHING
        }
    }

    /**
     * Get available memory in megabytes
     *
     * @return 可使用的内存大小，单位：MB
     */
    public static int getAvailMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The value comes from getMemoryClass, the per-app heap limit in megabytes.
        return activityManager.getMemoryClass();
    }

    /**
     * 将Throwable中的信息转化为字符串
     */
    private static String getCrashInfo(Throwable throwable, boolean isRoot) {
        if (throwable == null)
            return "";
        StringBuilder builder = new StringBuilder();
        builder.append(isRoot ? "" : "Caused by: ");
        // The layout mirrors a JVM trace: the class name, then the localized message, then one
        // tab-indented "at:" line per frame. A missing message is appended as the text "null".
        builder.append(throwable.getClass().getName()).append(": ")
                .append(throwable.getLocalizedMessage()).append("\n");

        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        // A throwable with no frames produces only the header line.
        if (stackTraceElements != null && stackTraceElements.length > 0) {
            for (StackTraceElement element : stackTraceElements) {
                builder.append("\tat: ").append(element.getClassName())
                        .append(".").append(element.getMethodName()).append("(")
                        .append(element.getFileName()).append(":")
                        .append(element.getLineNumber()).append(")\n");
            }
        }
        return builder.toString();
    }

    /**
     * 获取当前手机设备信息
     * --出现在报错信息中
     *
     */
    public static String getDeviceInfo(Context context) {
        // Builds three lines: manufacturer, model and OS version on the first; the IMEI from
        // DeviceUtil on the second; the app version name on the third.
        return "device: " + Build.MANUFACTURER + " " + DeviceUtil.getModel()
                + "(" + WsgSecInfo.osVersion(context) + ")"
                + "\nimei: " + DeviceUtil.getIMEI(context)
                + "\napp_ver: " + getVersionName(context);
    }

    /**
     * 获取当前的运营商
     *
     */
    public static String getMobileOperators(Context context) {
        // Get the MCC+MNC of the SIM provider
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        // The operator string is the SIM's MCC+MNC code. The listed codes map to three carrier
        // tags, and an empty or unlisted code yields "UNKNOWN".
        if (!TextUtils.isEmpty(operator)) {
            /**
             * 中国移动 46000 46002 46007
             * 中国联通 46001
             * 中国电信 46003
             */
            if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
                return "CMCC";
            } else if ("46001".equals(operator)) {
                return "CU";
            } else if ("46003".equals(operator)) {
                return "CT";
            }
        }
        return "UNKNOWN";
    }

    /**
     * 获取App的安装包
     *
     * @param context
     * @return
     */
    public static PackageInfo getPackageInfo(Context context) {
        // This is double-checked locking. The volatile field lets the unlocked first check see a
        // fully built object, and the inner check stops two threads that both passed the outer
        // check from querying twice. The lock is DeviceUtil.class. If the lookup throws, the error
        // is printed and null is returned, so the next call tries again.
        if (null == sPackageInfo) {
            synchronized (DeviceUtil.class) {
                if (null == sPackageInfo) {
                    try {
                        PackageManager manager = context.getPackageManager();
                        sPackageInfo = manager.getPackageInfo(getPackageName(context),
                                PackageManager.GET_CONFIGURATIONS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sPackageInfo;
    }

    /**
     * 获取包名
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        return WsgSecInfo.packageName(context);
    }

    /**
     * 获取某一最大最小范围的随机数
     *
     * @param min
     * @param max
     * @return
     */
    public static int getRandom(int min, int max) {
        Random random = new Random();
        // Both bounds are inclusive. For min 3 and max 5, nextInt(3) yields 0..2, and adding 3
        // gives 3..5. If max is less than min, nextInt gets a bound of zero or less and throws
        // IllegalArgumentException. A fresh Random is created on each call.
        return random.nextInt(max - min + 1) + min;
    }


    /**
     * 生成一个定长的随机字母数字字符串
     *
     * @return
     */
    public static String getRandomString(int length) {
        // A length of zero is allowed and returns an empty string.
        if (length < 0) {
            throw new IllegalArgumentException("length < 0");
        }
        Random random = new Random();
        char[] result = new char[length];

        for (int i = 0; i < result.length; i++) {
            // Each character is picked uniformly from the 36 lowercase letters and digits in
            // RANDOM_BASE.
            result[i] = RANDOM_BASE.charAt(random.nextInt(RANDOM_BASE.length()));
        }
        return new String(result);
    }

    /**
     * 获取Top ComponentName信息
     *
     * @param context 上下文
     * @return
     */
    private static ComponentName getTopComponentName(Context context) {
        // Asks for only the single frontmost task and returns its topActivity. It returns null
        // when the list is null or empty.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Might need to enforce "GET_TASKS" permission
        @SuppressWarnings("deprecation")
        final List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
        if (appProcesses != null && appProcesses.size() >= 1) {
            return appProcesses.get(0).topActivity;
        } else {
            return null;
        }
    }

    /**
     * 获取当前应用的版本号：Code
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        return WsgSecInfo.appVersionCode(context);
    }

    /**
     * 获取当前应用的版本号：Name
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        return WsgSecInfo.appVersionName(context);
    }

    /**
     * 是否在调试模式
     *
     */
    public static boolean isDebuggable(Context context) {
        final ApplicationInfo info = context.getApplicationInfo();
        // Returns true only when the FLAG_DEBUGGABLE bit is set. A null ApplicationInfo gives
        // false.
        return null != info && 0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * @param packageInfo
     * @return true： 系统预安装应用， false：非系统预安装应用
     */
    public static boolean isSystemApp(ApplicationInfo packageInfo) {
        // Either flag bit makes the result true, so apps on the system image and system apps
        // updated later both count.
        return (packageInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * 反转字节，不支持中文
     *
     * @param data
     * @return
     */
    public static byte[] reverse(final byte[] data) {
        // Reverses the array in place and returns the same array. Index i is swapped with its
        // mirror for the first half only. For length 5, halfLen is 2, so 0↔4 and 1↔3 are swapped
        // and the middle byte stays. Because it works on bytes, reversing multi-byte text such as
        // UTF-8 Chinese scrambles the characters.
        final int halfLen = data.length >> 1;
        for (int i = 0; i < halfLen; i++) {
            byte tmp = data[i];
            data[i] = data[data.length - i - 1];
            data[data.length - i - 1] = tmp;
        }
        return data;
    }
    /**
     * This cache is written only by getPackageInfo. It is volatile for the double-checked locking
     * there.
     */
    private static volatile PackageInfo sPackageInfo;

    private static volatile String sPackageName;

    private static volatile String sVersionName;

    private static volatile int sVersionCode;
}
