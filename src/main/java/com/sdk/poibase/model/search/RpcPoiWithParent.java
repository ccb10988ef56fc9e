package com.sdk.poibase.model.search;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;

/** A search result poi together with its parent poi. */
public class RpcPoiWithParent implements Serializable {
    @SerializedName("current_poi")
    public RpcPoi currentPoi;
    @SerializedName("parent_poi")
    public RpcPoi parentPoi;
    /** The device's own position, not a place from a list. */
    public boolean isUserLocation;

    public RpcPoiBaseInfo getCurrentPoiBaseInfo() {
        return currentPoi != null ? currentPoi.base_info : null;
    }
}
