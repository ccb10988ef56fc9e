package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;
import android.os.SystemClock;

/** A fix of the device's own LocationManager, with the elapsed time it arrived at. */
public class OSLocationWrapper {
    private final Location location;
    private final long receivedElapsed;

    public OSLocationWrapper(Location location) {
        this(location, SystemClock.elapsedRealtime());
    }

    public OSLocationWrapper(Location location, long receivedElapsed) {
        this.location = location;
        this.receivedElapsed = receivedElapsed;
    }

    public Location getLocation() {
        return location;
    }

    public long getReceivedElapsed() {
        return receivedElapsed;
    }
}
