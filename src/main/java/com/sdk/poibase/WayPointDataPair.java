package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

/** One stop of a route being edited: which kind of stop, its place and its city. */
public class WayPointDataPair implements Serializable {
    public int addressType;
    public RpcPoi rpcPoi;
    public RpcCity rpcCity;
    /** Whether the user may edit or remove this stop on the route page. */
    public boolean isEnableEdit;

    public WayPointDataPair() {
    }

    public WayPointDataPair(int addressType, boolean isEnableEdit, RpcPoi rpcPoi) {
        this.addressType = addressType;
        this.isEnableEdit = isEnableEdit;
        this.rpcPoi = rpcPoi;
    }

    @Override
    public String toString() {
        return "WayPointDataPair{addressType=" + addressType + ", isEnableEdit=" + isEnableEdit + ", rpcPoi=" + rpcPoi + ", rpcCity=" + rpcCity + '}';
    }
}
