package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class QueryItemInfo implements Serializable {
    /** my_pos, poi_collect, top_list, home, company, or a plain query. */
    @SerializedName("type")
    public String type;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("content_color")
    public String contentColor;
    @SerializedName("icon")
    public String icon;
}
