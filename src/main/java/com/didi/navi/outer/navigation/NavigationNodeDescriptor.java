package com.didi.navi.outer.navigation;

import com.didi.map.outer.model.LatLng;

/**
 * A node (entry/exit point) of a route: its index in the route's point list and its point.
 */
public class NavigationNodeDescriptor {

    public int coorIndex;
    public int passPointIndex;

    public LatLng targetPoint;
}
