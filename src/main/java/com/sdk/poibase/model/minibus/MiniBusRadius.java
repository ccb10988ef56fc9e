package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The circle a mini-bus serves around a point. */
public class MiniBusRadius implements Serializable {
    @SerializedName("color")
    public String color;
    @SerializedName("border_color")
    public String border_color;
    @SerializedName("radius")
    public int radius;
}
