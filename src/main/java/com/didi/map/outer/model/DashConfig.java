/*
 * Dash style for a line: color, dash length and gap length, plus a flag that tells whether the
 * values came from the no-argument constructor. DEFAULT is one shared instance with all values
 * zero.
 */
package com.didi.map.outer.model;

public class DashConfig {
    public static final DashConfig DEFAULT = new DashConfig();
    public final int color;
    public final float dashLength;
    public final float gapLength;
    /**
     * Only the no-argument constructor leaves this true.
     */
    public boolean defaulted = true;

    public DashConfig() {
        this.color = 0;
        this.dashLength = 0.0F;
        this.gapLength = 0.0F;
    }

    /**
     * Clears defaulted even for zero values, so new DashConfig(0, 0, 0) reports isDefaulted() as
     * false.
     */
    public DashConfig(int color, float dashLength, float gapLength) {
        this.color = color;
        this.dashLength = dashLength;
        this.gapLength = gapLength;
        this.defaulted = false;
    }

    public int getColor() {
        return this.color;
    }

    public float getDashLength() {
        return this.dashLength;
    }

    public float getGapLength() {
        return this.gapLength;
    }

    public boolean isDefaulted() {
        return this.defaulted;
    }
}
