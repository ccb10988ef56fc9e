package com.didi.flp.v3;

import android.location.Location;

/** Where raw GNSS fixes enter the dead-reckoning (ESKF) engine; keeps the newest one. */
public class LocationDataCenter {
    public static final LocationDataCenter instance = new LocationDataCenter();

    private volatile Location lastLocation;

    public void updateLocation(Location location) {
        if (location == null) {
            return;
        }
        lastLocation = location;
        VDRLocationPlugin.INSTANCE.onGnssLocation(location);
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
