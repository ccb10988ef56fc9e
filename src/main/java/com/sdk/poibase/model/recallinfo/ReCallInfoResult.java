/*
 * Holds the recall response, adding a hotel point list to the common HTTP result fields. Gson
 * fills hotelList from the hotel_list key.
 */
package com.sdk.poibase.model.recallinfo;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 召回数据结果
 */
public class ReCallInfoResult extends HttpResultBase {

    @SerializedName("hotel_list")
    public List<RpcPoi> hotelList;

    @Override
    public String toString() {

        // Joins each hotel's toString with commas. A null list prints as "null" inside the
        // brackets, and an empty list prints as "[]".
        String hotelPoiInfo = null != hotelList ? hotelList.stream()
                                                           .map(RpcPoi::toString)
                                                           .collect(Collectors.joining(",")) : "null";

        return super.toString() + " ReCallInfoResult{" +
                "hotelList=[" + hotelPoiInfo + "],\n" +
                '}';
    }
}
