package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** How a fence is drawn: fill and stroke colours (#AARRGGBB strings) and stroke width. */
public class FenceStyle implements Serializable {
    @SerializedName("fence_fill_color")
    public String fenceFillColor;
    @SerializedName("fence_stroke_color")
    public String fenceStrokeColor;
    @SerializedName("fence_stroke_width")
    public String fenceStrokeWidth;
}
