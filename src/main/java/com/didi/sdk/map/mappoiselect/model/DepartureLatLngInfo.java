package com.didi.sdk.map.mappoiselect.model;

import com.didi.common.map.model.LatLng;

/** A departure pin position and its coordinate type (gcj02 / wgs84). */
public class DepartureLatLngInfo {
    public LatLng latLng;
    public String coordinateType;

    public DepartureLatLngInfo(LatLng latLng, String coordinateType) {
        this.latLng = latLng;
        this.coordinateType = coordinateType;
    }
}
