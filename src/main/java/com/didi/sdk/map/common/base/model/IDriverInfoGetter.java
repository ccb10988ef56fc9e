package com.didi.sdk.map.common.base.model;

import com.didi.common.map.model.LatLng;

/** Gives the pin-select pages the assigned driver's position and id. */
public interface IDriverInfoGetter {
    LatLng getDriverPosition();

    long getDriverId();
}
