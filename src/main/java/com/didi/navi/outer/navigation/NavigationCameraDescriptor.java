package com.didi.navi.outer.navigation;

/**
 * A speed or traffic camera on the route: position, kind and speed limit.
 */
public class NavigationCameraDescriptor {
    public com.didi.map.outer.model.LatLng position;
    public int type;
    public int limitSpeed;
}
