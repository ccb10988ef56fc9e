package com.sdk.address.address.model;

import com.didi.common.map.model.LatLng;

/** A map position with the coordinate type it is given in ("gcj02" or "wgs84"). */
public class LatlngCotype {
    public LatLng latlng;
    public String cotype;
}
