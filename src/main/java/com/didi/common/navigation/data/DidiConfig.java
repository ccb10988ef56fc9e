package com.didi.common.navigation.data;

/**
 * Navigation settings handed to the navigation delegate.
 */
public class DidiConfig {
    public int maxSearchDistance;
    public int maxRouteDistance;
    public int maxRouteCount;
}
