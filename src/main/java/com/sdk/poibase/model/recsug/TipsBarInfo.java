package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A bar shown on top of the search page. */
public class TipsBarInfo implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("content_color")
    public String contentColor;
    @SerializedName("background_color")
    public String background_color;
    @SerializedName("clickable")
    public int clickable;
}
