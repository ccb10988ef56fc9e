package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.google.gson.Gson;

import java.util.List;

/** The network-location server's answer: ret_code 0 and the fixes it found, best first. */
public class LocationServiceResponse {
    public int ret_code = -1;
    public String ret_msg = "";
    public List<location_info_t> locations;
    public int type;

    public int getType() {
        return type;
    }

    public String toLogString() {
        return new Gson().toJson(this);
    }
}
