package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard payload part "Stages", filled by Gson: a stage of an event node with its protections.
 */
public class Stages implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("time")
    public String time;
    @SerializedName("bgColor")
    public String bgColor;
    @SerializedName("driverInfo")
    public DriverInfo driverInfo;
    @SerializedName("protectItems")
    public List<ProtectItem> protectItems;
}
