/*
 * Gson fills the grid header (title, link name, link, arrow flag) and its list of tool entries.
 * Each tool carries an id, title, icon and link, like a column entry, plus a status text and that
 * text's colour string.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard payload part "SafetyTools", filled by Gson: the v3 tools grid.
 */
public class SafetyTools implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("linkName")
    public String linkName;
    @SerializedName("link")
    public String link;
    @SerializedName("showArrow")
    public int showArrow;
    @SerializedName("safetyContent")
    public List<SafetyToolsContent> safetyContent;

    public static class SafetyToolsContent implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        @SerializedName("icon")
        public String icon;
        @SerializedName("link")
        public String link;
        /**
         * Both status fields are optional strings; a tool whose JSON lacks them keeps null here.
         */
        @SerializedName("toolStatusDesc")
        public String toolStatusDesc;
        @SerializedName("toolStatusDescColor")
        public String toolStatusDescColor;
    }
}
