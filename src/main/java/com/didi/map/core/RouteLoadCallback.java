package com.didi.map.core;

/**
 * Told how loading route data went: result code, route count and elapsed time.
 */
public interface RouteLoadCallback {
    void onRouteLoad(int result, int routeCount, int costMs);
}
