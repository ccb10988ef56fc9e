package com.didi.sdk.map.common.base.model;

import com.didi.common.map.model.LatLng;

/** A pin position and its coordinate type (gcj02 / wgs84). */
public class CommonLatLngInfo {
    public LatLng latLng;
    public String coordinateType;

    public CommonLatLngInfo(LatLng latLng, String coordinateType) {
        this.latLng = latLng;
        this.coordinateType = coordinateType;
    }
}
