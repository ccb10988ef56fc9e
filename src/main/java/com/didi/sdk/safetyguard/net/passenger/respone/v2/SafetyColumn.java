/*
 * Gson fills the column header (title, link name, link and an int arrow flag) and its list of
 * content entries, each an int id, title, icon and link. Keys missing from the JSON leave the
 * strings and the list null and the ints 0.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard payload part "SafetyColumn", filled by Gson: the v3 news column.
 */
public class SafetyColumn implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("linkName")
    public String linkName;
    @SerializedName("link")
    public String link;
    @SerializedName("showArrow")
    public int showArrow;
    @SerializedName("safetyContent")
    public List<SafetyColumnContent> safetyContent;

    public static class SafetyColumnContent implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        @SerializedName("icon")
        public String icon;
        @SerializedName("link")
        public String link;
    }
}
