package com.didi.sdk.map.mappoiselect.model;

/** The user's location as the departure controllers keep it. */
public class Location {
    public double longtitude;
    public double latitude;
    public float accuracy;
    public double altitude;
    public long time;
    public String provider;
    public float bearing;
    public float speed;
    public int coordinateType;
}
