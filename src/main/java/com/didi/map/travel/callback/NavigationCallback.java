package com.didi.map.travel.callback;

/**
 * Navigation events of the driver controller.
 */
public interface NavigationCallback {
}
