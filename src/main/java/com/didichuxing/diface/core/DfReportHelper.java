/*
 * Sends SDK log events through a LogReporter2 and chooses between a "data" endpoint and a
 * "digital" endpoint. The choice comes from a per-bizKey preference in "diface_prefs" and only
 * counts when the app's package name is one of two allowed names. The constructor opens the
 * preferences before createReporter reads them. createReporter sets the cached digitalEnabled
 * flag, and setDigitalEnabled stores the new choice and points the same reporter at the other URL.
 * report fills in the session, package, version and the static preId before it sends, and it drops
 * event "100" while digital reporting is off.
 */
package com.didichuxing.diface.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.dfbasesdk.logupload2.LogReporter2;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.diface.logger.LogParam;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DfReportHelper {
    public SPHelper prefs;
    public LogReporter2 reporter;

    public static final String REPORT_DIGITAL_KEY = "dd_face_report_sdk_digital";
    public static final String REPORT_DATA_KEY = "dd_face_report_sdk_data";
    public static final String DIGITAL_PREF_PREFIX = "df_report_digital";  // "df_report_digital" + bizKey
    public static final String WSG_COLLECT_KEY = "df_collect_wsg";

    public static final String ALPHANUMERIC_CHARS = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
    /**
     * Static, so every instance shares one value; generateRandomId sets it and report copies it
     * into each param.
     */
    public static String preId; //全链路的唯一id

    /**
     * Cached choice that report reads; isDigitalOn and isDigitalEnabled read the preference again
     * instead.
     */
    public boolean digitalEnabled;

    public Context appContext;
    public String bizKey;

    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public DfReportHelper(@NonNull Context context, @Nullable Map<String, Object> extraData, String bizKey) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        appContext = context.getApplicationContext();
        this.bizKey = bizKey;
        // Must come before createReporter, because checkDigitalEnabled reads these preferences.
        prefs = new SPHelper(appContext, "diface_prefs");
        reporter = createReporter(extraData);
        // The reporter gets both endpoint URLs, whichever one createReporter picked as the active
        // one.
        reporter.initUrls(HttpUtils.getReportUrl(REPORT_DATA_KEY), HttpUtils.getReportUrl(REPORT_DIGITAL_KEY));
    }

    /**
     * The two branches differ only in the URL and the digital flag passed to setReportUrl and
     * stored in digitalEnabled.
     */
    public final LogReporter2 createReporter(Map<String, Object> extraData) {
        if (checkDigitalEnabled()) {
            digitalEnabled = true;
            String url = HttpUtils.getReportUrl(REPORT_DIGITAL_KEY);
            LogReporter2 reporter = new LogReporter2(url, extraData);
            reporter.setReportUrl(url, true);
            reporter.setBizType("diface");
            return reporter;
        } else {
            digitalEnabled = false;
            String url = HttpUtils.getReportUrl(REPORT_DATA_KEY);
            LogReporter2 reporter = new LogReporter2(url, extraData);
            reporter.setReportUrl(url, false);
            reporter.setBizType("diface");
            return reporter;
        }
    }

    public final String digitalPrefKey() {
        // Gives one preference per bizKey, e.g. bizKey "abc" gives "df_report_digitalabc"; a null
        // bizKey gives "df_report_digitalnull" through string concatenation.
        return DIGITAL_PREF_PREFIX + bizKey;
    }

    public static String cachedId = null;
    public static long lastCheckNanos = 0;

    public static long startNanos = 0;

    /**
     * 记录当前时间
     */
    public static void markStartTime() {
        // nanoTime has no fixed origin, so this value only means something when subtracted from a
        // later nanoTime.
        startNanos = System.nanoTime();
    }


    /**
     * 生成指定长度的随机字母数字组合字符串
     */
    public static void generateRandomId(int rawId) {
        int days = rawId;
        // A zero or negative length clears preId to "" instead of keeping an earlier id.
        if (days <= 0) {
            preId = "";
            return;
        }
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < days; i++) {
            // Picks from the 62-character set, so nextInt returns 0..61; rawId 8 gives an
            // 8-character id.
            int number = random.nextInt(ALPHANUMERIC_CHARS.length());
            sb.append(ALPHANUMERIC_CHARS.charAt(number));
        }
        preId = sb.toString();
    }


    /**
     * @return 期望开启且已有权限
     */
    public boolean isWsgCollectEnabled() {
        // 如果前一项为false，不应该往下走了
        return (boolean) prefs.get(WSG_COLLECT_KEY, true) && isAllowedApp(appContext);
    }


    /**
     * @return 是否开启digital上报
     */
    public boolean checkDigitalEnabled() {
        // 如果前一项为false，不应该往下走了
        return (boolean) prefs.get(digitalPrefKey(), false) && isAllowedApp(appContext);
    }

    /**
     * 限定可用的包名
     */
    public final boolean isAllowedApp(Context context) {
        // Compares case-insensitively against two fixed package names and reads the package name
        // once for each comparison.
        return ("com.sdu.didi.gsui".equalsIgnoreCase(WsgSecInfo.getPackageName(context)) || "com.didichuxing.difacedemo".equalsIgnoreCase(WsgSecInfo.getPackageName(context)));
    }

    /**
     * 对外暴露接口的判断逻辑也要同时判断是否开启的开关
     */
    public boolean isDigitalOn() {
        // Reads the stored preference on every call rather than the cached digitalEnabled field.
        return checkDigitalEnabled();
    }

    public boolean isDigitalEnabled() {
        return checkDigitalEnabled();
    }

    /**
     * 上报日志
     */
    public void report(@NonNull LogParam param) {

        // Guards against null even though the parameter is annotated @NonNull.
        if (param == null) {
            return;
        }
        if (TextUtils.isEmpty(param.sessionId)) {
            // Fills in a missing session id from the DiFaceFacade singleton; a session id already
            // set is kept.
            param.sessionId = DiFaceFacade.getInstance().getSessionId();
        }

        String appPackage = appContext != null ? WsgSecInfo.getPackageName(appContext) : null;

        param.appPac = appPackage;
        param.pkgName = appPackage;

        param.appVersion = appContext != null ? SystemUtil.getVersionName(appContext) : null;

        // Only a non-empty preId overwrites the param's own preId.
        if (!TextUtils.isEmpty(preId)) {
            param.preId = preId;
        }

        // With digital reporting off, event "100" is dropped and a null reporter is skipped; with
        // it on, reporter is called without a null check.
        if (!digitalEnabled) {
            if (reporter != null && !"100".equals(param.eventId)) {
                reporter.report(param);
            }
        } else {
            reporter.report(param);
        }

    }

    /**
     * 用户设置
     */
    public void setWsgCollectEnabled(boolean enable) {
        // Writes only when the value changes; the default, when no value is stored, is true.
        if (enable != (boolean) prefs.get(WSG_COLLECT_KEY, true)) {
            prefs.put(WSG_COLLECT_KEY, enable).apply();
        }
    }

    public void setDigitalEnabled(boolean enabled) {
        // On packages that are not allowed, the request is ignored and nothing is stored.
        if (!isAllowedApp(appContext)) {
            return;
        }
        // Only on a change, the reporter is pointed at the new URL in place, so the next report
        // uses it without building a new reporter; if reporter is null, the preference is still
        // saved but digitalEnabled stays as it was.
        if (enabled != (boolean) prefs.get(digitalPrefKey(), false)) {
            prefs.put(digitalPrefKey(), enabled).apply();
            if (reporter != null) {
                if (enabled) {
                    digitalEnabled = true;
                    String url = HttpUtils.getReportUrl(REPORT_DIGITAL_KEY);
                    reporter.updateUrl(url);
                    reporter.setReportUrl(url, true);
                } else {
                    digitalEnabled = false;
                    String url = HttpUtils.getReportUrl(REPORT_DATA_KEY);
                    reporter.updateUrl(url);
                    reporter.setReportUrl(url, false);
                }
            }

        }

    }
}
