/*
 * Gson fills the board's strings and four lists: buttons, driver figures, carousel pictures and
 * risk columns. All of them except the buttons use nested types declared below. The four getters
 * hand back fields unchanged, so absent keys give null through them, and the carousel getter
 * returns the list itself, not a copy.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard payload part "TopBoard", filled by Gson: the head of the older dashboards (title,
 * state colour, buttons, driver figures, carousel pictures and the escort risk columns).
 */
public class TopBoard implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("subTitle")
    public String subTitle;
    @SerializedName("color")
    public String color;
    @SerializedName("icon")
    public String icon;
    @SerializedName("versionName")
    public String versionName;
    @SerializedName("safetyStatus")
    public String safetyStatus;
    @SerializedName("introduceText")
    public String introduceText;
    @SerializedName("introduceLink")
    public String introduceLink;
    @SerializedName("buttons")
    public List<NzButton> buttons;
    @SerializedName("driverData")
    public List<DriverData> driverData;
    @SerializedName("carouselPictures")
    public List<Banner> carouselPictures;
    @SerializedName("exceptionColumn")
    public List<ExceptionColumn> exceptionColumn;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSafetyStatus() {
        return safetyStatus;
    }

    public List<Banner> getCarouselPictures() {
        return carouselPictures;
    }

    /**
     * One driver figure: a value string and its caption. Both are kept as text, so nothing is
     * parsed as a number.
     */
    public static class DriverData implements Serializable {
        @SerializedName("data")
        public String data;
        @SerializedName("title")
        public String title;
    }

    /**
     * Gson matches this field by the annotation's key pictureLink, so the different case of the
     * Java name picturelink does not affect parsing. Code that reads the picture must use the
     * lowercase spelling.
     */
    public static class Banner implements Serializable {
        @SerializedName("pictureLink")
        public String picturelink;
        @SerializedName("jumpLink")
        public String jumpLink;
    }

    /**
     * One risk column: a times string, a risk name and a colour string.
     */
    public static class ExceptionColumn implements Serializable {
        @SerializedName("times")
        public String times;
        @SerializedName("riskName")
        public String riskName;
        @SerializedName("color")
        public String color;
    }
}
