package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import java.util.ArrayList;
import java.util.List;

/** The serving cell and its neighbours, as sent to the network-location server. */
public class cell_info_t {
    public long mcc;
    public long mnc_sid;
    public long lac_nid;
    public long cellid_bsid;
    public int rssi;
    public String type = "";
    public List<neigh_cell_t> neighcells = new ArrayList<>();

    /** A serving cell is known. */
    public boolean isValid() {
        return cellid_bsid > 0;
    }
}
