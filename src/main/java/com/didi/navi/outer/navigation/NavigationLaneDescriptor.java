package com.didi.navi.outer.navigation;

import com.didi.map.outer.model.LatLng;

/**
 * The lanes at the next crossing: the lane arrows and which lanes lead on along the route.
 */
public class NavigationLaneDescriptor {
    public String laneFlag;
    public String laneProperty;
    public String laneArrow;
    public int laneId;
    public LatLng position;
}
