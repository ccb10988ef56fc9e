package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Dashboard payload part "NzButton", filled by Gson: a button and the action its click runs
 * (a URL, or one of "alarm", "trip_share", "contact_customer", "add_contact", ...).
 */
public class NzButton implements Serializable {
    @SerializedName("text")
    public String text;
    @SerializedName("textColor")
    public String textColor;
    @SerializedName("bgColor")
    public String bgColor;
    @SerializedName("clickAction")
    public String clickAction;
    @SerializedName("buttonValue")
    public int buttonValue;
    @SerializedName("reportKey")
    public String reportKey;
}
