package com.didi.common.map.model;

import android.graphics.Color;

import com.didi.common.map.internal.IMapElementOptions;

/**
 * Builder-style circle settings. Setters return this for chaining, except setDashed. Defaults are
 * stroke width -1, white stroke and fill, and precision 100.
 */
public final class CircleOptions extends IMapElementOptions {

    public static final int DEFAULT_PRECISION = 100;// default drawing precision

    public LatLng center;
    public double radius = 0.0;
    public float strokeWidth = -1;
    public int strokeColor = Color.WHITE;
    public int fillColor = Color.WHITE;
    public int zIndex;
    public boolean dashed = false;
    public int precision = DEFAULT_PRECISION;

    /**
     * set Center
     *
     * @param center
     * @return
     */
    public CircleOptions setCenter(LatLng center) {
        this.center = center;
        return this;
    }

    /**
     * set fill color
     *
     * @param color 0xaarrggbb
     * @return
     */
    public CircleOptions setFillColor(int color) {
        this.fillColor = color;
        return this;
    }

    /**
     * getPrecision
     * @return
     */
    public int getPrecision() {
	    return precision;
    }

    /**
     * get center
     *
     * @return
     */
    public LatLng getCenter() {
        return center;
    }

    /**
     * get color
     *
     * @return
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * get radius
     *
     * @return
     */
    public double getRadius() {
        return radius;
    }

    /**
     * get stroke color
     *
     * @return
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * get stroke width
     *
     * @return float
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * get isDashed
     *
     * @return boolean
     */
    public boolean isDashed() {
        return dashed;
    }

    /**
     * 设置半径
     *
     * @param radius (地图上显示的半径的像素)
     * @return
     */

    public CircleOptions setRadius(double radius) {
        this.radius = radius;
        return this;
    }

    /**
     * 根据指定地图缩放级别及实际半径计算用于绘制的在地图上的像素
     * @param radiusInMeter 单位：米
     * @param center 圆心
     * @return
     */

    public CircleOptions setRadiusInMeters(double radiusInMeter, LatLng center) {
        // Without a center the meter value is stored as the radius unconverted.
        if (center == null) {
            this.radius = radiusInMeter;
            return this;
        }
        // Divides by the ground resolution at zoom 20 at the center's latitude, then by 10. At the
        // equator metersPerPixel(20, 0) ≈ 40076000 / (1048576 * 256) ≈ 0.1493 m, so 100 m gives
        // 100 / 0.1493 / 10 ≈ 67.0.
        this.radius = radiusInMeter / metersPerPixel(20, center.latitude) / 10;
        return this;
    }

    /**
     * Meters per pixel for 256-pixel tiles at zoom z and latitude L in degrees, from a 40,076,000
     * m equator. It scales with cos(L), so at 60° it is half the equator value. Near ±90 it
     * approaches zero and the derived radius grows very large.
     */
    public static double metersPerPixel(double z, double L) {
       return 4.0076E07 / (Math.pow(2.0, z) * 256.0) * Math.cos(L * Math.PI / 180.0);
    }

    /**
     * 设置画圆的精度，值越大越精确，默认为 100，一般不需要设置
     *
     * @param precision
     * @return
     */

    public CircleOptions setPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    /**
     * set dashed
     *
     * @param dashed
     */
    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }

    /**
     * set stroke color
     *
     * @param strokeColor 0xaarrggbb
     * @return
     */
    public CircleOptions setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    /**
     * set the width of circle line
     *
     * @param strokeWidth
     * @return
     */
    public CircleOptions setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
