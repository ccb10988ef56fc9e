package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class ActionInfo implements Serializable {
    /** 1 fills the query, 2 opens the search result, 3 opens the top list in actionResult. */
    @SerializedName("action_type")
    public int actionType;
    @SerializedName("action_result")
    public ActionExtendInfo actionResult;
    /** Hint text shown in the search box, and its colour. */
    @SerializedName("text")
    public String text;
    @SerializedName("color")
    public String color;
}
