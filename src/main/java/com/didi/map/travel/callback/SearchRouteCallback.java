package com.didi.map.travel.callback;

/**
 * Result of a route search.
 */
public interface SearchRouteCallback {
}
