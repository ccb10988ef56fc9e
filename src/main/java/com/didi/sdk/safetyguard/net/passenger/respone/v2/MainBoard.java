package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard payload part "MainBoard", filled by Gson: the trip's event nodes while in a trip,
 * the function cards and news before it.
 */
public class MainBoard implements Serializable {
    @SerializedName("eventNodes")
    public List<EventNode> eventNodes;
    @SerializedName("bottomNotice")
    public String bottomNotice;
    @SerializedName("safetyFunctionCards")
    public List<SafetyFunctionCard> safetyFunctionCards;
    @SerializedName("newsCard")
    public NewsCard newsCard;
}
