package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;

/**
 * Lane guidance for the current position.
 */
public class LaneInfo {
    public String laneFlag;
    public String laneProperty;
    public String laneArrow;
    public int laneId;
    public LatLng position;
}
