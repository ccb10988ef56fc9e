package com.didi.sdk.app.initialize.idle;

/**
 * A start task a module defers until the app is idle, registered in the service registry.
 */
public interface DeferTask {
}
