package com.didi.beatles.im.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * What the server says about a session: whether and how the user may write in it.
 */
public class IMSessionExtendInfo implements Serializable {
    /** 1: the peer acknowledges reading. */
    public int ack;
    /** Set when the session supports translation. */
    public String lag_ty;
    /** Input mode of the bottom bar. */
    public int input;
    public String payload;
    public String qk_key;
    public String slink;
    public String bottomText;
    public List<Integer> actionIds;
    public List<Integer> openActionIds;
    public String watermark;
    @SerializedName("quick_control")
    public QuickControl quickControl;
    public BottomBarTopTabData bottomBarTopTabData;
    public String titleExtendInfo;
    public UserControlBean userControl;
    public List<BottomTabInfo> bottomTabInfoList;
    public List<Integer> longPressActionList;

    public IMSessionExtendInfo() {
    }

    public IMSessionExtendInfo(List<Integer> actionIds, String slink, int ack, String payload, String qk_key, int input, String watermark) {
        this.actionIds = actionIds;
        this.slink = slink;
        this.ack = ack;
        this.payload = payload;
        this.qk_key = qk_key;
        this.input = input;
        this.watermark = watermark;
    }

    /** Whether the server holds the user back from writing, and why. */
    public static class UserControlBean implements Serializable {
        public ControlStatusBean controlStatus;

        public static class ControlStatusBean implements Serializable {
            public int isControl;
            public String notice;
            public String appealLink;
            public List<Integer> disableActions;
        }
    }

    /** One tab of the bottom bar the server offers. */
    public static class BottomTabInfo implements Serializable {
        public int id;
        public String name;
        public String icon;
    }

    public static class QuickControl implements Serializable {
        /** 1: the user may add own common words. */
        @SerializedName("is_support_add")
        public int isSupportAdd;
        /** 1: common words may be pictures. */
        @SerializedName("is_support_image")
        public int isSupportImage;
    }
}
