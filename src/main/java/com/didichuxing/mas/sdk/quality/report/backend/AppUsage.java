/*
 * Adds up foreground time, foreground entries and page views in a static map that a reader drains.
 * foregroundSince marks the start of the current foreground stretch in elapsed-realtime
 * milliseconds, and 0 means background. onForeground and onBackground open and close the stretch,
 * and getUsageMap adds the running part of it and restarts it. Locks are always taken AppUsage
 * first and AppUsageCache second, never the other way.
 */
package com.didichuxing.mas.sdk.quality.report.backend;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * How the app was used: time in the foreground and pages shown.
 */
public class AppUsage {

    private static long foregroundSince = 0L;

    public static synchronized void onForeground() {
        // Repeated calls with no background in between keep the first start time and count only
        // once.
        if (foregroundSince == 0L) {
            foregroundSince = SystemClock.elapsedRealtime();
            AppUsageCache.add("fg_count", 1L);
        }
    }

    public static synchronized void onBackground() {
        if (foregroundSince != 0L) {
            AppUsageCache.add("fg_ms", SystemClock.elapsedRealtime() - foregroundSince);
            foregroundSince = 0L;
        }
    }

    public static void onPageShown() {
        AppUsageCache.add("page_count", 1L);
    }

    /**
     * Usage counted since the last read.
     */
    public static class AppUsageCache {

        private static final Map<String, Object> usage = new HashMap<>();

        static synchronized void add(String key, long value) {
            Object old = usage.get(key);
            // A missing or non-Long value counts as 0, so adding 1 to an absent fg_count stores 1.
            usage.put(key, (old instanceof Long ? (Long) old : 0L) + value);
        }

        /** The counts so far (the time in front includes the running stretch); counting restarts. */
        public static Map<String, Object> getUsageMap() {
            synchronized (AppUsage.class) {
                if (foregroundSince != 0L) {
                    long now = SystemClock.elapsedRealtime();
                    add("fg_ms", now - foregroundSince);
                    // Restarting the stretch at now stops the next read or onBackground from
                    // counting this time twice. For example, foreground since 1000 and read at
                    // 4000 adds 3000; backgrounding later at 5000 adds only 1000 more.
                    foregroundSince = now;
                }
                synchronized (AppUsageCache.class) {
                    Map<String, Object> copy = new HashMap<>(usage);
                    usage.clear();
                    return copy;
                }
            }
        }
    }
}
