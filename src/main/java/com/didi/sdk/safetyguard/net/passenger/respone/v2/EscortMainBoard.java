/*
 * Describes, as a Gson model, the main board shown in escort mode: safety tool groups, an event
 * node with its ordered stages, driver info, and the video and drunk protection tool groups.
 * SafetyTool serves three of these fields, each a titled list of items that may carry a button.
 * Each EscortStage entry describes one step of the event node.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EscortMainBoard {
    @SerializedName("safetyTools")
    public SafetyTool safetyTools;

    @SerializedName("eventNode")
    public EscortEventNode eventNode;

    @SerializedName("driverInfo")
    public DriverInfo driverInfo;

    /**
     * Filled from the JSON key videoProtection, not from a key named after the field.
     */
    @SerializedName("videoProtection")
    public SafetyTool liveInfo;

    /**
     * Likewise read from the drunkProtection key rather than the field name.
     */
    @SerializedName("drunkProtection")
    public SafetyTool drinkInfo;

    public static class SafetyTool {
        @SerializedName("icon")
        public String icon;

        // 安心功能标题贴标。如未实名认证
        @SerializedName("title")
        public String title;

        @SerializedName("items")
        public List<Item> items;

        public static class Item {
            @SerializedName("icon")
            public String icon;

            @SerializedName("title")
            public String title;

            @SerializedName("content")
            public String content;

            @SerializedName("button")
            public NzButton button;
        }
    }

    public static class EscortEventNode {
        @SerializedName("icon")
        public String eventIcon;

        @SerializedName("eventName")
        public String eventName;

        @SerializedName("stages")
        public List<EscortStage> stages;

        /**
         * 此结构属于大单调度节点的结构
         */

        public static class EscortStage {
            // 已经过状态，代表此节点之前的所有节点均已走过
            public static final int NODE_PASSED = 1;
            // 当前节点状态
            public static final int CURRENT_NODE = 1;
            /**
             * These two fields have no SerializedName, so Gson reads them from JSON keys that
             * match their names, eventIcon and eventName.
             */
            public String eventIcon;

            public String eventName;

            @SerializedName("title")
            public String title;

            @SerializedName("content")
            public String content;

            @SerializedName("icon")
            public String icon;

            /**
             * Filled from the JSON key approach rather than status.
             */
            @SerializedName("approach")
            public int status;

            @SerializedName("activeNode")
            public int activeNode;

            @SerializedName("bgColor")
            public String bgColor;

            @SerializedName("textColor")
            public String textColor;

            @SerializedName("button")
            public NzButton button;
        }
    }

}
