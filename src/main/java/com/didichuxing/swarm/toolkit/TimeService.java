package com.didichuxing.swarm.toolkit;

/**
 * A source of the current time that the host app hands to the location facade
 * (DIDILocationManager.setTimeServiceImpl). Nothing in the app reads a time from it yet, so it
 * declares no members of its own.
 */
public interface TimeService {
}
