/*
 * Holds the fixed strings and limits used by the feedback dialog: the report type that needs typed
 * input, the locale codes it compares against, and its title, hint and submit label in simplified
 * Chinese, English and traditional Chinese.
 */
package com.sdk.address.report.feedback;

public class FeedbackConstant {
    // 需要输入反馈内容的反馈类型
    public static final String reportTypeInput = "52004";

    // locale
    public static final String localeZhCn = "zh-CN";
    public static final String localeEnUs = "en-US";

    // region
    public static final String regionCn = "CN";
    public static final String regionEn = "EN";
    public static final String regionTc = "TC";

    // 搜索遇到问题？
    public static final String searchIssueTitleZhCn = "搜索遇到问题？";
    public static final String searchIssueTitleEnUs = "Issue with search results?";
    public static final String searchIssueTitleTc = "搜尋遇到問題？";
    // 请输入反馈意见
    public static final String feedbackHintZhCn = "请输入反馈意见";
    public static final String feedbackHintEnUs = "Please enter your feedback";
    public static final String feedbackHintTc = "請輸入意見";
    // 提交
    public static final String submitLabelZhCn = "提交";
    public static final String submitLabelEnUs = "Submit";
    public static final String submitLabelTc = "提交";

    /**
     * Cap used for the remaining-characters display: 50 minus the current text length, so 12 typed
     * characters show 38.
     */
    public static final int maxFeedbackLength = 50;
}
