package com.didi.common.navigation.callback.sctx;

/**
 * Told when the trip-sharing route has been attached.
 */
public interface IAttachRouteCallback {
}
