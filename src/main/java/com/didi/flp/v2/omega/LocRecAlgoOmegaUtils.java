/*
 * Counts locations received from the algorithm and records gaps of at least 1.5 s between
 * consecutive location timestamps, then reports them as an Omega event about every 15 minutes of
 * location time. onLocation drives the window: the first location after a reset only opens it, and
 * each later call checks whether the interval has passed, reports if the remote switch allows, and
 * starts a new window. upload sends the current window on demand, and reset clears timestamps and
 * counters so the next location opens a fresh window. All state is static and shared by these
 * methods.
 */
package com.didi.flp.v2.omega;

import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.FusionLocationProvider;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

public class LocRecAlgoOmegaUtils {

    public static final String ALGO_EVENT = "pub_loc_receive_from_algo_bt";
    public static final long UPLOAD_INTERVAL_MS = 15 * 60 * 1000;
    public static final long DELAY_THRESHOLD_MS = 1500;
    public static long lastUploadTime;
    public static long lastLocationTs;
    public static int locTotalCount;
    /**
     * Keyed by the timestamp of the location before a gap, valued by the gap length in ms; it is
     * reported as its toString text.
     */
    public static HashMap<Long, Long> delayInfoMap = new HashMap<>();

    public static void resetTimestamps() {
        lastUploadTime = 0;
        lastLocationTs = 0;
    }

    public static void resetCounters() {
        locTotalCount = 0;
        delayInfoMap.clear();
    }

    /** Reports the counts of the current window now (when enabled), e.g. when the engine stops. */
    public static void upload() {
        // Nothing is sent before a window has opened or when no location was counted; upload
        // leaves counters and timestamps as they are, so reset must be called to start over.
        if (lastUploadTime == 0 || locTotalCount == 0 || !VDRApolloProxy.isLocRecAlgoOmegaEnabled()) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loc_total_count", locTotalCount);
        if (!delayInfoMap.isEmpty()) {
            paramMap.put("delay_info_array", delayInfoMap.toString());
        }
        paramMap.put("device_model", WsgSecInfo.model());
        paramMap.put("order_id", FusionLocationProvider.mOrderId);
        paramMap.put("driver_state", FusionLocationProvider.driverState);
        paramMap.put("is_back_ground", WsgSecInfo.isBackground());
        OmegaSDK.trackEvent(ALGO_EVENT, paramMap);
    }

    public static void reset() {
        resetTimestamps();
        resetCounters();
    }

    public static void onLocation(DidiVDRLocation didiVDRLocation) {
        locTotalCount++;
        // Example: previous ts 10000 and this ts 12000 give a delay of 2000, stored as 10000 →
        // 2000, while a 1000 ms gap is not stored; the lastLocationTs > 0 check skips the first
        // location, whose delay would be its whole timestamp.
        long delayTime = didiVDRLocation.ts - lastLocationTs;
        if (lastLocationTs > 0 && delayTime >= DELAY_THRESHOLD_MS) {
            delayInfoMap.put(lastLocationTs, delayTime);
        }
        lastLocationTs = didiVDRLocation.ts;
        // The first location after a reset opens the window at its own timestamp and is already
        // counted in it.
        if (lastUploadTime == 0) {
            StringUtils.log("LocRecAlgoOmegaUtils lastOmegaUploadTime is zero,not upload" + didiVDRLocation.ts);
            lastUploadTime = didiVDRLocation.ts;
            return;
        }
        if (didiVDRLocation.ts - lastUploadTime >= UPLOAD_INTERVAL_MS) {
            if (VDRApolloProxy.isLocRecAlgoOmegaEnabled()) {
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("loc_total_count", locTotalCount);
                if (!delayInfoMap.isEmpty()) {
                    paramMap.put("delay_info_array", delayInfoMap.toString());
                }
                paramMap.put("device_model", WsgSecInfo.model());
                paramMap.put("order_id", FusionLocationProvider.mOrderId);
                paramMap.put("driver_state", FusionLocationProvider.driverState);
                paramMap.put("is_back_ground", WsgSecInfo.isBackground());
                OmegaSDK.trackEvent(ALGO_EVENT, paramMap);
            }
            // The window restarts even when the switch is off, so counts are dropped rather than
            // carried over; e.g. a window opened at 0 closes at the first ts of 900000 or more.
            lastUploadTime = didiVDRLocation.ts;
            resetCounters();
        }
    }
}
