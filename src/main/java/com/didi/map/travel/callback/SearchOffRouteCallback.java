package com.didi.map.travel.callback;

/**
 * Result of a route search after leaving the route.
 */
public interface SearchOffRouteCallback {
}
