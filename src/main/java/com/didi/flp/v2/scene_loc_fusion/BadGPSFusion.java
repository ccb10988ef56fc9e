/*
 * Keeps the latest GPS fixes with their VDR state and a count of consecutive fixes that disagree
 * with the network answer, all under the instance lock; updateNetLocation and updateGps share the
 * network answer and its time. The listener is read and called after the lock is released, so the
 * callback never runs while the lock is held. The age check compares updateGps's now with the
 * System.currentTimeMillis stamp set by updateNetLocation, so now must be on that clock.
 */
package com.didi.flp.v2.scene_loc_fusion;

import android.location.Location;
import android.os.Handler;

import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.vdr.entity.DidiVDRLocation;

import java.util.ArrayDeque;

/**
 * Watches for bad GPS: a fix that lies farther from the latest network answer than both
 * accuracies allow is bad. After BAD_COUNT bad fixes in a row the engine is told (on its handler)
 * not to fuse. getFusedLocation gives the newest fix wrapped with its VDR state.
 */
public class BadGPSFusion {
    private static final BadGPSFusion INSTANCE = new BadGPSFusion();
    static final int BAD_COUNT = 3;
    static final int HISTORY_SIZE = 10;
    static final long NET_VALID_MS = 30_000L;

    private NoFusionListener noFusionListener;
    private Handler handler;
    /**
     * Oldest first and capped at HISTORY_SIZE by updateGps, so the 11th fix drops the 1st.
     */
    private final ArrayDeque<GPSInternalWrapper> history = new ArrayDeque<>();
    private NetLocation lastNet;
    private long lastNetTime;
    private int badCount;

    public static BadGPSFusion getInstance() {
        return INSTANCE;
    }

    public void setNoFusionListener(NoFusionListener listener) {
        this.noFusionListener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void updateNetLocation(NetLocation netLocation) {
        lastNet = netLocation;
        lastNetTime = System.currentTimeMillis();
    }

    public void updateGps(Location gps, DidiVDRLocation vdrLocation, long now) {
        if (gps == null) {
            return;
        }
        boolean notify = false;
        synchronized (this) {
            history.addLast(new GPSInternalWrapper(gps, vdrLocation, now));
            while (history.size() > HISTORY_SIZE) {
                history.removeFirst();
            }
            if (lastNet != null && now - lastNetTime <= NET_VALID_MS) {
                double d = CoordinateUtils.distance(gps.getLongitude(), gps.getLatitude(), lastNet.getLon(), lastNet.getLat());
                // Example: accuracies of 20 and 50 m allow 70 m; a fix 80 m off raises badCount,
                // one 60 m off resets it to 0, so only consecutive bad fixes count.
                badCount = d > gps.getAccuracy() + lastNet.getAccuracy() ? badCount + 1 : 0;
            } else {
                // Without a fresh network answer there is nothing to compare against, so the run
                // is broken.
                badCount = 0;
            }
            if (badCount >= BAD_COUNT) {
                // Resetting means a further notice needs BAD_COUNT new bad fixes in a row.
                badCount = 0;
                notify = true;
            }
        }
        // Read once so the check and the posted runnable use the same listener, even if it is
        // replaced meanwhile.
        final NoFusionListener l = noFusionListener;
        if (notify && l != null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onNoFusion();
                    }
                });
            } else {
                l.onNoFusion();
            }
        }
    }

    public synchronized GPSInternalWrapper getFusedLocation() {
        return history.peekLast();
    }

    public synchronized void clearHistory() {
        history.clear();
        badCount = 0;
    }
}
