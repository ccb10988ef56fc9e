package com.didi.sdk.push.proxy;

/**
 * Bound to the push log upload, registered in the service registry.
 */
public interface LogupBindListener {
}
