/*
 * Builder-style settings for an engine marker: each setter stores its value and returns the same
 * object, so calls chain, and the getters read the values back unchanged. Without any calls, a
 * marker is visible, clickable, has its info window enabled, is fully opaque (alpha 1) and is
 * anchored at u 0.5, v 1.0. A second group of engine settings follows. Of those, clockwise,
 * fixingPointEnable, collisionType, scaleXY, renderOrder and infoWindowOptions have getters but no
 * setter in this class, so they keep their defaults of false, 0 or null.
 */
package com.didi.map.outer.model;

import android.graphics.PointF;

/**
 * Settings of an engine marker.
 */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    /**
     * anchor(u, v) replaces both of these together. No range check is made on either value.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    /**
     * This is an int here, while the polygon and polyline settings keep zIndex as a float.
     */
    private int zIndex;
    private boolean visible = true;
    private boolean clickable = true;
    private boolean draggable;
    private boolean flat;
    /**
     * This starts true, so the info window is enabled until infoWindowEnable(false) is called.
     */
    private boolean infoWindowEnable = true;
    private float rotation;
    private float alpha = 1f;
    private String title;
    private String snippet;
    /**
     * These are whole pixels. getOffset() turns them into a PointF.
     */
    private int offsetX;
    private int offsetY;
    /**
     * This stays null until infoWindowOffset() is called; there is no default offset.
     */
    private PointF infoWindowOffset;

    public MarkerOptions() {
    }

    /**
     * Only the position is set; every other setting keeps the default given by its field.
     */
    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public int getZIndex() {
        return zIndex;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MarkerOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public boolean isFlat() {
        return flat;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        return this;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * The value is stored as given, with no clamping to any range.
     */
    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Both values are replaced together. For example, offset(4, -8) later makes getOffset() return
     * PointF(4.0, -8.0).
     */
    public MarkerOptions offset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public MarkerOptions infoWindowOffset(PointF offset) {
        // The PointF is kept by reference, so changing that object afterwards also changes what
        // getInfoWindowOffset() returns.
        this.infoWindowOffset = offset;
        return this;
    }

    public PointF getInfoWindowOffset() {
        return infoWindowOffset;
    }

    // Engine marker settings.
    private boolean is3D;
    private boolean avoidAnnocation;
    private boolean clockwise;
    private boolean fixingPointEnable;
    private boolean noDistanceScale;
    private int collisionType;
    /**
     * This is carried along with the options but not read by this class.
     */
    private Object tag;
    private PointF scaleXY;
    private RenderOrder renderOrder;
    private InfoWindowOptions infoWindowOptions;

    /** Info window settings of a marker: whether it counts in the best view, and its z-index. */
    public static class InfoWindowOptions {
        /**
         * These are public fields, so callers set them directly on the object returned by
         * getInfoWindowOptions(), which is null unless that object has been assigned.
         */
        public boolean bestViewInclude;
        public int infoWindowZindex;
    }

    public MarkerOptions is3D(boolean is3D) {
        this.is3D = is3D;
        return this;
    }

    public boolean is3D() {
        return is3D;
    }

    public MarkerOptions avoidAnnocation(boolean avoid) {
        this.avoidAnnocation = avoid;
        return this;
    }

    public boolean isAvoidAnnocation() {
        return avoidAnnocation;
    }

    public boolean isClockwise() {
        return clockwise;
    }

    public boolean isFixingPointEnable() {
        return fixingPointEnable;
    }

    /**
     * Despite the set prefix, this returns this like the other setters, so it can sit in the same
     * chain.
     */
    public MarkerOptions setNoDistanceScale(boolean noDistanceScale) {
        this.noDistanceScale = noDistanceScale;
        return this;
    }

    public boolean isNoDistanceScale() {
        return noDistanceScale;
    }

    public int getCollisionType() {
        return collisionType;
    }

    public MarkerOptions setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public PointF getScaleXY() {
        return scaleXY;
    }

    public RenderOrder getRenderOrder() {
        return renderOrder;
    }

    public InfoWindowOptions getInfoWindowOptions() {
        return infoWindowOptions;
    }

    /** The icon's offset in pixels. */
    public PointF getOffset() {
        // A new PointF is built on each call from the int offsets, so editing the result leaves
        // these options unchanged.
        return new PointF(offsetX, offsetY);
    }
}
