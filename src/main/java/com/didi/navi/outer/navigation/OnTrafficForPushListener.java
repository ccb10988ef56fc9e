/*
 * Receives raw traffic bytes with their timestamp and reports a boolean result.
 */
package com.didi.navi.outer.navigation;

public interface OnTrafficForPushListener {
    boolean onTrafficData(long trafficTime, byte[] data);
}
