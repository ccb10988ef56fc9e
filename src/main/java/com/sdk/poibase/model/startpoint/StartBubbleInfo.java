package com.sdk.poibase.model.startpoint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The bubble shown over a pick-up point: icon, top line and bottom line. */
public class StartBubbleInfo implements Serializable {
    @SerializedName("bubble_icon")
    public String bubbleIcon;
    @SerializedName("bubble_top")
    public BubbleText bubbleTop;
    @SerializedName("bubble_bottom")
    public BubbleText bubbleBottom;

    /** One line of the bubble. */
    public static class BubbleText implements Serializable {
        @SerializedName("content")
        public String content;
        @SerializedName("content_color")
        public String contentColor;
        @SerializedName("background_color")
        public String backgroundColor;
        @SerializedName("jump_url")
        public String jumpUrl;
    }
}
