package com.didi.flp.data_structure;

/** A road link around a position, as the map engine's fishbone query returns it. */
public class LinkBrief {
    public long linkId;
    public int roadClass;
    public float direction;
    public double startLon;
    public double startLat;
    public double endLon;
    public double endLat;
}
