/*
 * Starts the quality SDK once per process and reports HTTP transactions through the tracker.
 * launch guards itself with an atomic flag and hands the application context to the collectors,
 * CommonUtil and Omega. When that context is an Application, launch also registers page callbacks
 * and starts performance detection, then it schedules the hourly task. trackHttpTransactionEvent
 * copies the caller's attributes, adds uid and city from the MAS callbacks unless they are already
 * present, and stamps the configured SDK version. PageCallbacks turns activity lifecycle events
 * into page history and into foreground and background time for AppUsage.
 */
package com.didichuxing.mas.sdk.quality.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one.OnePerformanceConfig;
import com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one.OnePerformanceDetect;
import com.didichuxing.mas.sdk.quality.report.MASConfig;
import com.didichuxing.mas.sdk.quality.report.backend.AppUsage;
import com.didichuxing.mas.sdk.quality.report.backend.HourlyTimeTask;
import com.didichuxing.mas.sdk.quality.report.collector.PackageCollector;
import com.didichuxing.mas.sdk.quality.report.collector.PageCollector;
import com.didichuxing.mas.sdk.quality.report.collector.ProcessCollector;
import com.didichuxing.mas.sdk.quality.report.utils.CommonUtil;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.analysis.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the quality SDK: collectors, page history, app usage and the hourly task.
 */
public class MASSDK {

    /**
     * The first launch with a non-null context sets this, and nothing resets it, so the SDK cannot
     * be launched again in the same process.
     */
    private static final AtomicBoolean launched = new AtomicBoolean(false);

    public static void setOmegaSDKVersion(String version) {
        // Null is stored as an empty string, so events never carry a null version.
        MASConfig.omegaSdkVersion = version == null ? "" : version;
    }

    /** Only the first call starts the SDK. */
    public static void launch(Context context) {
        // The null check runs first, so a call with a null context does not use up the one launch.
        if (context == null || !launched.compareAndSet(false, true)) {
            return;
        }
        // Prefers the application context and falls back to the given context when there is none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PackageCollector.setContext(app);
        ProcessCollector.init(app);
        CommonUtil.init(app);
        Omega.init(app);
        // Without an Application context, the page callbacks and performance detection are
        // skipped, but the hourly task is still scheduled.
        if (app instanceof Application) {
            Application application = (Application) app;
            application.registerActivityLifecycleCallbacks(new PageCallbacks());
            OnePerformanceDetect.getInstance().init(application, new OnePerformanceConfig());
        }
        HourlyTimeTask.scheduleHourly();
    }

    /**
     * One network call: tracked as "OMGHttpTransaction" with the user's uid and city when set.
     */
    public static void trackHttpTransactionEvent(Map<String, Object> attrs) {
        // Working on a copy leaves the caller's map unchanged and also accepts a null map.
        Map<String, Object> all = new HashMap<>();
        if (attrs != null) {
            all.putAll(attrs);
        }
        // If a callback throws, the error is swallowed and the event is still sent without that
        // value.
        try {
            // A uid given by the caller wins. The callback is used only when the key is absent.
            if (MAS.getUid != null && !all.containsKey("uid")) {
                all.put("uid", MAS.getUid.getUid());
            }
            if (MAS.getCityId != null && !all.containsKey("city_id")) {
                all.put("city_id", MAS.getCityId.getCityId());
            }
        } catch (Throwable ignore) {
        }
        // This always overwrites any value the caller put under this key.
        all.put("omega_sdk_version", MASConfig.omegaSdkVersion);
        Tracker.trackEvent("OMGHttpTransaction", null, all);
    }

    private static class PageCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Counts started activities that have not yet stopped. When it falls back to 0, the app
         * has gone to the background.
         */
        private int started = 0;

        @Override
        public void onActivityResumed(Activity activity) {
            PageCollector.recordPageEnter(activity);
            AppUsage.onPageShown();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            PageCollector.markPageExit(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the change from 0 to 1 reports foreground. For example, starting A and then B
            // calls onForeground once.
            if (started++ == 0) {
                AppUsage.onForeground();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The guard keeps the count from going below 0 when a stop arrives without a matching
            // start.
            if (started > 0 && --started == 0) {
                AppUsage.onBackground();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
