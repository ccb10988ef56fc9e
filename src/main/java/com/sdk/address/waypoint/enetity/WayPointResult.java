package com.sdk.address.waypoint.enetity;

import com.sdk.poibase.WayPointDataPair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the way-point page answers (extra "ExtraWayPointResult"): the start, stops and end in
 * order, and whether the end changed.
 */
public class WayPointResult implements Serializable {
    public boolean isChangedEnd;
    public ArrayList<WayPointDataPair> results;
}
