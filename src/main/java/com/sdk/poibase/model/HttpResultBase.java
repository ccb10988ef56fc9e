package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HttpResultBase implements Serializable {
    @SerializedName("errno")
    public int errno;
    @SerializedName("errmsg")
    public String errmsg;
    /** 1 when the server answered from its degraded (fallback) path. */
    @SerializedName("jw_us_degrade")
    public int jwUsDegrade;
}
