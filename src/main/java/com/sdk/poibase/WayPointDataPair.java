package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

/** One stop of a route being edited: which kind of stop, its place and its city. */
public class WayPointDataPair implements Serializable {
    public int addressType;
    public RpcPoi rpcPoi;
    public RpcCity rpcCity;

    @Override
    public String toString() {
        return "WayPointDataPair{addressType=" + addressType + ", rpcPoi=" + rpcPoi + ", rpcCity=" + rpcCity + '}';
    }
}
