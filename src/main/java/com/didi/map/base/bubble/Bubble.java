package com.didi.map.base.bubble;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A bubble on the map: a point with one or more candidate rects around it. BubbleManager shows at
 * most one rect of each bubble, the first that does not collide with bubbles of higher priority.
 */
public class Bubble {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long id = NEXT_ID.getAndIncrement();
    private final MarkerOptions markerOptions;
    private final List<OverlayRect> overlayRects = new ArrayList<>();
    private String tag;
    private int zIndex;
    private int type;
    private int collisionType;
    private int priority;
    private float angle;
    private boolean geoAngle;
    private boolean visible = true;

    public Bubble(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    public long getId() {
        return id;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void position(LatLng position) {
        markerOptions.position(position);
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setCollisionType(int collisionType) {
        this.collisionType = collisionType;
    }

    public int getCollisionType() {
        return collisionType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    /** The angle is in map coordinates (turns with the map) rather than on screen. */
    public void setGeoAngle(boolean geoAngle) {
        this.geoAngle = geoAngle;
    }

    public boolean isGeoAngle() {
        return geoAngle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Puts this rect in place of the bubble's rects. */
    public void updateOverlayRect(OverlayRect overlayRect) {
        synchronized (overlayRects) {
            overlayRects.clear();
            overlayRects.add(overlayRect);
        }
    }

    public int getOverlayRectCnt() {
        synchronized (overlayRects) {
            return overlayRects.size();
        }
    }

    /** The rect at index, or null when there is none. */
    public OverlayRect getOverlayRect(int index) {
        synchronized (overlayRects) {
            return index >= 0 && index < overlayRects.size() ? overlayRects.get(index) : null;
        }
    }

    /** Same as getOverlayRect; rects made by NotingInfoFactory (isV2) are kept in the same list. */
    public OverlayRect getOverlayRectCompatibleV2(int index) {
        return getOverlayRect(index);
    }

    @Override
    public String toString() {
        return "Bubble{id=" + id + ", tag=" + tag + ", position=" + markerOptions.getPosition()
                + ", priority=" + priority + ", visible=" + visible + ", rects=" + getOverlayRectCnt() + "}";
    }

    /**
     * One place the bubble may be drawn: size in pixels, anchor as a fraction of the size, and the
     * opt telling the loader what to draw.
     */
    public static class OverlayRect {
        public final long bubbleId;
        public float anchorX;
        public float anchorY;
        public int width;
        public int height;
        public BaseBubbleBitmapOpt resourcePaths;
        public boolean isV2;
        public NotingInfo noting;

        public OverlayRect(long bubbleId) {
            this.bubbleId = bubbleId;
        }
    }
}
