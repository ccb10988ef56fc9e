package com.sdk.poibase.model.search;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** What a search page returns to its caller: the chosen address and the request code. */
public class SearchResult implements Serializable {
    @SerializedName("address")
    public RpcPoiWithParent address;
    @SerializedName("request_code")
    public int requestCode;
}
