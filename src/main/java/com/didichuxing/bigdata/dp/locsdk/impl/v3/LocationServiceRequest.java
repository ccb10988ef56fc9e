package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** What the device sees (Wi-Fi access points, cells), sent to the network-location server. */
public class LocationServiceRequest {
    public List<LocDataDef.LocWifiInfo> wifis = new ArrayList<>();
    public cell_info_t cell = new cell_info_t();
    public sys_nlp_t sys_nlp;
    public pre_gps_t gps;
    public long timestamp;
    public int type;

    public String toLogString() {
        return new Gson().toJson(this);
    }
}
