package com.didi.common.navigation.callback.sctx;

/**
 * Told when the trip-sharing route changes.
 */
public interface ISctxRouteChangeCallback {
    /** The shared route was replaced by the route with this id. */
    void onRouteChanged(long routeId);
}
