/*
 * Gathers polyline settings through chained setters, plus route fields that are read through
 * getters. The two texture names are static, so setting one changes it for every PolylineOptions
 * in the process, not only this one. Point lists are held by reference: getPoints hands out the
 * live list, and getOriginalPoints falls back to it when no matched points were given.
 */
package com.didi.map.outer.model;

import com.didi.map.base.RouteSectionWithName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Settings of an engine polyline.
 */
public class PolylineOptions {
    /**
     * Static and shared by all instances; each stays null until its setter is called.
     */
    private static String colorTexture;
    private static String arrowTexture;

    /**
     * Final; add and addAll append to it, and getPoints returns this same list.
     */
    private final List<LatLng> points = new ArrayList<>();
    /**
     * A new line defaults to width 10, colour 0, z-index 0, visible, not clickable and alpha 1.
     */
    private float width = 10f;
    private int color;
    private int[] colors;
    private int[] colorIndexes;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;
    private float alpha = 1f;

    /** Sets the colour texture file every new line uses. */
    public static void setColorTexture(String textureName) {
        colorTexture = textureName;
    }

    /** Sets the arrow texture file every new line uses. */
    public static void setArrowTexture(String textureName) {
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
        // Appends to the existing points, and a null list is ignored. Two calls with three points
        // each leave six.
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
        // Both arrays are stored by reference, not copied, so later changes the caller makes show
        // through the getters. Their lengths are not compared.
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

    // Route settings the engine's route line reads.
    private int lineType;
    private int lineCap;
    private long routeId;
    private String textureName;
    private int textureCount;
    private int[][] textureCoords;
    private boolean arrowEnabled;
    private float arrowSpacing;
    private int arrowColor;
    private int borderColor;
    private int connectedPointCount;
    private boolean eraseable;
    private boolean multiColor;
    private boolean navigation;
    private boolean road;
    private boolean selected;
    private boolean transparent;
    /**
     * Starts true, while the other route fields start at 0, false or null.
     */
    private boolean trafficVisible = true;
    private List<LatLng> originalPoints;
    private List<LatLng> polyLinePoints;
    private Map<Integer, Integer> pointIndexMap;
    /** Names of route sections, drawn along the route. */
    public List<RouteSectionWithName> routeSectionNames;

    public int getLineType() {
        return lineType;
    }

    public int getLineCap() {
        return lineCap;
    }

    public long getRouteId() {
        return routeId;
    }

    public String getTextureName() {
        return textureName;
    }

    public int getTextureCount() {
        return textureCount;
    }

    public int[][] getTextureCoords() {
        return textureCoords;
    }

    public boolean isArrowEnabled() {
        return arrowEnabled;
    }

    public float getArrowSpacing() {
        return arrowSpacing;
    }

    public int getArrowColor() {
        return arrowColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getConnectedPointCount() {
        return connectedPointCount;
    }

    public boolean isEraseable() {
        return eraseable;
    }

    public boolean isMultiColor() {
        return multiColor;
    }

    public boolean isNavigation() {
        return navigation;
    }

    public boolean isRoad() {
        return road;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Marks the line as the selected one. */
    public PolylineOptions selected(boolean selected) {
        this.selected = selected;
        return this;
    }

    /** Draws the line see-through. */
    public PolylineOptions transparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public boolean isTrafficVisible() {
        return trafficVisible;
    }

    /** The points as the server matched them; the drawn points when none were given. */
    public List<LatLng> getOriginalPoints() {
        // When originalPoints is null, this returns the live drawn list, so changes made through
        // the result reach the drawn points too.
        return originalPoints != null ? originalPoints : getPoints();
    }

    /** The drawn points after traffic split points were inserted; null before. */
    public List<LatLng> getPolyLinePoints() {
        return polyLinePoints;
    }

    /** Index of each original point among the drawn points; null before split points were inserted. */
    public Map<Integer, Integer> getPointIndexMap() {
        return pointIndexMap;
    }

    /** The color (texture row) of a traffic status: the status is the row of the route texture. */
    public int getColorByStatus(Integer status) {
        // Unboxes the status and uses it as the row index: status 2 gives 2, and a null status
        // gives row 0.
        return status == null ? 0 : status;
    }
}
