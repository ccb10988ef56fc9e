/*
 * Gson model of a top list entry: its cid, its shown name and its sub_entry text, all as strings.
 */
package com.sdk.poibase.model.search;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class TopListInfo implements Serializable {
    @SerializedName("cid")
    public String cid;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("sub_entry")
    public String subEntry;
}
