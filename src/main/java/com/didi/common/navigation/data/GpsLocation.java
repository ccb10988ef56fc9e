package com.didi.common.navigation.data;

/**
 * A GPS fix handed to the navigation API; copied field by field into the engine's
 * NavigationGpsDescriptor.
 */
public class GpsLocation {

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
