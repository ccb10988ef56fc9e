/*
 * Holds scan-screen settings in public fields that are written through a chained Builder. The
 * Builder creates one MNScanConfig up front, and every setter writes straight into it. So a
 * builder used again after build() also changes the config it already returned.
 */
package com.didi.multicode.model;

/**
 * Look of a multi-code scan screen: result point colour, laser line, frame, zoom and the QR grid.
 */
public class MNScanConfig {

    public enum LaserStyle {
        Line, Grid, None
    }

    public String resultPointColor;
    /**
     * Defaults to None; the other fields start as null strings, false flags and zero grid sizes.
     */
    public LaserStyle laserStyle = LaserStyle.None;
    public boolean showAutoZoom;
    public boolean showZoom;
    public boolean zoomEnabledByDefault;
    public boolean supportNonSquareLayout;
    public String scanLineColor;
    public boolean supportLandscape;
    public boolean showFrameHintText;
    public String laserColor;
    public boolean showFrameCorners;
    public boolean showQrGrid;
    public int qrGridHeight;
    public int qrGridRows;
    public int qrGridSpacing;
    public String qrGridTextColor;
    public String qrGridColor;
    public boolean showFrameBorder;

    public String getResultPointColor() {
        return resultPointColor;
    }

    public LaserStyle getLaserStyle() {
        return laserStyle;
    }

    public static class Builder {
        /**
         * Public as well, so callers can read or change the config before calling build().
         */
        public final MNScanConfig config = new MNScanConfig();

        public Builder setResultPointColor(String color) {
            config.resultPointColor = color;
            return this;
        }

        public Builder setLaserStyle(LaserStyle style) {
            // A null style is stored as given, and getLaserStyle then returns null.
            config.laserStyle = style;
            return this;
        }

        public Builder setShowAutoZoom(boolean show) {
            config.showAutoZoom = show;
            return this;
        }

        public Builder setShowZoom(boolean show) {
            config.showZoom = show;
            return this;
        }

        public Builder setZoomEnabledByDefault(boolean enabled) {
            config.zoomEnabledByDefault = enabled;
            return this;
        }

        public Builder setSupportNonSquareLayout(boolean support) {
            config.supportNonSquareLayout = support;
            return this;
        }

        public Builder setScanLineColor(String color) {
            config.scanLineColor = color;
            return this;
        }

        public Builder setSupportLandscape(boolean support) {
            config.supportLandscape = support;
            return this;
        }

        public Builder setShowFrameHintText(boolean show) {
            config.showFrameHintText = show;
            return this;
        }

        public Builder setLaserColor(String color) {
            config.laserColor = color;
            return this;
        }

        public Builder setShowFrameCorners(boolean show) {
            config.showFrameCorners = show;
            return this;
        }

        public Builder setShowQrGrid(boolean show) {
            config.showQrGrid = show;
            return this;
        }

        /** Cell height, rows, spacing, text colour and cell colour of the QR grid. */
        public Builder setQrGridStyle(int height, int rows, int spacing, String textColor, String gridColor) {
            config.qrGridHeight = height;
            config.qrGridRows = rows;
            config.qrGridSpacing = spacing;
            config.qrGridTextColor = textColor;
            config.qrGridColor = gridColor;
            return this;
        }

        public Builder setShowFrameBorder(boolean show) {
            config.showFrameBorder = show;
            return this;
        }

        public MNScanConfig build() {
            // Returns the builder's own instance, not a copy, so a = build() and b = build() give
            // a == b.
            return config;
        }
    }
}
