package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

/** One stop of a route being edited: which kind of stop, its place and its city. */
public class WayPointDataPair implements Serializable {
    /** Where a pair's place was picked: on the map, or on the add-place page. */
    public static final String POI_FROM_MAP = "poi_from_map";
    public static final String POI_FROM_ADD_POI_PAGE = "poi_from_add_poi_page";

    public int addressType;
    public RpcPoi rpcPoi;
    public RpcCity rpcCity;
    /**
     * Whether the user may edit or remove this stop on the route page. A stop the page adds itself
     * (the add button, the automatic empty stop) is editable; the caller's constructor locks one.
     */
    public boolean isEnableEdit = true;
    /** The place the user picked before it was resolved (e.g. a parent poi), and how it was picked. */
    public RpcPoi originRpcPoi;
    public String op;
    /** Where the place was picked: POI_FROM_MAP or POI_FROM_ADD_POI_PAGE. */
    public String sourceType;
    /** Whether the trip already passed this stop; a passed stop can no longer be edited. */
    public boolean isHasPass;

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
