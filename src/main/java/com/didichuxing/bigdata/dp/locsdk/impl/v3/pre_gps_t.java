package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/** A GPS/FLP fix sent along with a network-location request. */
public class pre_gps_t {
    public double lon;
    public double lat;
    public float acy;
    public float dir;
    public float spd;
    public int sat_num;
    public long ts;
    /** Seconds between the fix and the request. */
    public long dt;
}
