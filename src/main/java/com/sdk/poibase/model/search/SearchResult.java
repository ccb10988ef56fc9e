package com.sdk.poibase.model.search;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.AddressParam;

import java.io.Serializable;

/** What a search page returns to its caller: the chosen address and the request code. */
public class SearchResult implements Serializable {
    @SerializedName("address")
    public RpcPoiWithParent address;
    @SerializedName("request_code")
    public int requestCode;
    /** The key the opening page registered its result callback under. */
    public String openAddressKey;
    public boolean isChangedStart;
    public boolean isChangedEnd;
    /** Chosen from the favourites. */
    public boolean isCollection;
    /** The address type the result is for (1 start, 2 end, 3 home, 4 company...). */
    public int type;
    /** Chosen from the recommendations rather than a typed search. */
    public boolean isRec;
    /** How the caller goes on: "detail", "top_list", "line"... */
    public String jumpType;
    public String openType;
    public AddressParam searchParam;
    public TopListInfo topListInfo;
    public WayPointInfo wayPointInfo;
}
