/*
 * Keeps a cached flag for whether GPS or network location is on, refreshed by a receiver
 * registered for provider-change broadcasts between start and stop. One process-wide instance
 * holds the application context. While not started, isLocationSwitchOn reads the LocationManager
 * on every call instead of using the cache.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/** Follows the device's location switch while started. */
public class SensorMonitor {
    /**
     * Double-checked singleton; volatile, so a thread that sees the non-null reference also sees
     * the constructed fields.
     */
    private static volatile SensorMonitor instance;

    private final Context context;
    private volatile boolean started;
    private volatile boolean locationSwitchOn;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Each provider change re-reads both providers through Utils instead of reading
            // anything from the intent.
            locationSwitchOn = readLocationSwitch();
        }
    };

    private SensorMonitor(Context context) {
        this.context = context;
    }

    public static SensorMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (SensorMonitor.class) {
                if (instance == null) {
                    // Only the first call's context counts and later contexts are ignored. If the
                    // first context is null, start becomes a no-op and isLocationSwitchOn reports
                    // off, because Utils.isLocationDisabled(null) returns true.
                    instance = new SensorMonitor(context == null ? null
                            : (context.getApplicationContext() != null ? context.getApplicationContext() : context));
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (started || context == null) {
            return;
        }
        // Reading before registering gives the cache a value even if no broadcast ever arrives.
        locationSwitchOn = readLocationSwitch();
        context.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        started = true;
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        // The started guard keeps this from unregistering a receiver that was never registered,
        // which Android rejects with an exception.
        context.unregisterReceiver(receiver);
        started = false;
    }

    /** Whether GPS or network location is switched on. */
    public boolean isLocationSwitchOn() {
        return started ? locationSwitchOn : readLocationSwitch();
    }

    private boolean readLocationSwitch() {
        return !Utils.isLocationDisabled(context);
    }
}
