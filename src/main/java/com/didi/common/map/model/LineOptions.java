/*
 * Holds a line's settings through chainable setters that return this, for the map layer to read
 * later through the getters. Defaults are a width of 10, visible true, zero for colours, border
 * and join type, and an empty mutable point list. Texture and multi-colour infos stay null until
 * set. Nothing is checked or copied; every value is stored exactly as given.
 */
package com.didi.common.map.model;

import android.graphics.Bitmap;

import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a line: points, width, colours, border, texture and multi-colour segments.
 */
public class LineOptions extends IMapElementOptions {

    /**
     * Colour of the points from pointIndex on, up to the next info.
     */
    public static class MultiColorLineInfo {
        /**
         * Per the class comment, with infos (0, 2) and (5, 1) on eight points, points 0 to 4 take
         * colorIndex 2 and points 5 to 7 take colorIndex 1.
         */
        public int pointIndex;
        public int colorIndex;

        public MultiColorLineInfo() {
        }

        public MultiColorLineInfo(int pointIndex, int colorIndex) {
            this.pointIndex = pointIndex;
            this.colorIndex = colorIndex;
        }
    }

    /**
     * The list starts as a fresh ArrayList so add works before any setPoints call.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * The width defaults to 10 when width() is never called.
     */
    private double width = 10;
    private int lineColor;
    private int borderColor;
    private int borderWidth;
    private int joinType;
    private Bitmap texture;
    /**
     * Null until set; the array is kept by reference, so later changes to it by the caller show
     * through here.
     */
    private MultiColorLineInfo[] multiColorInfos;
    private double length;
    /**
     * Lines are visible unless setVisible(false) is called; clickable defaults to false.
     */
    private boolean visible = true;
    private boolean clickable;
    private int lineType;
    private boolean arrow;

    /**
     * Appends to whatever list is current. After setPoints, that is the caller's own list, so this
     * writes into it, and it throws if that list is null or cannot be changed.
     */
    public LineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public LineOptions setPoints(List<LatLng> points) {
        // Only the reference is stored, with no copy, so the options and the caller share one
        // list.
        this.points = points;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** The line's drawing type (solid, dashed, dotted...), as the map engine numbers them. */
    public LineOptions lineType(int lineType) {
        this.lineType = lineType;
        return this;
    }

    public LineOptions width(double width) {
        this.width = width;
        return this;
    }

    public double getWidth() {
        return width;
    }

    public LineOptions setColor(int color) {
        this.lineColor = color;
        return this;
    }

    public int getLineColor() {
        return lineColor;
    }

    public LineOptions setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public LineOptions setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /** Draws direction arrows along the line. */
    public LineOptions setArrow(boolean arrow) {
        this.arrow = arrow;
        return this;
    }

    public LineOptions setJoinType(int joinType) {
        this.joinType = joinType;
        return this;
    }

    public int getJoinType() {
        return joinType;
    }

    public LineOptions setTexture(Bitmap texture) {
        this.texture = texture;
        return this;
    }

    public Bitmap getTexture() {
        return texture;
    }

    public LineOptions setMultiColorInfos(MultiColorLineInfo[] multiColorInfos) {
        this.multiColorInfos = multiColorInfos;
        return this;
    }

    public MultiColorLineInfo[] getMultiColorInfos() {
        return multiColorInfos;
    }

    public LineOptions setLength(double length) {
        this.length = length;
        return this;
    }

    public double getLength() {
        return length;
    }

    public LineOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public LineOptions setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * The z-index comes from the base class's element z-index, and this class has no setter of its
     * own for it.
     */
    public int getZIndex() {
        return getElementZIndex();
    }
}
