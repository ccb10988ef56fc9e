package com.didi.navi.core.model;

/**
 * Where the last fix was matched on the route: the point, the index of the segment it lies on and the distance along the route.
 */
public class NavMatchedRouteInfo {
    public com.didi.map.outer.model.LatLng matchedPoint;
    public int segmentIndex;
    public int distanceFromStart;
}
