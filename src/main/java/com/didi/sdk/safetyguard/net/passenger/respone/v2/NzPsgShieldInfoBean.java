/*
 * Describes, as a Gson model, the shield info shown to passengers: title and subtitle texts and
 * colors, the shield icon and its colors, a link action, buttons, subtitle items, a repeating
 * marquee, the risk level and display timing. The type nests into itself, because both a button's
 * click items and a marquee's content are lists of further shield info beans, so one reply can
 * carry a tree of panels. The MODE constants are the values that NzDashboardResponse compares its
 * own mode field against.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.didi.sdk.safetyguard.net.BaseShieldInfoBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NzPsgShieldInfoBean extends BaseShieldInfoBean {
    // 标题文案
    @SerializedName("title")
    public String title;

    // 副标题文案
    @SerializedName("subTitle")
    public String subTitle;

    // 标题颜色
    @SerializedName("titleColor")
    public String titleColor;

    // 副标题颜色
    @SerializedName("subTitleColor")
    public String subTitleColor;

    @SerializedName("bgColor")
    public String bgColor;

    @SerializedName("bgColorV2")
    public String bgColorV2;

    @SerializedName("linkAction")
    public LinkAction linkAction;

    @SerializedName("shieldColor")
    public String shieldColor;

    @SerializedName("shieldColorV2")
    public String shieldColorV2;

    /**
     * Read from the JSON key shieldIconClient, which differs from the field name.
     */
    @SerializedName("shieldIconClient")
    public String shieldIcon;

    @SerializedName("shieldAnimationIcon")
    public String shieldAnimationIcon;

    @SerializedName("subTitleItems")
    public List<SubTitle> subTitleItems;

    @SerializedName("buttons")
    public List<Button> buttons;

    /**
     * An absent key leaves this at 0, which equals MODE_NZ.
     */
    @SerializedName("mode")
    public int mode;

    @SerializedName("level")
    public int level;

    @SerializedName("borderColorV2")
    public String borderColorV2;

    @SerializedName("highRiskId")
    public String highRiskId;

    /**
     * NzDashboardResponse.isNzMode and isV3Mode test their mode field against MODE_NZ and MODE_V3.
     */
    public static final int MODE_NZ = 0;
    public static final int MODE_ESCORT = 1;
    public static final int MODE_V3 = 2;
    
    // 楼层源，0为NZ,1为G7,2为内容
    public static final int SOURCE_NZ = 0;
    public static final int SOURCE_GUARD = 1;
    public static final int SOURCE_CONTENT = 2;
    
    @SerializedName("repeat")
    public VerticalMarquee repeat;

    // 风险等级：0-无风险，1-低风险，2-中风险，3-高风险，4-重大风险
    @SerializedName("riskLevel")
    public int riskLevel;

    // 展示时长(s),0则一直展示
    @SerializedName("showDuration")
    public int showDuration;

    // 闪光，type=1常规 type=2常规 + G7
    @SerializedName("animationType")
    public int animationType;

    /**
     * Declared as a long, so unlike the int timing fields it can hold values beyond the int range.
     */
    @SerializedName("countdown")
    public long countdown;



    public static class SubTitle {
        @SerializedName("icon")
        public String icon;

        @SerializedName("text")
        public String text;
    }

    public static class Button {
        @SerializedName("text")
        public String text;

        @SerializedName("textColor")
        public String textColor;

        @SerializedName("bgColor")
        public String bgColor;

        @SerializedName("bgEndColor")
        public String bgEndColor;

        @SerializedName("buttonValue")
        public int buttonValue;

        /**
         * Read from the onClick key; each entry is a full shield info bean, so buttons nest
         * further beans.
         */
        @SerializedName("onClick")
        public List<NzPsgShieldInfoBean> NzPsgShieldInfoBeanList;

        @SerializedName("hasAnimation")
        public int hasAnimation;

        @SerializedName("reportKey")
        public String reportKey;

        @SerializedName("clickAction")
        public String clickAction;

        @SerializedName("borderColor")
        public String borderColor;
    }

    public static class LinkAction {
        @SerializedName("h5Title")
        public String h5Title;

        /**
         * Gson leaves this at 0 when the key is absent.
         */
        @SerializedName("linkId")
        public int linkId;

        @SerializedName("linkUrl")
        public String linkUrl;

        @SerializedName("functionKey")
        public String functionKey;
    }

    // 公告垂直跑马灯
    public static class VerticalMarquee {
        /**
         * Read from the content key; each marquee entry is itself a shield info bean.
         */
        @SerializedName("content")
        public List<NzPsgShieldInfoBean> verticalMarquee;

        /**
         * An int flag rather than a boolean, so the JSON must send a number here.
         */
        @SerializedName("isLoop")
        public int isLoop;

        // 播放间隔:秒
        @SerializedName("showTime")
        public int showTime;
    }

    /**
     * An int flag that stays 0 when the key is missing.
     */
    @SerializedName("showHalfPanel")
    public int showHalfPanel;

    // 盾牌的边框颜色
    @SerializedName("shieldBorderColor")
    public String shieldBorderColor;

    // 盾牌的阴影颜色
    @SerializedName("shadowColorClient")
    public String shadowColor;

    // 更多
    @SerializedName("moreIcon")
    public String moreIcon;

    // uiType:0-盾牌维持常规展示，>0 盾牌则为动画icon
    @SerializedName("uiType")
    public int uiType;

    @SerializedName("afterImage")
    public String afterImage;

    @SerializedName("beforeImage")
    public String beforeImage;

    // 录制参数：开始时间(秒)
    @SerializedName("videoTiming")
    public int videoTiming;

    // 0: global, 1: android, 2: ios
    @SerializedName("phoneType")
    public int phoneType;
}
