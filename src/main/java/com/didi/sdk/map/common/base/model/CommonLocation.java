package com.didi.sdk.map.common.base.model;

/** The user's location as the common pin-select controllers keep it. */
public class CommonLocation {
    public double longtitude;
    public double latitude;
    public double altitude;
    public float accuracy;
    public String provider;
    public long time;
    public float bearing;
    public float speed;
    /** 0 for wgs84, other values for gcj02, as the location SDK reports it. */
    public int coordinateType;
}
