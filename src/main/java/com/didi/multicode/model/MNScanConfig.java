/*
 * Holds the display options of a scan screen, filled through the nested Builder; laserStyle starts
 * as None and resultPointColor as null.
 */
package com.didi.multicode.model;

/**
 * Look of a multi-code scan screen: result point colour and laser line style.
 */
public class MNScanConfig {

    public enum LaserStyle {
        Line, Grid, None
    }

    public String resultPointColor;
    public LaserStyle laserStyle = LaserStyle.None;

    public String getResultPointColor() {
        return resultPointColor;
    }

    public LaserStyle getLaserStyle() {
        return laserStyle;
    }

    public static class Builder {
        /**
         * build() returns this same instance, not a copy, so setters called after build still
         * change the config already returned.
         */
        public final MNScanConfig config = new MNScanConfig();

        public Builder setResultPointColor(String color) {
            config.resultPointColor = color;
            return this;
        }

        public Builder setLaserStyle(LaserStyle style) {
            config.laserStyle = style;
            return this;
        }

        public MNScanConfig build() {
            return config;
        }
    }
}
