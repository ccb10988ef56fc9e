/*
 * Wraps a LogReporter2 that sends event maps to one of the gateway bury-point URLs. The
 * constructor picks either the digital or the plain channel. It uses the digital flag first and
 * otherwise a persisted preference keyed by the suffix. setDigitalEnabled stores a new choice and
 * repoints the live reporter. report filters events according to the current channel. A separate
 * persisted collect switch, combined with a check of the host package name, decides
 * isCollectEnabled. All URLs come from SafetyHttp.getBaseUrl at the moment they are built.
 */
package com.didi.safety.god.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.dfbasesdk.logupload2.LogReporter2;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SgReportHelper {

    public static final String BURY_POINT_PATH = "/sec/risk-gateway/common/risk_god_burypoint";

    public static final String BURY_POINT_DIGITAL_PATH = "/sec/risk-gateway/common/risk_god_burypoint_digital";

    public static final String BURY_POINT_DIGITAL_EVENT_PATH = "/sec/risk-gateway/common/risk_god_burypoint_digital_eventid";

    public final static String DIGITAL_REPORT_TAG = "sg_report_digital";

    public final static String COLLECT_WSG_KEY = "sg_collect_wsg";

    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static String cachedName = null;

    public Context context;

    public boolean digital;

    public String packageName;

    public SPHelper prefs;

    public LogReporter2 reporter;

    public String suffix;

    public static long lastTimestamp = 0;

    public static long lastNanoTime = 0;

    /**
     * Tracks which channel the reporter currently targets. createReporter and setDigitalEnabled
     * set it, and report reads it.
     */
    public boolean useDigitalChannel;

    public SgReportHelper(Context context, String suffix) {
        this(context, suffix, false);
    }

    /**
     * A null context throws before any field is set. prefs must be created before createReporter,
     * because isDigitalEnabled reads it. initUrls receives both the plain and the digital path
     * whichever channel was chosen.
     */
    public SgReportHelper(Context context, String suffix, boolean digital) {
        if (context != null) {
            this.context = context;
            this.suffix = suffix;
            this.digital = digital;
            this.prefs = new SPHelper(context, "safety_god_prefs");
            this.reporter = createReporter();
            this.reporter.initUrls(buildUrl(BURY_POINT_PATH), buildUrl(BURY_POINT_DIGITAL_PATH));
            return;
        }
        throw new NullPointerException("context is null");
    }

    /**
     * On the digital channel the URL comes from getEventPath and setReportUrl gets true. Otherwise
     * the plain bury-point path is used with false. Both channels set the same biz type.
     */
    public final LogReporter2 createReporter() {
        if (isDigitalEnabled()) {
            this.useDigitalChannel = true;
            String url = buildUrl(getEventPath());
            LogReporter2 reporter2 = new LogReporter2(url);
            reporter2.setReportUrl(url, true);
            reporter2.setBizType("doorgod");
            return reporter2;
        }
        this.useDigitalChannel = false;
        String url2 = buildUrl(BURY_POINT_PATH);
        LogReporter2 reporter3 = new LogReporter2(url2);
        reporter3.setReportUrl(url2, false);
        reporter3.setBizType("doorgod");
        return reporter3;
    }

    /**
     * For example, digital=false with the stored preference on makes the reporter target
     * BURY_POINT_DIGITAL_PATH, not the event-id path.
     */
    public final String getEventPath() {
        return this.digital ? BURY_POINT_DIGITAL_EVENT_PATH : BURY_POINT_DIGITAL_PATH;
    }

    /**
     * Example: BURY_POINT_PATH gives base +
     * "/sec/risk-gateway/common/risk_god_burypoint?apiVersion=1.0.0&postKey=data".
     */
    public static String buildUrl(String path) {
        return SafetyHttp.getBaseUrl() + path + "?apiVersion=1.0.0&postKey=data";
    }

    /**
     * Any failure, such as an unknown package, yields null. isSafetyApp then treats null as no
     * match and tries again on its next call.
     */
    public final String getPackageName(Context appContext) {
        try {
            return appContext.getPackageManager().getPackageInfo(WsgSecInfo.getPackageName(appContext), 0).packageName;
        } catch (Exception e) {
            return null;
        }
    }

    public static void recordTimestamp() {
        lastNanoTime = System.nanoTime();
    }

    /**
     * Each suffix keeps its own digital switch. A null suffix still makes a key through string
     * concatenation.
     */
    public final String getPrefKey() {
        return DIGITAL_REPORT_TAG + this.suffix;
    }

    /**
     * The collect switch defaults to true when nothing has been stored.
     */
    public boolean isCollectEnabled() {
        return ((Boolean) this.prefs.get(COLLECT_WSG_KEY, true)).booleanValue() && isSafetyApp(this.context);
    }

    /**
     * The package name is looked up lazily and cached once it is non-empty. It is compared
     * case-insensitively against two fixed package names.
     */
    public final boolean isSafetyApp(Context appContext) {
        if (TextUtils.isEmpty(this.packageName)) {
            this.packageName = getPackageName(appContext);
        }
        return "com.sdu.didi.gsui".equalsIgnoreCase(this.packageName) || "com.didi.safety.livenessproject".equalsIgnoreCase(this.packageName);
    }

    /**
     * The constructor flag takes priority over the stored preference, which defaults to false.
     */
    public boolean isDigitalEnabled() {
        if (this.digital) {
            return true;
        }
        return ((Boolean) this.prefs.get(getPrefKey(), false)).booleanValue();
    }

    // On the plain channel, TOUCH events are dropped.
    public void report(@NonNull Map<String, Object> params) {
        if (!this.useDigitalChannel) {
            // String.valueOf turns a missing "cmd" into "null", so such events are still sent.
            if (!(this.reporter == null || "TOUCH".equals(String.valueOf(params.get("cmd"))))) {
                this.reporter.report(params);
            }
            return;
        }
        this.reporter.report(params);
    }

    public void setCollectEnabled(boolean enabled) {
        // Writes to the preferences only when the value actually changes.
        if (enabled != ((Boolean) this.prefs.get(COLLECT_WSG_KEY, true)).booleanValue()) {
            this.prefs.put(COLLECT_WSG_KEY, enabled).apply();
        }
    }

    public void setDigitalEnabled(boolean enabled) {
        // The comparison is against the stored preference, not useDigitalChannel. So a helper
        // built with digital=true and no stored value ignores setDigitalEnabled(false) and stays
        // on the event path. Enabling repoints the reporter to getEventPath, and disabling
        // repoints it to the plain bury-point path.
        if (enabled != ((Boolean) this.prefs.get(getPrefKey(), false)).booleanValue()) {
            this.prefs.put(getPrefKey(), enabled).apply();
            if (this.reporter != null) {
                if (enabled) {
                    this.useDigitalChannel = true;
                    String url = buildUrl(getEventPath());
                    this.reporter.updateUrl(url);
                    this.reporter.setReportUrl(url, true);
                    return;
                }
                this.useDigitalChannel = false;
                String url2 = buildUrl(BURY_POINT_PATH);
                this.reporter.updateUrl(url2);
                this.reporter.setReportUrl(url2, false);
            }
        }
    }
}
