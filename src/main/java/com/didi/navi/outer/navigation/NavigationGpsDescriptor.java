package com.didi.navi.outer.navigation;

/**
 * One GPS fix as the navigation engine takes it: position in degrees, bearing, accuracy,
 * provider, distance, altitude and the fix times.
 */
public class NavigationGpsDescriptor {

    public double longitude;

    public double latitude;

    public float bearing;

    public float accuracy;

    public String provider;

    public float distance;

    public long timeMillis;

    public double altitude;

    public long timestamp;
}
