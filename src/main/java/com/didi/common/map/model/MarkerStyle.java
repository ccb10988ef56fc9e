package com.didi.common.map.model;

/**
 * The style value of a marker: MarkerOptions keeps the wanted one and Marker copies it to the
 * options it draws with.
 */
public class MarkerStyle {
    private int styleValue;

    public int getStyleValue() {
        return styleValue;
    }

    public void setStyleValue(int styleValue) {
        this.styleValue = styleValue;
    }
}
