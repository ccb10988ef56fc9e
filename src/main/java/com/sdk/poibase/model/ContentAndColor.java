/*
 * Gson-mapped piece of styled content: text with colors, images, borders and spacing, plus nested
 * items and top and bottom bubbles of the same type, so one value can describe a tree of elements.
 */
package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.poi.AddressAttribute;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentAndColor implements Serializable {

    /**
     * Values the type field can take; nothing in this class checks type against them.
     */
    public static final String typeAverage = "average";
    public static final String typeTransit = "transit";
    public static final String typeChainTag = "chain_tag";

    public static final String typeText = "text";
    public static final String typeStar = "star";

    public static final String typeVerticalLine = "vertical_line";

    @SerializedName("type")
    public String type;

    @SerializedName("content")
    public String content;

    @SerializedName("content_color")
    public String contentColor;

    /**
     * Children of the same type, which makes the structure recursive; null when the JSON has no
     * items.
     */
    @SerializedName("items")
    public ArrayList<ContentAndColor> items;

    @SerializedName("img_url")
    public String imgUrl;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("left_content")
    public String contentLeft;

    @SerializedName("right_content")
    public String contentRight;

    @SerializedName("background_color_left")
    public String backgroundColorLeft;

    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("border_color")
    public String borderColor;

    /**
     * The float and int fields stay 0 when the JSON omits them, since Gson leaves such fields at
     * their defaults.
     */
    @SerializedName("border_width")
    public float borderWidth;

    @SerializedName("padding")
    public float padding;

    @SerializedName("min_width")
    public float minWidth;

    @SerializedName("underline_color")
    public String underLineColor;

    @SerializedName("bubble_top")
    public ContentAndColor bubbleTop;

    @SerializedName("bubble_bottom")
    public ContentAndColor bubbleBottom;

    /**
     * The names cross over: content_2 maps to contentAddition and content_1 to contentDesc.
     */
    @SerializedName("content_2")
    public String contentAddition;

    @SerializedName("content_1")
    public String contentDesc;

    @SerializedName("line_break_mode")
    public int lineBreakMode;

    @SerializedName("jump_url")
    public String jumpUrl;

    @SerializedName("content_attribute")
    public ArrayList<AddressAttribute> contentattribute;
}
