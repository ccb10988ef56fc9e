package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/** A neighbouring cell seen beside the serving one. */
public class neigh_cell_t {
    public long lac;
    public long cid;
    public int rssi;

    public neigh_cell_t(long lac, long cid, int rssi) {
        this.lac = lac;
        this.cid = cid;
        this.rssi = rssi;
    }
}
