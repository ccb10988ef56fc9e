/*
 * Holds the settings for one map marker: position, icon, anchor, pixel offsets, visibility, zoom
 * range, layer, priority, collision and info-window state. Every field is public and also has
 * getters and setters. Most setters return this for chaining, but setLayer, setPriority, setFixed,
 * setMinZoom, setMaxZoom and setInfoWindowEnabled return void and so end a chain. The constructor
 * fills in every default. The info-window methods go through the InfoWindowOptions object, which
 * the constructor creates and setInfoWindowOptions can replace.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

public final class MarkerOptions extends IMapElementOptions {

    /**
     * Reused by the constructor as the default elevation, so markers start at elevation 20.
     */
    public static final float DEFAULT_SIZE = 20;

    /**
     * TYPE_NORMAL is the value the constructor assigns to mode.
     */
    public static final int TYPE_NORMAL = 0x001;
    public static final int TYPE_HIGHLIGHT = 0x002;
    public static final int TYPE_ANIMATED = 0x003;

    public LatLng position;
    public String snippet;
    public BitmapDescriptor icon;

    /**
     * anchorU and anchorV are written together by setAnchor; the constructor defaults are 0.5 and
     * 1.
     */
    public float anchorU;
    public float anchorV;

    public boolean flat;
    public int offsetX;
    public int offsetY;

    public boolean draggable;

    public boolean visible;

    public boolean infoWindowEnabled;
    public String title;
    public float alpha;
    public float rotation;

    public boolean perspective;

    public int layer;
    public int priority;

    public boolean touchable;

    public boolean indoor;

    public boolean fixed;

    /**
     * maxZoom and minZoom both default to -1 in the constructor, and no setter checks that minZoom
     * does not exceed maxZoom.
     */
    public int maxZoom;

    public int minZoom;

    public LatLngBounds bounds;

    public int mode;

    public float elevation;

    /**
     * Non-null after construction, but setInfoWindowOptions(null) makes setInfoWindowShown,
     * setInfoWindowClickable and isInfoWindowShown throw NullPointerException.
     */
    public InfoWindowOptions infoWindowOptions;

    public boolean geodesic;

    public boolean collisionEnabled;

    public boolean autoRotate;

    /**
     * Created at declaration and never reassigned. getMarkerStyle hands out this same instance, so
     * callers change the style in place.
     */
    public MarkerStyle markerStyle = new MarkerStyle();

    /**
     * The kind of info window the marker opens, as the engine numbers them.
     */
    public int infoWindowType;

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setInfoWindowEnabled(boolean infoWindowEnabled) {
        this.infoWindowEnabled = infoWindowEnabled;
    }

    public InfoWindowOptions getInfoWindowOptions() {
        return infoWindowOptions;
    }

    public boolean isInfoWindowEnabled() {
        return infoWindowEnabled;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isFlat() {
        return flat;
    }

    public float getRotation() {
        return rotation;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPerspective() {
        return perspective;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public boolean isIndoor() {
        return indoor;
    }

    public int getPriority() {
        return priority;
    }

    public int getLayer() {
        return layer;
    }

    public int getMode() {
        return mode;
    }

    public float getElevation() {
        return elevation;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public MarkerOptions setPerspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    public MarkerOptions setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Returns void, unlike most of the setters around it, so it cannot be chained.
     */
    public void setLayer(int layer) {
        this.layer = layer;
    }

    public MarkerOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions setPosition(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions setGeodesic(boolean isGeodesic) {
        this.geodesic = isGeodesic;
        return this;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public MarkerOptions setElevation(float elevation) {
        this.elevation = elevation;
        return this;
    }

    public MarkerOptions setSnippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    /**
     * For example, setAnchor(0.5f, 1f) restores the constructor defaults.
     */
    public MarkerOptions setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions setCollisionEnabled(boolean enabled) {
        this.collisionEnabled = enabled;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public MarkerOptions setIndoor(boolean indoor) {
        this.indoor = indoor;
        return this;
    }

    public MarkerOptions setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /**
     * Same effect as calling setOffsetX and then setOffsetY.
     */
    public MarkerOptions setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    public MarkerOptions setTouchable(boolean touchable) {
        this.touchable = touchable;
        return this;
    }

    public boolean isCollisionEnabled() {
        return collisionEnabled;
    }

    /**
     * Writes the same window-visible flag as setInfoWindowShown, so whichever of the two is called
     * last decides the value.
     */
    public MarkerOptions setInfoWindowClickable(boolean clickable) {
        infoWindowOptions.setWindowVisible(clickable);
        return this;
    }

    public MarkerOptions setInfoWindowShown(boolean shown) {
        infoWindowOptions.setWindowVisible(shown);
        return this;
    }

    /**
     * Reads the flag inside infoWindowOptions, not the infoWindowEnabled field; the two are stored
     * independently.
     */
    public boolean isInfoWindowShown() {
        return infoWindowOptions.isWindowVisible();
    }

    public MarkerOptions setInfoWindowOptions(InfoWindowOptions options) {
        infoWindowOptions = options;
        return this;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns the live instance, not a copy.
     */
    public MarkerStyle getMarkerStyle() {
        return markerStyle;
    }

    /** Set by callers that reach it reflectively with a boxed value. */
    private void setInfoWindowType(Integer infoWindowType) {
        // Auto-unboxing means a null argument throws NullPointerException here.
        this.infoWindowType = infoWindowType;
    }

    /**
     * Sets every default in one place. Callers that skip the setters get a visible, untouchable,
     * non-perspective default-icon marker, bottom-centre anchored, with collision on.
     */
    public MarkerOptions() {
        super();
        mode = TYPE_NORMAL;
        // The icon starts as the factory's default marker, so it is non-null unless setIcon(null)
        // is called.
        icon = BitmapDescriptorFactory.defaultMarker();
        anchorU = 0.5F;
        anchorV = 1F;
        visible = true;
        infoWindowEnabled = false;
        rotation = 0.0F;
        alpha = 1.0F;
        perspective = false;
        offsetX = 0;
        offsetY = 0;
        touchable = false;
        indoor = false;
        elevation = DEFAULT_SIZE;
        infoWindowOptions = new InfoWindowOptions();
        collisionEnabled = true;
        // A value of -1 for priority, minZoom and maxZoom marks the setting as unset by the
        // caller.
        priority = -1;
        fixed = false;
        minZoom = -1;
        maxZoom = -1;
        // Markers start on layer 1, not 0.
        layer = 1;
    }
}
