/*
 * Holds layout settings for a marker's info window as plain public fields with matching getters
 * and setters: width and height bounds, margin, anchor, and enabled and expanded flags.
 */
package com.didi.common.map.model;

public final class MarkerInfoWindowOptions {

    /**
     * Defaults are set per instance. Setters store any value as given, so a minimum above the
     * maximum or a negative margin is not rejected.
     */
    public int maxWidth = 100000;
    public boolean enabled = true;
    public boolean expanded = false;
    public int margin = 10;
    public int minWidth = -1;
    public int minHeight = -1;
    /**
     * Both anchors start at 0.5. setAnchorU and setAnchorV change them one at a time.
     */
    public float anchorU = 0.5F, anchorV = 0.5F;

    //----- Getter and Setter ----

    public float getAnchorU() {
        return anchorU;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMargin() {
        return margin;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setAnchorU(float aU) {
        this.anchorU = aU;
    }

    public void setAnchorV(float aV) {
        this.anchorV = aV;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }
}
