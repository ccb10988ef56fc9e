package com.didi.nav.driving.sdk.base.map.text;

/**
 * Returned by measure; TextMarkerView shows text and sets its text view to width.
 */
public class StrategyResult {
    public String text;
    public int width;

    public StrategyResult(String text, int width) {
        this.text = text;
        this.width = width;
    }
}
