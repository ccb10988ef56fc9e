package com.didi.map.core;

/**
 * Told how loading route data went: result code, route count and elapsed time.
 */
public interface RouteLoadCallback {
    void a(int result, int routeCount, int costMs);
}
