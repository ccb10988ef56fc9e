/*
 * Chooses and drives the endpoint for event reports. At construction, a persisted flag under
 * DIGITAL_FLAG_KEY in the "car_face_prefs" store decides whether the LogReporter2 targets the
 * digital path or the standard one, and digitalEnabled mirrors that choice in memory. report
 * stamps the package name on each event and, in standard mode, drops event "100".
 * setDigitalEnabled persists a change and retargets the existing reporter. setWsgCollect only
 * persists its flag, which isWsgCollectEnabled combines with a package-name check.
 */
package com.didichuxing.carface.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.carface.http.HttpUtils;
import com.didichuxing.dfbasesdk.logupload2.LogReporter2;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CfReportHelper {
    public static final String REPORT_PATH = "dd_carface_report_sdk_data";
    public static final String REPORT_DIGITAL_PATH = "dd_carface_report_sdk_data_digital";

    public static final String DIGITAL_FLAG_KEY = "cf_report_digital";
    public static final String WSG_COLLECT_KEY = "cf_collect_wsg";

    public LogReporter2 reporter;
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static String lastReportKey = null;
    public static long lastReportTime = 0;
    public static long timestampNanos = 0;
    public boolean digitalEnabled;
    public String cachedPackageName;

    public Context appContext;
    public SPHelper spHelper;

    public CfReportHelper(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.appContext = context;
        this.spHelper = new SPHelper(appContext, "car_face_prefs");
        // spHelper must be set first because createReporter reads the digital flag from it. Both
        // full URLs are then handed to the reporter, whichever mode was chosen.
        reporter = createReporter();

        reporter.initUrls(buildUrl(REPORT_PATH), buildUrl(REPORT_DIGITAL_PATH));
    }

    public static String buildUrl(String path) {
        return HttpUtils.getApiUrl(path);
    }

    public static void markTimestamp() {
        CfReportHelper.timestampNanos = System.nanoTime();
    }

    /**
     * Also sets digitalEnabled, so the in-memory flag matches the URL the new reporter targets.
     * The two branches differ only in path and in the boolean passed to setReportUrl.
     */
    public final LogReporter2 createReporter() {
        LogReporter2 result;
        if (isDigitalEnabled()) {
            digitalEnabled = true;
            String url = buildUrl(REPORT_DIGITAL_PATH);
            result = new LogReporter2(url);
            result.setReportUrl(url, true);
            result.setBizType("carface");
        } else {
            digitalEnabled = false;
            String url = buildUrl(REPORT_PATH);
            result = new LogReporter2(url);
            result.setReportUrl(url, false);
            result.setBizType("carface");
        }
        return result;
    }

    /**
     * Looks the app up by the package name WsgSecInfo reports and returns the name PackageManager
     * confirms. Any failure, including a missing package, yields null.
     */
    public final String getPackageName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(WsgSecInfo.packageName(context), 0);
            return info.packageName;
        } catch (Exception e) {
            return null;
        }
    }

    public final String getDigitalFlagKey() {
        return DIGITAL_FLAG_KEY;
    }

    public boolean isWsgCollectEnabled() {
        // The stored flag defaults to true when never written, but collection still requires the
        // app's package to pass shouldCollect.
        return (Boolean) spHelper.get(WSG_COLLECT_KEY, Boolean.TRUE) && shouldCollect(this.appContext);
    }

    public final boolean shouldCollect(Context context) {
        // A null or empty result is not cached as a miss, so the lookup is retried on each call
        // until it returns a name.
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = getPackageName(context);
        }

        // One package name matches exactly, ignoring case. Otherwise the name passes if it
        // contains either of two fixed substrings, and an unresolved null name fails.
        if ("com.sdu.didi.gsui".equalsIgnoreCase(cachedPackageName)) {
            return true;
        }

        if (cachedPackageName != null) {
            return cachedPackageName.contains("com.didichuxing.carface")
                    || cachedPackageName.contains("com.didichuxing.greatwall");
        }

        return false;
    }

    public boolean isDigitalEnabled() {
        return (Boolean) spHelper.get(getDigitalFlagKey(), Boolean.FALSE);
    }

    public void report(@NonNull LogReportParams params) {

        String pkg = appContext != null ? WsgSecInfo.packageName(appContext) : null;
        params.appPac = pkg;
        params.pkgName = pkg;

        // Standard mode skips events whose id is "100", while digital mode forwards every event.
        if (!digitalEnabled) {
            if (reporter != null && !"100".equals(params.eventId)) {
                reporter.report(params);
            }
        } else {
            reporter.report(params);
        }
    }

    public void setWsgCollect(boolean enabled) {
        // Writes only when the value differs from the stored one, read with the same default as
        // isWsgCollectEnabled. apply() persists the change without blocking the caller.
        if (enabled != ((Boolean) spHelper.get(WSG_COLLECT_KEY, Boolean.TRUE)).booleanValue()) {
            spHelper.put(WSG_COLLECT_KEY, enabled).apply();
        }
    }

    public void setDigitalEnabled(boolean enabled) {
        if (enabled != ((Boolean) spHelper.get(getDigitalFlagKey(), Boolean.FALSE)).booleanValue()) {
            spHelper.put(getDigitalFlagKey(), enabled).apply();
            // The live reporter is retargeted and digitalEnabled updated only when the stored flag
            // changes, so report's filtering follows the new mode right away.
            if (reporter != null) {
                if (enabled) {
                    digitalEnabled = true;
                    final String url = buildUrl(REPORT_DIGITAL_PATH);
                    reporter.updateUrl(url);
                    reporter.setReportUrl(url, true);
                } else {
                    digitalEnabled = false;
                    final String url = buildUrl(REPORT_PATH);
                    reporter.updateUrl(url);
                    reporter.setReportUrl(url, false);
                }
            }
        }
    }
}
