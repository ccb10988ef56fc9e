/*
 * Plain data holder for label bubble styling, made of public fields with one getter each, so
 * values can be set directly and read through either. The twelve marker names form a grid of state
 * (normal or focused) by type (1, 2 or default) by density (high or low). Picking one means
 * choosing all three: for example, a focused type-2 bubble on a low-density screen reads
 * focusType2MarkerLowDensity.
 */
package com.didi.map.alpha.maps.internal;

/**
 * Text size, text colours and marker file names of the label bubbles, per state (normal /
 * focused), type (1, 2 or default) and screen density (high / low).
 */
public class LableMarkerConfig {
    public int textSize;
    /**
     * Normal and focused bubbles each have a single text colour, shared by every type and density.
     */
    public int normalTextColor;
    public int focusTextColor;
    /**
     * Names that were never set stay null, and the getters return them as they are, with no
     * fallback to the default type.
     */
    public String normalType1MarkerHighDensity;
    public String normalType2MarkerHighDensity;
    public String normalDefaultMarkerHighDensity;
    public String normalType1MarkerLowDensity;
    public String normalType2MarkerLowDensity;
    public String normalDefaultMarkerLowDensity;
    public String focusType1MarkerHighDensity;
    public String focusType2MarkerHighDensity;
    public String focusDefaultMarkerHighDensity;
    public String focusType1MarkerLowDensity;
    public String focusType2MarkerLowDensity;
    public String focusDefaultMarkerLowDensity;

    public int getTextSize() {
        return textSize;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getFocusTextColor() {
        return focusTextColor;
    }

    public String getNormalType1MarkerHighDensity() {
        return normalType1MarkerHighDensity;
    }

    public String getNormalType2MarkerHighDensity() {
        return normalType2MarkerHighDensity;
    }

    public String getNormalDefaultMarkerHighDensity() {
        return normalDefaultMarkerHighDensity;
    }

    public String getNormalType1MarkerLowDensity() {
        return normalType1MarkerLowDensity;
    }

    public String getNormalType2MarkerLowDensity() {
        return normalType2MarkerLowDensity;
    }

    public String getNormalDefaultMarkerLowDensity() {
        return normalDefaultMarkerLowDensity;
    }

    public String getFocusType1MarkerHighDensity() {
        return focusType1MarkerHighDensity;
    }

    public String getFocusType2MarkerHighDensity() {
        return focusType2MarkerHighDensity;
    }

    public String getFocusDefaultMarkerHighDensity() {
        return focusDefaultMarkerHighDensity;
    }

    public String getFocusType1MarkerLowDensity() {
        return focusType1MarkerLowDensity;
    }

    public String getFocusType2MarkerLowDensity() {
        return focusType2MarkerLowDensity;
    }

    public String getFocusDefaultMarkerLowDensity() {
        return focusDefaultMarkerLowDensity;
    }
}
