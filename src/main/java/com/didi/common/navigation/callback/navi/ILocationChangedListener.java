package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.GpsLocation;

/**
 * Supplies the latest location to navigation.
 */
public interface ILocationChangedListener {
    GpsLocation getLastKnownLocation();
}
