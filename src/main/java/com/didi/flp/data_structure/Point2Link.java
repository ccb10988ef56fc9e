package com.didi.flp.data_structure;

/** Projection of a GPS point onto one candidate link. */
public class Point2Link {
    public long linkId;
    public double projLon;
    public double projLat;
    public float distance;
    public float angleDiff;
}
