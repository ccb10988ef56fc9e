package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A link shown with a poi. */
public class JumpInfo implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("url")
    public String url;
    /** What the link opens (line, detail...), reported with the click. */
    @SerializedName("type")
    public String type;
    @SerializedName("icon")
    public String icon;
}
