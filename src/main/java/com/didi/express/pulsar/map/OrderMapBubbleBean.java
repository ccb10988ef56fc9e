/*
 * Holds the data for an order map bubble as Gson reads it from JSON: a left image with its size
 * style, a main title, a subtitle and a bubble title, plus style blocks for the texts. Each field
 * carries @SerializedName, so its JSON key stays fixed even if the Java field is renamed. The
 * getters and setters store and return the same references. The three nested static classes hold
 * the style blocks, and Gson can build them because they are static and have the default
 * no-argument constructor.
 */
package com.didi.express.pulsar.map;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderMapBubbleBean {

    /**
     * Image address for the left side; a missing or null JSON key leaves it null.
     */
    @SerializedName("leftImage")
    private String leftImage;
    /**
     * Size and corner style for leftImage; it is null when the JSON has no leftImageStyle object.
     */
    @SerializedName("leftImageStyle")
    private LeftImageStyle leftImageStyle;
    @SerializedName("mainTitle")
    private String mainTitle;
    /**
     * Typed as SubTitleStyleDTO, so the main title and the subtitle share one style shape with the
     * highColor set, unlike titleStyle.
     */
    @SerializedName("mainTitleStyle")
    private SubTitleStyleDTO mainTitleStyle;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("subTitleStyle")
    private SubTitleStyleDTO subTitleStyle;
    /**
     * Uses TitleStyleDTO, the only style block here that carries gradientColors and variant.
     */
    @SerializedName("titleStyle")
    private TitleStyleDTO titleStyle;

    /**
     * Declared apart from the other fields but read the same way; it has no style block of its
     * own.
     */
    @SerializedName("bubbleTitle")
    private String bubbleTitle;

    public String getBubbleTitle() {
        return bubbleTitle;
    }

    public void setBubbleTitle(String bubbleTitle) {
        this.bubbleTitle = bubbleTitle;
    }

    public String getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public LeftImageStyle getLeftImageStyle() {
        return leftImageStyle;
    }

    public void setLeftImageStyle(LeftImageStyle leftImageStyle) {
        this.leftImageStyle = leftImageStyle;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public SubTitleStyleDTO getMainTitleStyle() {
        return mainTitleStyle;
    }

    public void setMainTitleStyle(SubTitleStyleDTO mainTitleStyle) {
        this.mainTitleStyle = mainTitleStyle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public SubTitleStyleDTO getSubTitleStyle() {
        return subTitleStyle;
    }

    public void setSubTitleStyle(SubTitleStyleDTO subTitleStyle) {
        this.subTitleStyle = subTitleStyle;
    }

    public TitleStyleDTO getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(TitleStyleDTO titleStyle) {
        this.titleStyle = titleStyle;
    }

    /**
     * Numeric style for the left image. The ints default to 0 when a key is absent, so a value of
     * 0 cannot be told apart from a missing key. A JSON value that is not a whole number, such as
     * 12.5, makes the Gson parse fail.
     */
    public static class LeftImageStyle {

        @SerializedName("cornerRadius")
        private int cornerRadius;
        @SerializedName("height")
        private int height;
        @SerializedName("width")
        private int width;
        /**
         * Text kept next to the image size; it is null when the key is absent.
         */
        @SerializedName("descTitle")
        private String descTitle;

        public int getCornerRadius() {
            return cornerRadius;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getDescTitle() {
            return descTitle;
        }

        public void setDescTitle(String descTitle) {
            this.descTitle = descTitle;
        }
    }

    /**
     * String style values for one text line: color, fontSize, lineHeight and weight, a parallel
     * highColor, highFontSize and highLineHeight set, and iconUrl, arrowUrl and bgColor. Every
     * value stays a string, so sizes and colors must be parsed wherever they are used.
     */
    public static class SubTitleStyleDTO {

        @SerializedName("arrowUrl")
        private String arrowUrl;
        @SerializedName("bgColor")
        private String bgColor;
        @SerializedName("color")
        private String color;
        /**
         * A numeric JSON value such as 14 is still accepted into this String field, because Gson
         * reads a number token as a string when the target type is String.
         */
        @SerializedName("fontSize")
        private String fontSize;
        @SerializedName("highColor")
        private String highColor;
        @SerializedName("highFontSize")
        private String highFontSize;
        @SerializedName("highLineHeight")
        private String highLineHeight;
        @SerializedName("iconUrl")
        private String iconUrl;
        @SerializedName("lineHeight")
        private String lineHeight;
        @SerializedName("weight")
        private String weight;

        public String getArrowUrl() {
            return arrowUrl;
        }

        public void setArrowUrl(String arrowUrl) {
            this.arrowUrl = arrowUrl;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getFontSize() {
            return fontSize;
        }

        public void setFontSize(String fontSize) {
            this.fontSize = fontSize;
        }

        public String getHighColor() {
            return highColor;
        }

        public void setHighColor(String highColor) {
            this.highColor = highColor;
        }

        public String getHighFontSize() {
            return highFontSize;
        }

        public void setHighFontSize(String highFontSize) {
            this.highFontSize = highFontSize;
        }

        public String getHighLineHeight() {
            return highLineHeight;
        }

        public void setHighLineHeight(String highLineHeight) {
            this.highLineHeight = highLineHeight;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getLineHeight() {
            return lineHeight;
        }

        public void setLineHeight(String lineHeight) {
            this.lineHeight = lineHeight;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }

    /**
     * Style block for titleStyle. It shares the base keys with SubTitleStyleDTO but has no
     * highColor set, and it adds gradientColors and variant.
     */
    public static class TitleStyleDTO {

        @SerializedName("arrowUrl")
        private String arrowUrl;
        @SerializedName("bgColor")
        private String bgColor;
        @SerializedName("color")
        private String color;
        @SerializedName("fontSize")
        private String fontSize;
        /**
         * Declared as ArrayList, so Gson builds a mutable list in JSON array order; it is null,
         * not empty, when the key is missing.
         */
        @SerializedName("gradientColors")
        private ArrayList<String> gradientColors;
        @SerializedName("iconUrl")
        private String iconUrl;
        @SerializedName("lineHeight")
        private String lineHeight;
        @SerializedName("variant")
        private String variant;
        @SerializedName("weight")
        private String weight;

        public String getArrowUrl() {
            return arrowUrl;
        }

        public void setArrowUrl(String arrowUrl) {
            this.arrowUrl = arrowUrl;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getFontSize() {
            return fontSize;
        }

        public void setFontSize(String fontSize) {
            this.fontSize = fontSize;
        }

        /**
         * Returns the stored list itself, so any change a caller makes to it shows in this object.
         */
        public ArrayList<String> getGradientColors() {
            return gradientColors;
        }

        /**
         * Keeps the given list by reference, without copying it.
         */
        public void setGradientColors(ArrayList<String> gradientColors) {
            this.gradientColors = gradientColors;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getLineHeight() {
            return lineHeight;
        }

        public void setLineHeight(String lineHeight) {
            this.lineHeight = lineHeight;
        }

        public String getVariant() {
            return variant;
        }

        public void setVariant(String variant) {
            this.variant = variant;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }

}
