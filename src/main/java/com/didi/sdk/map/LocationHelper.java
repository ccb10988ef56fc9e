/*
 * Holds one process-wide ILocation, a Location wrapped in LocationWrapper, created by the
 * holder-class idiom when getInstance first touches SingletonHandler.
 */
package com.didi.sdk.map;

import androidx.annotation.NonNull;

/**
 * A helper class for getting and manipulating a location object.
 */
public class LocationHelper {

    public static LocationHelper getInstance() {
        return SingletonHandler.mInstance;
    }

    private final ILocation mLocation;

    public @NonNull ILocation getLocation() {return mLocation;}

    private LocationHelper() {
        mLocation = new LocationWrapper(new Location());
    }

    public static class SingletonHandler {
        private static final LocationHelper mInstance = new LocationHelper();

        private SingletonHandler() {}
    }
}
