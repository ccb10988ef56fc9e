/*
 * Converts the location SDK's DIDILocation into android.location.Location by copying provider,
 * latitude, longitude, accuracy, bearing, speed and time. A null input gives null.
 */
package com.didi.nav.driving.sdk.base.utils;

import android.location.Location;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import org.jetbrains.annotations.Nullable;

public final class LocationUtils {
    public LocationUtils() {
    }

    @Nullable
    public static final Location toAndroidLocation(@Nullable DIDILocation location) {
        if (location == null) {
            return (Location)null;
        } else {
            // Fields not copied here, such as altitude, keep Location's defaults.
            Location androidLocation = new Location(location.getProvider());
            androidLocation.setLatitude(location.getLatitude());
            androidLocation.setLongitude(location.getLongitude());
            androidLocation.setAccuracy(location.getAccuracy());
            androidLocation.setBearing(location.getBearing());
            androidLocation.setSpeed(location.getSpeed());
            androidLocation.setTime(location.getTime());
            return androidLocation;
        }
    }
}
