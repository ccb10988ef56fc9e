/*
 * Extends the base bitmap options with the style, colour and light type a traffic-light bubble is
 * drawn with, plus a marker size and a night flag, all read by RouteTrafficBubbleBitmapLoader.
 */
package com.didi.map.base.bubble;

// 实际bitmap的配置
public class TrafficLightBitmapOpt extends BaseBubbleBitmapOpt {

    /**
     * Backs isNight2 and setNight2; getResourcePaths and the loader call the inherited isNight
     * instead.
     */
    public boolean night;
    public final String colorName;
    public final String styleName;
    public final int lightType;
    /**
     * Stays 0 until setMarkerWidth is called; the loader passes it to getMarkerBitmap.
     */
    public int markerWidth;
    public int markerHeight;

    public TrafficLightBitmapOpt(String firstResourceName, long version, String styleName, int lightType, String colorName) {
        super(firstResourceName, version);
        this.styleName = styleName;
        this.colorName = colorName;
        this.lightType = lightType;
    }

    public String getColorName() {
        return colorName;
    }

    public int getLightType() {
        return lightType;
    }

    public int getMarkerWidth() {
        return markerWidth;
    }

    public int getMarkerHeight() {
        return markerHeight;
    }

    public String getStyleName() {
        return styleName;
    }

    public boolean isNight2() {
        return night;
    }

    public void setNight2(boolean night) {
        this.night = night;
    }

    /**
     * The key joins the base toString, styleName, the isNight result and a trailing '|'; colour
     * name and light type are not part of it.
     */
    @Override
    public String getResourcePaths() {
        return super.toString() + styleName + isNight() + "|";
    }

    public void setMarkerWidth(int markerWidth) {
        this.markerWidth = markerWidth;
    }

    public void setMarkerHeight(int markerHeight) {
        this.markerHeight = markerHeight;
    }
}
