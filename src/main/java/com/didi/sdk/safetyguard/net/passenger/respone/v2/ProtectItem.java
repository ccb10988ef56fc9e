/*
 * Holds one protection row as Gson reads it: a text, description and link, plus a list of status
 * entries, each with its own text, colour string and integer status. Keys absent from the JSON
 * leave strings and the list null and the int 0.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard payload part "ProtectItem", filled by Gson.
 */
public class ProtectItem implements Serializable {
    @SerializedName("text")
    public String text;
    @SerializedName("desc")
    public String desc;
    @SerializedName("link")
    public String link;
    @SerializedName("statusItems")
    public List<StatusItem> statusItems;

    public static class StatusItem implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("textColor")
        public String textColor;
        @SerializedName("status")
        public int status;
    }
}
