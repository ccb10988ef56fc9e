package com.didi.sdk.safetyguard.v4.model;

import com.didi.sdk.safetyguard.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The v4 dashboard layout ("safety_board" page): the page configuration and the ordered
 * components (head banner, content blocks, bottom button list), each drawn by its templateId.
 */
public class DashboardResponseV4 extends BaseResponse<DashboardResponseV4.Data> {

    public static class Data implements Serializable {
        @SerializedName("page_conf")
        public PageConf pageConf;
        @SerializedName("order_components")
        public List<OrderComponents> orderComponents;
    }

    public static class PageConf implements Serializable {
        @SerializedName("data")
        public PageConfData pageConfData;
    }

    /** mode 0 shows the header inside the panel, 2 outside it; riskLevel 0 is no risk. */
    public static class PageConfData implements Serializable {
        public int mode;
        public int riskLevel;
    }

    public static class OrderComponents implements Serializable {
        /** The view type a column list draws this component with. */
        public int type;
        public String name;
        public int errno;
        public OrderComponentsData data;
        public List<OrderComponents> children;
        /** A card template rendered by the card engine, with originData as its data. */
        @SerializedName("casper_content")
        public String casperContent;
        /** The raw "data" object of a child, attached after parsing. */
        public transient JSONObject originData;
    }

    public static class OrderComponentsData implements Serializable {
        public int templateId;
        public int activeStatus;
        public int columnSpan;
        public boolean showArrow;
        public Boolean dot;
        public String title;
        public String subTitle;
        public String eventName;
        public String time;
        public String link;
        public String leftIcon;
        public String bottomShadow;
        public IconData icon;
        public BgData bg;
        public TextStyleData textStyle;
        public RightExpandData rightExpand;
        public SafetyCheckResult safetyCheckResult;
        public List<SubTitleItem> subTitleList;
        public List<EventNodeV4> eventList;
        public List<OrderComponentsData> safetyModuleItemList;
        public List<ButtonV4> buttonList;
        public List<ButtonV4> buttons;
        public List<BannerData> banner;
    }

    public static class SubTitleItem implements Serializable {
        public String subTitle;
        public String subTitleIcon;
    }

    public static class SafetyCheckResult implements Serializable {
        public String checkResult;
        public String checkDesc;
        public String linkName;
        public String linkUrl;
        public int successCheckNum;
        public int totalCheckNum;
    }
}
