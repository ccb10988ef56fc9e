package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a marker that gives way to others when they overlap: icons, priority and type.
 */
public class CollisionMarkerOption {
    private LatLng position;
    private final List<AnchorBitmapDescriptor> icons = new ArrayList<>();
    private int priority;
    private int type = 256;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable = true;
    private float alpha = 1f;

    public CollisionMarkerOption(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public CollisionMarkerOption position(LatLng position) {
        this.position = position;
        return this;
    }

    public List<AnchorBitmapDescriptor> getIcons() {
        return icons;
    }

    public CollisionMarkerOption addIcon(AnchorBitmapDescriptor icon) {
        if (icon != null) {
            icons.add(icon);
        }
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public CollisionMarkerOption priority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getType() {
        return type;
    }

    public CollisionMarkerOption type(int type) {
        this.type = type;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public CollisionMarkerOption zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public CollisionMarkerOption visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public CollisionMarkerOption clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public CollisionMarkerOption alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }
}
