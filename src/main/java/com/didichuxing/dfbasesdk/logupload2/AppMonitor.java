/*
 * Singleton that runs each registered check on the main thread every ten minutes while at least
 * one is registered. register posts the tick only when the map goes from empty to non-empty. Each
 * tick reposts itself while checks remain, and unregister cancels the pending tick once the map is
 * empty. The instance lock guards the map.
 */
package com.didichuxing.dfbasesdk.logupload2;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs registered checks on the main thread every {@link #INTERVAL_MS} while any is registered:
 * register(name, check) registers a check under a name, unregister(name) removes it.
 */
public class AppMonitor {

    public static final long INTERVAL_MS = 10 * 60 * 1000L;

    private static final AppMonitor INSTANCE = new AppMonitor();

    private final Map<String, Runnable> checks = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Runnable[] now;
            synchronized (AppMonitor.this) {
                // Checks are copied under the lock and run outside it, so a check may register or
                // unregister without a ConcurrentModificationException.
                now = checks.values().toArray(new Runnable[0]);
            }
            for (Runnable check : now) {
                check.run();
            }
            synchronized (AppMonitor.this) {
                if (!checks.isEmpty()) {
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        }
    };

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, Runnable check) {
        boolean idle = checks.isEmpty();
        // A duplicate name replaces the earlier check and keeps its place in the run order.
        checks.put(name, check);
        if (idle) {
            handler.postDelayed(tick, INTERVAL_MS);
        }
    }

    public synchronized void unregister(String name) {
        checks.remove(name);
        if (checks.isEmpty()) {
            handler.removeCallbacks(tick);
        }
    }
}
