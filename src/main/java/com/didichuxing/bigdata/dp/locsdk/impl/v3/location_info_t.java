package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/** One fix in the network-location server's answer. */
public class location_info_t {
    public double lon_gcj;
    public double lat_gcj;
    public float accuracy;
    public float confidence;
    public float spd;
    public float dir;
    public int satellite_num;
    public int re_type;
    /** "android_" + the provider (didi_wifi, didi_cell, didi_lte, didi_nr, gps, nlp). */
    public String loc_provider = "";
}
