/*
 * Sends the engine's tracking events through Omega. Each method first checks the omega toggle in
 * VDRApolloProxy, so nothing is sent while that toggle is off. The maps are copied into new
 * HashMaps for Omega.trackEvent.
 */
package com.didi.vdr.omegautils;

import android.content.Context;
import android.os.Build;

import com.didi.vdr.VDRApolloProxy;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/** The dead-reckoning engine's tracking events: start result, model load failures, filtered fixes. */
public class OmegaUtils {
    public static final String EVENT_START = "map_vdr_start_result_bt";
    public static final String EVENT_TCN_LOAD_FAIL = "map_vdr_tcn_load_fail_bt";
    public static final String EVENT_LOC_FILTER = "map_vdr_loc_filter_bt";

    /** result 0 is success; other codes name the step that failed. */
    public static void trackStartResult(Context context, int result, String msg, Throwable error) {
        // The toggle is read on every call, so a remote change takes effect on the next event.
        if (!VDRApolloProxy.isOmegaEnabled()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("msg", msg);
        // The device model goes with each start result so that failures can be grouped by phone.
        params.put("model", Build.MODEL);
        if (error != null) {
            // Only the throwable's toString (class and message) is sent, not its stack trace.
            params.put("error", error.toString());
        }
        Omega.trackEvent(EVENT_START, params);
    }

    public static void trackTcnLoadFail(Map<String, Integer> extras) {
        if (!VDRApolloProxy.isOmegaEnabled()) {
            return;
        }
        // extras must be non-null, because the HashMap copy constructor throws on null.
        Omega.trackEvent(EVENT_TCN_LOAD_FAIL, new HashMap<String, Object>(extras));
    }

    public static void trackVdrLocFilter(Map<String, String> extras) {
        if (!VDRApolloProxy.isOmegaEnabled()) {
            return;
        }
        Omega.trackEvent(EVENT_LOC_FILTER, new HashMap<String, Object>(extras));
    }
}
