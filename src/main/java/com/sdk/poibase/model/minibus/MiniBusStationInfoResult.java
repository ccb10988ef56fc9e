/*
 * Pairs a station with a bubble at each end of a mini-bus ride, matched by the start_ and end_ key
 * prefixes; Gson leaves any missing one null.
 */
package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

public class MiniBusStationInfoResult extends HttpResultBase {

    @SerializedName("start_station_info")
    public MiniBusStationInfo startStationInfo;

    @SerializedName("end_station_info")
    public MiniBusStationInfo endStationInfo;

    @SerializedName("start_bubble_info")
    public MiniBusBubble startBubbleInfo;

    @SerializedName("end_bubble_info")
    public MiniBusBubble endBubbleInfo;
}
