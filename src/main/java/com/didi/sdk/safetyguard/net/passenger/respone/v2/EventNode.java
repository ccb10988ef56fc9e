package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard payload part "EventNode", filled by Gson: one node of the trip time line.
 */
public class EventNode implements Serializable {
    @SerializedName("eventName")
    public String eventName;
    @SerializedName("nodeColor")
    public String nodeColor;
    @SerializedName("activeStatus")
    public int activeStatus;
    @SerializedName("stages")
    public List<Stages> stages;
}
