package com.didi.common.navigation.data;

/**
 * A pass point (waypoint) of the trip-sharing route.
 */
public class DidiPassPointInfo {
}
