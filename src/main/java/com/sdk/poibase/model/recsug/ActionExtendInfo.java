package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class ActionExtendInfo implements Serializable {
    /** Id of the top list this action opens. */
    @SerializedName("cid")
    public String cid;
    @SerializedName("short_name")
    public String shortName;
}
