package com.didi.map.travel.callback;

/**
 * Told when the dynamic route changes.
 */
public interface DynamicChangedCallback {
}
