package com.didi.flp.v3;

import android.location.Location;

import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The dead-reckoning (ESKF) location plugin: started and stopped by the fusion engine, fed GNSS
 * fixes through LocationDataCenter, and reporting its locations to its listeners. The ESKF solver
 * itself is native code; where it is not loaded the plugin only keeps its state and reports
 * nothing.
 */
public class VDRLocationPlugin implements DLocationPlugin {
    public static final VDRLocationPlugin INSTANCE = new VDRLocationPlugin();

    public final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final CopyOnWriteArrayList<DLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Location lastGnss;

    public static VDRLocationPlugin getInstance() {
        return INSTANCE;
    }

    public void setLocationListener(DLocationListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeLocationListener(DLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        isRunning.set(true);
    }

    public void stop() {
        isRunning.set(false);
        lastGnss = null;
    }

    void onGnssLocation(Location location) {
        if (isRunning.get()) {
            lastGnss = location;
        }
    }

    public Location getLastGnssLocation() {
        return lastGnss;
    }
}
