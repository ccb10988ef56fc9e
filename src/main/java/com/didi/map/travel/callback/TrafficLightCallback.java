package com.didi.map.travel.callback;

/**
 * Traffic light countdown events.
 */
public interface TrafficLightCallback {
}
