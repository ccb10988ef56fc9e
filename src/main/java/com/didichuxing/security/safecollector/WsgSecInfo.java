/*
 * Reads app, device, network and safety facts from Android APIs and returns them as strings, ints
 * or booleans, falling back to "", 0, "UNKNOWN" or a fixed boolean when a read fails. A static
 * context is kept: methods that take a context store its application context through remember, and
 * methods without one go through context, which can find the current application by reflection.
 * Many public methods are alternate names that delegate to one implementation, so changing an
 * implementation changes every alias. deviceId is synchronized and keeps a random id for the
 * process when ANDROID_ID is empty.
 */
package com.didichuxing.security.safecollector;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts for the security collector, read from the Android APIs. Methods that take no
 * context use the one handed to {@link #init} (or to any other method) and fall back to the current
 * application.
 */
public final class WsgSecInfo {

    /**
     * Application context of the last non-null context given, or the current application found by
     * reflection; used by every call made without a context.
     */
    private static Context sContext;
    /**
     * Random fallback id, created at most once per process by deviceId and held only in memory.
     */
    private static String sDeviceId;

    private WsgSecInfo() {
    }

    public static void init(Context context) {
        remember(context);
    }

    /**
     * Stores the application context (or the given one if it has none), but returns the caller's
     * own context when non-null, so only null callers read through the stored one.
     */
    private static Context remember(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
        return context(context);
    }

    @SuppressLint("PrivateApi")
    private static Context context(Context given) {
        if (given != null) {
            return given;
        }
        if (sContext == null) {
            try {
                // ActivityThread.currentApplication is a hidden framework method reached by
                // reflection; if it is absent or yields nothing, sContext stays null and callers
                // get their fallback value. The lookup is retried on each later call while
                // sContext is null.
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    sContext = (Application) app;
                }
            } catch (Throwable ignored) {
                // no current application
            }
        }
        return sContext;
    }

    private static PackageInfo packageInfo(Context context) {
        Context c = remember(context);
        if (c == null) {
            return null;
        }
        try {
            // Flags 0 fetch only the basic package fields; a missing package or manager error
            // yields null, which callers turn into "" or 0.
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }

    // ---- package / app ----

    public static String packageName(Context context) {
        Context c = remember(context);
        return c == null ? "" : c.getPackageName();
    }

    public static String packageName() {
        return packageName(null);
    }

    /**
     * getPackageName, getAppId, getAppIdentifier and channel all return the same package name.
     */
    public static String getPackageName(Context context) {
        return packageName(context);
    }

    public static String getPackageName() {
        return packageName(null);
    }

    public static String getAppId(Context context) {
        return packageName(context);
    }

    public static String getAppIdentifier(Context context) {
        return packageName(context);
    }

    public static String channel(Context context) {
        return packageName(context);
    }

    public static String appVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A manifest without a version name gives null here, which is mapped to "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String appVersionName() {
        return appVersionName(null);
    }

    public static String versionName() {
        return appVersionName(null);
    }

    public static String defaultAppVersionName() {
        return appVersionName(null);
    }

    public static String getAppVersion(Context context) {
        return appVersionName(context);
    }

    public static String getAppVersion() {
        return appVersionName(null);
    }

    public static String getAppVersionName(Context context) {
        return appVersionName(context);
    }

    @SuppressWarnings("deprecation")
    public static int appVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package info cannot be read, including when no context is available.
        return info == null ? 0 : info.versionCode;
    }

    public static int appVersionCode() {
        return appVersionCode(null);
    }

    public static int versionCode() {
        return appVersionCode(null);
    }

    public static int getVersionCode(Context context) {
        return appVersionCode(context);
    }

    /** The version code as text. */
    public static String appVersionCodeText(Context context) {
        // An unreadable version code becomes "0", not "".
        return String.valueOf(appVersionCode(context));
    }

    public static String appName(Context context) {
        Context c = remember(context);
        if (c == null) {
            return "";
        }
        try {
            ApplicationInfo ai = c.getApplicationInfo();
            CharSequence label = c.getPackageManager().getApplicationLabel(ai);
            // A null label or any failure reading it yields "".
            return label == null ? "" : label.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return appName(context);
    }

    public static String appName() {
        return appName(null);
    }

    public static boolean isDebug(Context context) {
        Context c = remember(context);
        // True only when the manifest marks the app debuggable; with no context it is false.
        return c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Path of the installed package file. */
    public static String bundleInfo(Context context) {
        Context c = remember(context);
        // sourceDir is the full path of the base APK; "" when there is no context or no path.
        return c == null || c.getApplicationInfo().sourceDir == null ? "" : c.getApplicationInfo().sourceDir;
    }

    /** Whether no activity of this process is in the foreground. */
    public static boolean isBackground() {
        // An unknown state counts as background: no context, no manager, no process list or no
        // entry for this pid all return true.
        Context c = context(null);
        if (c == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == android.os.Process.myPid()) {
                // Only IMPORTANCE_FOREGROUND counts; e.g. a process at IMPORTANCE_VISIBLE is
                // reported as background.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    // ---- device ----

    public static String model() {
        // The model, brand and OS version methods read Build fields directly; their context
        // overloads only store the context.
        return Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getModel(Context context) {
        remember(context);
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String brand() {
        return Build.BRAND;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBrand(Context context) {
        remember(context);
        return Build.BRAND;
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String osVersion(Context context) {
        remember(context);
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion(Context context) {
        return osVersion(context);
    }

    /** OS type name. */
    public static String osType(Context context) {
        remember(context);
        return "android";
    }

    /** OS type code: 2 stands for Android. */
    public static int osTypeCode() {
        return 2;
    }

    /** Version of this collector. */
    public static int collectorVersion() {
        return 1;
    }

    /** Current time in milliseconds, as text. */
    public static String timestamp() {
        // Wall-clock milliseconds, which can jump if the device clock is changed.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getLanguage(Context context) {
        remember(context);
        return Locale.getDefault().getLanguage();
    }

    /** Locale tag such as "zh-CN". */
    public static String localeTag(Context context) {
        remember(context);
        // Unlike getLanguage, which gives only the language part, this includes the region.
        return Locale.getDefault().toLanguageTag();
    }

    @SuppressLint("HardwareIds")
    public static String androidId(Context context) {
        Context c = remember(context);
        if (c == null) {
            return "";
        }
        try {
            // On newer Android versions ANDROID_ID differs per app signing key and user; a null
            // value or error gives "".
            String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** Device id: ANDROID_ID, else a random id kept for the process life. */
    public static synchronized String deviceId(Context context) {
        String id = androidId(context);
        // An empty ANDROID_ID falls through to the process-wide random id: 32 hex characters,
        // since the UUID's dashes are removed. It changes on each process start.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        if (sDeviceId == null) {
            sDeviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return sDeviceId;
    }

    public static String deviceId() {
        return deviceId(null);
    }

    /** Devices give no IMEI to apps; the device id stands in. */
    public static String imei(Context context) {
        return deviceId(context);
    }

    public static String getDeviceInfo(Context context) {
        // Brand, model, release and device id joined by slashes; secInfo and getSecInfo return
        // this same string.
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + deviceId(context);
    }

    public static String info() {
        // Package, version name and version code joined by slashes, e.g. "p/1.2.0/120" for package
        // p, name 1.2.0 and code 120.
        return packageName(null) + "/" + appVersionName(null) + "/" + appVersionCode(null);
    }

    public static String extraInfo() {
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT;
    }

    public static String secInfo(Context context) {
        return getDeviceInfo(context);
    }

    public static String getSecInfo(Context context) {
        return getDeviceInfo(context);
    }

    public static String getClientTag() {
        // Package and version name joined by an underscore; with no context both are "", giving
        // "_".
        return packageName(null) + "_" + appVersionName(null);
    }

    /** Battery level in percent, or "" when unknown. */
    public static String batteryLevel(Context context) {
        Context c = remember(context);
        if (c == null) {
            return "";
        }
        try {
            // A null receiver reads the sticky battery intent without registering anything, so
            // nothing needs unregistering.
            Intent battery = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return "";
            }
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level < 0 || scale <= 0) {
                return "";
            }
            // Integer percent of level over scale; e.g. level 45 of scale 50 gives 45*100/50 = 90,
            // while a missing level or zero scale returns "" before dividing.
            return String.valueOf(level * 100 / scale);
        } catch (Throwable e) {
            return "";
        }
    }

    // ---- network ----

    @SuppressWarnings("deprecation")
    public static String networkType(Context context) {
        Context c = remember(context);
        if (c == null) {
            return "UNKNOWN";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            // No active or no connected network gives "NONE"; "UNKNOWN" is kept for a missing
            // context or an exception.
            if (ni == null || !ni.isConnected()) {
                return "NONE";
            }
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                String sub = ni.getSubtypeName();
                // Mobile networks report their subtype name, such as "LTE", or "MOBILE" when it is
                // empty; other types give their type name.
                return TextUtils.isEmpty(sub) ? "MOBILE" : sub;
            }
            return ni.getTypeName();
        } catch (Throwable e) {
            return "UNKNOWN";
        }
    }

    public static String networkType() {
        return networkType(null);
    }

    public static String getNetworkCondition(Context context) {
        return networkType(context);
    }

    // ---- safety ----

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    public static boolean isRooted(Context context) {
        remember(context);
        String tags = Build.TAGS;
        // test-keys in the build tags marks a build signed with test rather than release keys;
        // after that, any listed su binary or Superuser package that exists also counts.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator(Context context) {
        remember(context);
        String fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Heuristics on fingerprint, model and hardware name, where goldfish and ranchu are the
        // emulator's hardware names; any one match returns true.
        return fp.startsWith("generic") || fp.contains("emulator") || model.contains("Emulator")
                || model.contains("Android SDK built for") || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }

    /** Whether the device looks rooted or emulated. */
    public static boolean isRootedOrEmulator(Context context) {
        // Short-circuits, so the emulator checks run only when no root sign is found.
        return isRooted(context) || isEmulator(context);
    }

    public static boolean isSafe() {
        // With a null context this may trigger the reflective lookup, but the checks themselves
        // read only Build fields and file paths.
        return !isRootedOrEmulator(null);
    }

    public static boolean isEnabled() {
        // True once any context is stored or the current application can be found by reflection.
        return context(null) != null;
    }
}
