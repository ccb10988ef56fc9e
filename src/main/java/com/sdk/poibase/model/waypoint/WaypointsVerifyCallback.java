package com.sdk.poibase.model.waypoint;

import com.sdk.poibase.WayPointDataPair;

import java.util.ArrayList;

/**
 * Set by the caller on PoiSelectParam: checks the chosen waypoints before the page returns them.
 */
public interface WaypointsVerifyCallback {
    void verify(ArrayList<WayPointDataPair> waypoints, VerifyResult result);

    interface VerifyResult {
        void onResult(boolean isPassed);
    }
}
