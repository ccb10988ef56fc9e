/*
 * Gson model of the poi_info part of a poi detail answer, holding only its base_info.
 */
package com.sdk.poibase.poidetail;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;

/** The poi_info part of a poi detail answer. */
public class PoiDetailInfoData implements Serializable {
    @SerializedName("base_info")
    public RpcPoiBaseInfo poiDetailBaseInfo;

    @Override
    public String toString() {
        // The base info is added through its own toString, and prints as null when it is absent.
        return "PoiDetailInfoData{poiDetailBaseInfo=" + poiDetailBaseInfo + '}';
    }
}
