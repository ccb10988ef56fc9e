/*
 * Gson model of the tips bar at the top of the search page. It holds the bar's text and colours as
 * strings, a list of attributes, and an optional right button that has its own text, colours and
 * font type.
 */
package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;

import com.sdk.poibase.model.poi.AddressAttribute;

import java.io.Serializable;
import java.util.ArrayList;

/** A bar shown on top of the search page. */
public class TipsBarInfo implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("content_color")
    public String contentColor;
    @SerializedName("background_color")
    public String background_color;
    /** "1" when the bar takes clicks. */
    @SerializedName("clickable")
    public String clickable;
    /**
     * Stays null when the answer has no tips_attribute key, because Gson leaves missing fields
     * unset.
     */
    @SerializedName("tips_attribute")
    public ArrayList<AddressAttribute> tips_attribute;
    @SerializedName("right_button")
    public RightButton right_button;

    /** The button at the bar's right end. */
    public static class RightButton implements Serializable {
        @SerializedName("content")
        public String content;
        @SerializedName("content_color")
        public String contentColor;
        @SerializedName("border_color")
        public String borderColor;
        /**
         * Read as an int from font_type, and stays 0 when the key is absent.
         */
        @SerializedName("font_type")
        public int font_type;
    }
}
