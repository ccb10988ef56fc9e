package com.sdk.poibase.model.collection;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

public class AddCollection extends HttpResultBase {
    /** The server's id of the new favourite, by which it is deleted. */
    @SerializedName("primary_id")
    public String primaryId;
}
