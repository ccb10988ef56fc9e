/*
 * Gson reads the card's title, description, link, icon and arrow flag. Code can also build or
 * change a card by chaining the setters, e.g. new
 * SafetyFunctionCard().setTitle(t).setShowArrow(1), because each one returns the same object.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Dashboard payload part "SafetyFunctionCard", filled by Gson. The setters return this.
 */
public class SafetyFunctionCard implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("link")
    public String link;
    @SerializedName("icon")
    public String icon;
    @SerializedName("showArrow")
    public int showArrow;

    public SafetyFunctionCard setTitle(String title) {
        this.title = title;
        return this;
    }

    public SafetyFunctionCard setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public SafetyFunctionCard setLink(String link) {
        this.link = link;
        return this;
    }

    public SafetyFunctionCard setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * showArrow is a plain int; the setter stores any value as given, with no range check.
     */
    public SafetyFunctionCard setShowArrow(int showArrow) {
        this.showArrow = showArrow;
        return this;
    }
}
