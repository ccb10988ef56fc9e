/*
 * Holds a collision marker's settings as setters and getters, with an ordered icon list whose
 * first entry CollisionMarker uses for anchor and size. Defaults differ from zero where the fields
 * set them: type 256, visible, clickable, alpha 1, collision on, and show levels 0 to 22. Some
 * setters return void rather than the option, so they cannot be chained.
 */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a marker that gives way to others when they overlap: icons, priority and type.
 */
public class CollisionMarkerOption {
    /**
     * Null means no position: CollisionMarker then places a new overlay at 0,0 and leaves an
     * existing one where it is.
     */
    private LatLng position;
    /**
     * Final and returned as is by getIcons, so callers that change that list change this option's
     * icons.
     */
    private final List<AnchorBitmapDescriptor> icons = new ArrayList<>();
    private int priority;
    private int type = 256;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable = true;
    private float alpha = 1f;
    private boolean is3D;
    private boolean flat;
    private int glandTag;
    private int glandTagGroup;
    private int animationType;
    private long animationDuration;
    private int animationInterpolator;
    private int minShowLevel;
    private int maxShowLevel = 22;
    private float angle;
    private boolean needCollision = true;
    private boolean avoidAnnocation;
    private int groupId;

    /** A stretch of a route, by point indexes, that markers on it belong to. */
    public static class Section {
        public int startIndex;
        public int endIndex;
    }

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

    public CollisionMarkerOption addAnchorBitmap(AnchorBitmapDescriptor icon) {
        // Null icons are dropped here, so indexes count only the icons actually added.
        if (icon != null) {
            icons.add(icon);
        }
        return this;
    }

    /** The icon at index, or null. */
    public AnchorBitmapDescriptor getAnchorBitmap(int index) {
        // Out-of-range indexes give null instead of an exception: with two icons, index 2 or -1
        // returns null.
        return index >= 0 && index < icons.size() ? icons.get(index) : null;
    }

    public CollisionMarkerOption clearAllAnchorBitmap() {
        // Clears the list in place, so a CollisionMarker built from this option keeps its old
        // overlay anchor and size, since setAnchorBitmap returns early on an empty list.
        icons.clear();
        return this;
    }

    /** Markers of one group id (an icon and its text) collide as one. */
    public CollisionMarkerOption setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    public CollisionMarkerOption setNeedCollision(boolean needCollision) {
        this.needCollision = needCollision;
        return this;
    }

    public boolean isNeedCollision() {
        return needCollision;
    }

    public CollisionMarkerOption avoidAnnocation(boolean avoid) {
        this.avoidAnnocation = avoid;
        return this;
    }

    public boolean isAvoidAnnocation() {
        return avoidAnnocation;
    }

    public int getPriority() {
        return priority;
    }

    public CollisionMarkerOption setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * Type and priority stay in the option; CollisionMarker writes neither to its overlay.
     */
    public CollisionMarkerOption setType(int type) {
        this.type = type;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    /**
     * Kept as a float here; CollisionMarker truncates it to an int for the overlay.
     */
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

    public CollisionMarkerOption is3D(boolean is3D) {
        this.is3D = is3D;
        return this;
    }

    public boolean is3D() {
        return is3D;
    }

    public CollisionMarkerOption flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public boolean isFlat() {
        return flat;
    }

    /** Markers whose tags share a group give way to each other. */
    public void setGlandTag(int glandTag) {
        this.glandTag = glandTag;
    }

    public int getGlandTag() {
        return glandTag;
    }

    public void setGlandTagGroup(int glandTagGroup) {
        this.glandTagGroup = glandTagGroup;
    }

    public int getGlandTagGroup() {
        return glandTagGroup;
    }

    /** Appearing animation: type, duration in ms, interpolator. */
    public void setAnimatiomSetting(int type, long duration, int interpolator) {
        this.animationType = type;
        this.animationDuration = duration;
        this.animationInterpolator = interpolator;
    }

    /** The marker shows only at scale levels from min to max. */
    public void setDisplayRegion(int minShowLevel, int maxShowLevel) {
        // Both levels are stored as given, so a minimum above the maximum is kept unchanged.
        this.minShowLevel = minShowLevel;
        this.maxShowLevel = maxShowLevel;
    }

    public int getMinShowLevel() {
        return minShowLevel;
    }

    public int getMaxShowLevel() {
        return maxShowLevel;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    public CollisionMarkerOption alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }
}
