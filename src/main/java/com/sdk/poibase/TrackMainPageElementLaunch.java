/*
 * Sends one analytics event per process with the coordinates and time it is given.
 */
package com.sdk.poibase;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/** Reports the first departure point the home page settles on, with when it did. */
public class TrackMainPageElementLaunch {
    private static final TrackMainPageElementLaunch INSTANCE = new TrackMainPageElementLaunch();
    private boolean tracked;

    public static TrackMainPageElementLaunch getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two callers can't both see tracked as false. The flag is set before the
     * event goes out, so every later call returns early, even one with other coordinates.
     */
    public synchronized void trackLocation(double lng, double lat, long time) {
        if (tracked) {
            return;
        }
        tracked = true;
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("lng", lng);
        attrs.put("lat", lat);
        attrs.put("time", time);
        Omega.trackEvent("map_main_page_departure_launch", attrs);
    }
}
