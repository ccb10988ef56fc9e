package com.didi.flp.data_structure;

/** A candidate road segment a fused position is matched to. */
public class VirtualLink {
    public String id;
    public double startLon;
    public double startLat;
    public double endLon;
    public double endLat;
    public float direction;
}
