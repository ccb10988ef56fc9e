package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/** The system's own network fix, sent along with a network-location request. */
public class sys_nlp_t {
    public double lon;
    public double lat;
    public float spd;
    public float dir;
    public long ts;
    public float acy;
    /** Milliseconds between the fix and the request. */
    public long dt;
}
