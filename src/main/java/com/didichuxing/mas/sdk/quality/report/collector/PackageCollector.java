/*
 * Gathers app and device details for quality reports through static helpers. These cover cached
 * security info strings, the version code and name, the package name, a process's oom_adj value
 * and Google Play services versions. Version values come from MASMapConfig.config when it is set
 * and from WsgSecInfo otherwise. The context field is shared state set through setContext.
 * getPackageName and getGmsPackageInfo read it, so until it is set they give an empty name or
 * placeholder values.
 */
package com.didichuxing.mas.sdk.quality.report.collector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.didichuxing.mas.sdk.quality.report.MASMapConfig;
import com.didichuxing.mas.sdk.quality.report.utils.CommonUtil;
import com.didichuxing.mas.sdk.quality.report.utils.OLog;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PackageCollector {

    public static Context context;
    public static String cachedExtraInfo;
    public static String cachedInfo;

    /**
     * Fills the cache on first use; a null or empty result is not kept, so WsgSecInfo.info() is
     * asked again on the next call.
     */
    public static String getInfo() {
        if (TextUtils.isEmpty(cachedInfo)) {
            cachedInfo = WsgSecInfo.info();
        }
        return cachedInfo;
    }

    /**
     * Same lazy caching as getInfo: an empty result is fetched again on every call.
     */
    public static String getExtraInfo() {
        if (TextUtils.isEmpty(cachedExtraInfo)) {
            cachedExtraInfo = WsgSecInfo.extraInfo();
        }
        return cachedExtraInfo;
    }

    public static int getAppVersionCode() {
        if (MASMapConfig.config != null) {
            return MASMapConfig.config.getAppVersionCode();
        } else {
            return WsgSecInfo.appVersionCode();
        }
    }

    public static String getAppVersionName() {
        if (MASMapConfig.config != null) {
            return MASMapConfig.config.getAppVersionName();
        } else {
            return WsgSecInfo.appVersionName();
        }
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public static void setContext(Context context) {
        PackageCollector.context = context;
    }

    /**
     * Reads the first line of /proc/<pid>/oom_adj. Checking that pid is numeric first keeps any
     * other text out of the file path, and a read failure is logged and yields an empty string.
     */
    public static synchronized String getOomAdj(String pid) {
        if (!CommonUtil.isNumeric(pid)) {
            return "";
        }
        String oomAdjStr = "";

        BufferedReader reader = null;
        try {

            reader = new BufferedReader(new FileReader("/proc/" + pid + "/oom_adj"));
            oomAdjStr = reader.readLine();
        } catch (Throwable ignore) {
            OLog.log("getOomAdj fail.");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Anything read that is not numeric is reported as an empty string, so callers get either
        // a numeric string or "".
        if (!CommonUtil.isNumeric(oomAdjStr)) {
            oomAdjStr = "";
        }
        return oomAdjStr;
    }

    /**
     * Reads the Play services client library's static version constant by reflection, so the code
     * runs whether or not that library is present. The argument to get is ignored for a static
     * field. When the class or field is absent it returns the string "-1", so the result may be a
     * boxed int or a String.
     */
    public static Object getGmsClientVersion() {
        try {
            Class<?> gmsClass = Class.forName("com.google.android.gms.common.GoogleApiAvailability");
            return gmsClass.getField("GOOGLE_PLAY_SERVICES_VERSION_CODE").get(gmsClass);
        } catch (Exception e1) {}

        return "-1";
    }

    /**
     * Builds three lines, for example "versionCode: 1234\nversionName: 12.3\nclient_version:
     * 5678\n".
     */
    public static String getGmsPackageInfo() {
        StringBuilder localStringBuilder = new StringBuilder();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            localStringBuilder.append("versionCode: ");
            localStringBuilder.append(packageInfo.versionCode);
            localStringBuilder.append("\n")
                    .append("versionName: ");
            localStringBuilder.append(packageInfo.versionName);
            localStringBuilder.append("\n");
            localStringBuilder.append("client_version: ");
            localStringBuilder.append(getGmsClientVersion());
            localStringBuilder.append("\n");
        } catch (Throwable ignore) {
            localStringBuilder.append("versionCode: ");
            localStringBuilder.append("-1");
            localStringBuilder.append("\n");
            localStringBuilder.append("versionName: ");
            localStringBuilder.append(" ");
            localStringBuilder.append("\n");
            localStringBuilder.append("client_version: ");
            localStringBuilder.append(getGmsClientVersion());
            localStringBuilder.append("\n");
        }

        return localStringBuilder.toString();
    }
}
