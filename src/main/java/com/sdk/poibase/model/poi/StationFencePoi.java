package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;
import java.io.Serializable;
import java.util.ArrayList;

/** A station fence and the points recommended inside it. */
public class StationFencePoi implements Serializable {
    @SerializedName("fence_info")
    public FenceInfo fenceInfo;
    @SerializedName("area_rec_poi")
    public ArrayList<RpcPoi> areaRecPoi;
}
