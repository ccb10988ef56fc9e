package com.didi.beatles.im.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A system card about an order: title, text block or route, a picture and buttons.
 */
public class IMOrderStatusChangeBody implements Serializable {
    public String icon;
    public String title;
    public String tcolor;
    /** 1: a text block, 2: a from/to route. */
    public int format_type;
    public Block block;
    public StreetImage streetImage;
    public List<IMRichInfo> btnGroup;
    /** 2: buttons stacked under each other. */
    public int alignStyle;
    public ExtendInfo extend;

    public static class Block implements Serializable {
        public String text;
        public String ext_text;
        public String from;
        public String to;
    }

    public static class StreetImage implements Serializable {
        public String imageUrl;
        public String bottomRightAnchor;
        /** 1: tapping the picture opens linkBody. */
        public int clickAction;
        public IMCommonLinkBody linkBody;
    }

    /** What a card's link hands the chat page: a message to send, and the text for analytics. */
    public static class ExtendInfo implements Serializable {
        public int msgType;
        public MsgData msgData;
        @SerializedName("anal_txt")
        public String analTxt;
    }

    public static class MsgData implements Serializable {
        public String content;
    }

    /** The card shown when a message's content cannot be read: empty. */
    public IMOrderStatusChangeBody getDefaultBody() {
        return new IMOrderStatusChangeBody();
    }
}
