package com.didi.navi.outer.navigation;

/**
 * The lanes at the next crossing: the lane arrows and which lanes lead on along the route.
 */
public class NavigationLaneDescriptor {
    public String lanes;
    public String flags;
}
