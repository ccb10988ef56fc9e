package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the v4 trip time line with its protections and, for the driver stage, the driver card.
 */
public class EventNodeV4 implements Serializable {
    public int templateId;
    public String eventName;
    public String time;
    public String leftIcon;
    public String nodeColor;
    public int activeShowNode;
    public TextStyleData textStyle;
    public BgData bgData;
    public GradientData bottomLineGradient;
    public RightExpandData rightExpand;
    public List<ProtectItemV4> protectItems;
    public DriverInfoV4 driverInfo;

    public static class GradientData implements Serializable {
        public String startColor;
        public String endColor;
    }

    public static class ProtectItemV4 implements Serializable {
        public int templateId;
        public String title;
        public String subTitle;
        public String link;
        public boolean showArrow;
        public int columnSpan;
        /** 1 draws the item as a protection line. */
        public int protectLine;
        public String protectLineColor;
        public IconData iconData;
        public TextStyleData textStyleData;
        public RightExpandData rightExpandData;
        /** Set once the item's check animation has run. */
        public transient boolean isDone;
    }

    public static class DriverInfoV4 implements Serializable {
        public int templateId;
        public String driverName;
        public String driverFace;
        public String driverBadge;
        public String driverExperience;
        public String vehicle;
        public String cardNumber;
        public String driverPage;
        public List<ProtectItemV4> itemList;
    }
}
