/*
 * Gathers device and app facts. init stores the application context and also hands it to
 * ContextUtils, and the no-argument methods that need a context read it through context(), which
 * falls back to ContextUtils. Identifiers, versions and the network type come from WsgSecInfo,
 * screen figures from display metrics, the OS version and model from Build, and the CPU serial
 * from /proc/cpuinfo. The channel, operator and screen methods return "" or 0 when there is no
 * context.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device and app facts. {@link #init} hands over the context the no-argument methods use.
 */
public final class SystemUtil {

    private static volatile Context sContext;

    private SystemUtil() {
    }

    public static void init(Context context) {
        if (context != null) {
            // The application context is kept, so a passed Activity is not held by this static
            // field.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            ContextUtils.setApplicationContext(sContext);
        }
    }

    private static Context context() {
        // Either source serves, since init sets both.
        return sContext != null ? sContext : ContextUtils.getApplicationContext();
    }

    /** The "channel" (or "CHANNEL") meta-data of the application, "" when absent. */
    public static String getChannelId() {
        Context c = context();
        if (c == null) {
            return "";
        }
        try {
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // The lowercase key is tried first; String.valueOf keeps a numeric value, so 1001
                // becomes "1001".
                Object v = ai.metaData.get("channel");
                if (v == null) {
                    v = ai.metaData.get("CHANNEL");
                }
                if (v != null) {
                    return String.valueOf(v);
                }
            }
        } catch (Exception ignored) {
            // no meta-data
        }
        return "";
    }

    public static String getVersionName() {
        return WsgSecInfo.appVersionName(context());
    }

    /**
     * A null argument falls back to the stored context.
     */
    public static String getVersionName(Context context) {
        return WsgSecInfo.appVersionName(context != null ? context : context());
    }

    public static int getVersionCode() {
        return WsgSecInfo.appVersionCode(context());
    }

    /** The OS version. */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** Apps get no IMEI; the device id stands in. */
    public static String getIMEI() {
        return WsgSecInfo.deviceId(context());
    }

    public static String getIMEI(Context context) {
        return WsgSecInfo.deviceId(context != null ? context : context());
    }

    public static String getAndroidID() {
        return WsgSecInfo.androidId(context());
    }

    public static String getNetworkType() {
        return WsgSecInfo.networkType(context());
    }

    /** Name of the SIM operator, "" when none. */
    public static String getServiceProvider(Context context) {
        Context c = context != null ? context : context();
        if (c == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service or no operator name gives "".
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    public static int getScreenWidth() {
        Context c = context();
        return c == null ? 0 : c.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        Context c = context();
        return c == null ? 0 : c.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenDpi() {
        Context c = context();
        return c == null ? 0 : c.getResources().getDisplayMetrics().densityDpi;
    }

    /** The "Serial" line of /proc/cpuinfo, "" when there is none. */
    public static String getCPUSerialno() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line such as "Serial\t\t: 12ab" yields "12ab"; a Serial line without a colon
                // is skipped and the search goes on.
                if (line.startsWith("Serial")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (Exception ignored) {
            // not readable
        }
        return "";
    }

}
