/*
 * Smooths location fixes by pulling a fix whose accuracy radius is worse than the previous one
 * back toward that previous fix, with separate state for each scene. The last delivered fix is
 * kept in memory and written to a key-value store under a scene-specific key. It is saved at most
 * once per autosave interval, and also on background and stop. The constructor restores it if it
 * is recent enough. smooth passes every returned fix through updateLastLocation, which both
 * remembers it and triggers the timed save.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.smooth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.CacheLocation;
import com.sdk.poibase.util.MapPoiStoreWrapper;

public class SSAccuracyImpl implements ISmoothingStrategy {
    /**
     * Store key prefix; the scene name is appended so each scene keeps its own saved fix.
     */
    public static final String PREFS_KEY_LAST_LOCATION = "LOCSDK_PREFS_SSACCURACY_LAST_LOCATION_";

    public Context context;

    public final String scene;
    public final float minAccuracy;
    public final float maxAccuracy;
    public final long autoSaveIntervalMs;

    /**
     * Anchor for the next smoothing step; it stays null until a fix arrives or a recent one is
     * restored.
     */
    public DIDILocation lastLocation;
    /**
     * Starts at zero, so the first updateLastLocation call always saves.
     */
    public long lastSaveTime;

    public SSAccuracyImpl(@NonNull Context context,
                   float minAccuracy,
                   float maxAccuracy,
                   long autoSaveSec,
                   long effectiveTimeSec,
                   String scene
    ) {
        this.context = context;
        this.minAccuracy = minAccuracy;
        this.maxAccuracy = maxAccuracy;
        // Seconds become milliseconds, e.g. 15 becomes 15000, to compare with wall-clock
        // differences.
        this.autoSaveIntervalMs = autoSaveSec * 1000;
        this.scene = scene;
        DIDILocation loc = loadLastLocation();
        if (null != loc) {
            // Age in whole seconds from the fix's local time. With a 60 second limit, a fix saved
            // 61 seconds ago is discarded and smoothing starts without an anchor.
            long locTimeAge = (System.currentTimeMillis() - loc.getLocalTime()) / 1000;
            if (locTimeAge <= effectiveTimeSec) {
                lastLocation = loc;
            }
        }
        log("init, minAccuracy: " + minAccuracy + ", maxAccuracy:" + maxAccuracy + ", mAutoSaveTime:" + autoSaveIntervalMs
                + ", effectiveTime:" + effectiveTimeSec + ", mLastBaseLoc:" + lastLocation);
    }

    public final void log(String msg) {
        Utils.logInfo("SStrategy-SSAccuracyImpl-" + scene + " " + msg);
    }

    @Override
    public DIDILocation smooth(@NonNull DIDILocation newLoc, boolean isNaviState) {
        // Without an anchor, or while navigating, the fix passes through unchanged but still
        // becomes the new anchor.
        if (null == lastLocation || isNaviState) {
            return updateLastLocation(newLoc);
        }

        DIDILocation retLoc;
        float acc1, acc2, accAdjusted;
        acc1 = lastLocation.getAccuracy();
        acc2 = newLoc.getAccuracy();
        String extraLog = "getSmoothingLoc, lastAcc:" + acc1 + ", newAcc:" + acc2;
        // Clamping bounds both radii, so extreme values cannot dominate, and a positive
        // minAccuracy keeps the division below from dividing by zero.
        acc1 = clampAccuracy(acc1);
        acc2 = clampAccuracy(acc2);
        // A new fix at least as accurate as the anchor, meaning a smaller or equal radius, is
        // taken as is.
        if (acc1 >= acc2) {
            retLoc = newLoc;
        } else {
            // Move from the last location toward the new one, weighted by how much worse the new accuracy is
            float ratio = (acc2 - acc1) / acc2;
            // Worked example: anchor radius 10 and new radius 40 give ratio 30/40 = 0.75. The
            // result then lies 25% of the way from the anchor to the new fix, with radius 10 + 30
            // times 0.25 = 17.5.
            double lon = lastLocation.getLongitude() + (newLoc.getLongitude() - lastLocation.getLongitude()) * (1 - ratio);
            double lat = lastLocation.getLatitude() + (newLoc.getLatitude() - lastLocation.getLatitude()) * (1 - ratio);
            accAdjusted = acc1 + (acc2 - acc1) * (1 - ratio);
            // A smoothed copy is returned rather than newLoc itself, which lets the caller detect
            // smoothing by identity.
            retLoc = DIDILocation.cloneSmoothFrom(newLoc, lon, lat, accAdjusted);
            log(extraLog + ", alpha:" + ratio + ", last:" + lastLocation + ", new:" + newLoc + ", retLoc:" + retLoc);
        }
        return updateLastLocation(retLoc);
    }

    /**
     * With bounds 5 and 100, an accuracy of 3 becomes 5 and 250 becomes 100.
     */
    public final float clampAccuracy(float accuracy) {
        return Math.min(Math.max(accuracy, minAccuracy), maxAccuracy);
    }

    @Nullable
    public final DIDILocation loadLastLocation() {
        try {
            CacheLocation cacheLocation = MapPoiStoreWrapper.getInstance(context).getObject(PREFS_KEY_LAST_LOCATION + scene, CacheLocation.class);
            DIDILocation didiLocation = DIDILocation.loadCacheLocation(cacheLocation);
            log("loadFromLocal, didiLocation:" + didiLocation);
            return didiLocation;
        } catch (Exception e) {
            e.printStackTrace();
            log("loadFromLocal, e:" + e.getMessage());
        }
        return null;
    }

    /**
     * Synchronized because onBackground runs it on a worker thread while timed saves run from
     * smooth. lastSaveTime advances only after a successful write, so a failed save is attempted
     * again on the next update.
     */
    public final synchronized void saveToLocal(String refer) {
        String extraLog = "saveToLocal, refer:" + refer;
        try {
            if (null != lastLocation) {
                CacheLocation cacheLocation = CacheLocation.fromDIDILocation(lastLocation);
                MapPoiStoreWrapper.getInstance(context).putObject(PREFS_KEY_LAST_LOCATION + scene, cacheLocation);
                lastSaveTime = System.currentTimeMillis();
                extraLog += ", saved, mLastBaseLoc:" + lastLocation;
            } else {
                extraLog += ", null";
            }
            log(extraLog);
        } catch (Exception e) {
            e.printStackTrace();
            log(extraLog + ", e:" + e.getMessage());
        }
    }

    /**
     * Stores the fix as anchor and saves it once at least autoSaveIntervalMs has passed since the
     * last save. With 15000 ms, an update 10 s after a save skips writing and one at 16 s writes.
     */
    public final DIDILocation updateLastLocation(DIDILocation newLoc) {
        lastLocation = newLoc;
        long timeSinceLastSave = System.currentTimeMillis() - lastSaveTime;
        if (timeSinceLastSave >= autoSaveIntervalMs) {
            saveToLocal("checkSaveLoc-" + timeSinceLastSave);
        }
        return newLoc;
    }

    @Override
    public String getScene() {
        return scene;
    }

    /**
     * Flushes the anchor immediately, regardless of the autosave interval.
     */
    @Override
    public void onBackground() {
        saveToLocal("onBackground");
    }

    /**
     * Final flush before the owner clears its strategy cache.
     */
    @Override
    public void onStop() {
        saveToLocal("onStop");
    }
}
