package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A link shown with a poi. */
public class JumpInfo implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("url")
    public String url;
}
