package com.didi.common.navigation.callback.sctx;

/**
 * Told when the trip-sharing route changes.
 */
public interface ISctxRouteChangeCallback {
}
