package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of an engine polyline.
 */
public class PolylineOptions {
    private static String colorTexture;
    private static String arrowTexture;

    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    private int color;
    private int[] colors;
    private int[] colorIndexes;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;
    private float alpha = 1f;

    /** Sets the colour texture file every new line uses. */
    public static void o0(String textureName) {
        colorTexture = textureName;
    }

    /** Sets the arrow texture file every new line uses. */
    public static void n0(String textureName) {
        arrowTexture = textureName;
    }

    public static String getColorTexture() {
        return colorTexture;
    }

    public static String getArrowTexture() {
        return arrowTexture;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(List<LatLng> points) {
        if (points != null) {
            this.points.addAll(points);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public PolylineOptions colors(int[] colors, int[] indexes) {
        this.colors = colors;
        this.colorIndexes = indexes;
        return this;
    }

    public int[] getColors() {
        return colors;
    }

    public int[] getColorIndexes() {
        return colorIndexes;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public PolylineOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }
}
