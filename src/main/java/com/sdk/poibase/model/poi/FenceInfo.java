package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/** A fence around a station or area: id, polygon, style and absorbing rule. */
public class FenceInfo implements Serializable {
    @SerializedName("fence_id")
    public String fenceId;
    @SerializedName("polygon")
    public ArrayList<FenceLatLng> polygon;
    @SerializedName("fence_style")
    public FenceStyle fenceStyle;
    @SerializedName("draw_fence")
    public int drawFence;
    @SerializedName("infence_absorb")
    public int infenceAbsorb;
    @SerializedName("fence_bubble_desc")
    public String fenceBubbleDesc;
}
