package com.didi.onehybrid.model;

/**
 * Text and colours of the bar shown when a page leaves for a third-party site.
 */
public class ThirdPageReminderData {

    private final String text;
    private final String textColor;
    private final String startColor;
    private final String endColor;

    public ThirdPageReminderData(String text, String textColor, String startColor, String endColor) {
        this.text = text;
        this.textColor = textColor;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /** Empty text (the built-in reminder string is used), white on an orange gradient. */
    public static ThirdPageReminderData createDefault() {
        return new ThirdPageReminderData("", "#FFFFFF", "#FF8040", "#FC9153");
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getStartColor() {
        return startColor;
    }

    public String getEndColor() {
        return endColor;
    }
}
