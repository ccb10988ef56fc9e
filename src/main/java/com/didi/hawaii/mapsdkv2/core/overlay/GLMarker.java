/*
 * Holds a map marker's state on the UI side and mirrors it into the engine through mMapCanvas. The
 * constructor copies an Option, and onAdded creates the engine marker and keeps the returned id in
 * markerId. After that, each setter changes a field and calls push, which hands a render task to
 * the base view's set() so that updateMarker later sends all values at once. onUpdateOption
 * re-reads a whole Option and sends it immediately. getScreenBound works out the on-screen
 * rectangle from the same fields.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

/**
 * A marker: a texture at a position with anchor, scale, offset, angle and the engine's marker
 * flags. Changes are kept here and sent to the engine's marker on the render thread.
 */
public class GLMarker extends GLOverlayView {
    /** Remembers the last position asked for, null included, and how often it was asked. */
    public static final class PositionTracker {
        @Nullable
        public LatLng last;
        public int updates;

        /**
         * Synchronized so that the value and the count change together; the count also grows when
         * the same or a null position is given.
         */
        public synchronized void update(@Nullable LatLng position) {
            last = position;
            updates++;
        }
    }

    @NonNull
    public final LatLngSafe center = new GLView.LatLngSafe();
    public final PositionTracker positionTracker = new PositionTracker();
    @Nullable
    public Texture texture;
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float offsetX;
    public float offsetY;
    public int fixPosX;
    public int fixPosY;
    public float angle;
    public boolean isClockwise;
    public boolean isFlat;
    public boolean isFixPosition;
    public boolean isFastLoad;
    public boolean isAvoidAnno;
    public boolean isOrthographicProject;
    public boolean is2DGround;
    @Nullable
    public LatLngBounds groundBounds;
    public int bubbleId;
    public boolean forceLoad;
    /**
     * Stays -1 until onAdded stores the engine's id; onRemove sets it to -2.
     */
    public long markerId = -1L;

    public GLMarker(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
        update(option);
    }

    /** Takes the option's values. */
    public void update(@NonNull Option option) {
        // Option keeps longitude and latitude separately; they are put back together here as
        // latitude, longitude.
        center.set(new LatLng(option.latitude, option.longitude));
        texture = option.texture;
        anchorX = option.anchorX;
        anchorY = option.anchorY;
        scaleX = option.scaleX;
        scaleY = option.scaleY;
        offsetX = option.offsetX;
        offsetY = option.offsetY;
        angle = option.angle;
        isClockwise = option.clockwise;
        isFlat = option.flat;
        isAvoidAnno = option.avoidAnnotation;
        isFixPosition = option.fixingPointEnable;
        // zIndex, alpha, visible and clickable are base-class fields, so update also resets them
        // from the option.
        zIndex = option.zIndex;
        alpha = option.alpha;
        visible = option.visible;
        clickable = option.clickable;
    }

    @Override
    public void onAdded() {
        // A null texture is sent as an empty name. The engine z-index is derived from the layer
        // plus zIndex, and the returned id is what all later calls use.
        markerId = mMapCanvas.addMarker(center.getLatitude(), center.getLongitude(),
                texture != null ? texture.getName() : "",
                anchorX, anchorY, scaleX, scaleY,
                offsetX, offsetY, fixPosX, fixPosY, angle, isClockwise, isFlat, isFixPosition,
                isFastLoad, isAvoidAnno, isOrthographicProject,
                GLOverlayView.calculateTrueZIndex(mLayer, zIndex),
                alpha, visible, is2DGround, groundBounds, isClickable());
    }

    @Override
    public void onRemove() {
        long id = markerId;
        // The id is read before markerId changes, so the engine removes the right marker, and
        // later calls carry -2.
        markerId = -2L;
        mMapCanvas.removeMarker(id);
    }

    @Override
    public void onSetAlpha(float alpha) {
        mMapCanvas.setMarkerAlpha(markerId, alpha);
    }

    @Override
    public void onSetVisible(boolean visible) {
        mMapCanvas.setMarkerVisible(markerId, visible);
    }

    @Override
    public void onUpdateOption(@NonNull GLOverlayView.Option option) {
        // Base-class options of any other type are ignored, so neither the fields nor the engine
        // change.
        if (option instanceof Option) {
            update((Option) option);
            updateMarker();
        }
    }

    /** Sends every value to the engine's marker. */
    public void updateMarker() {
        // Same values as addMarker except visible, which goes through onSetVisible instead.
        mMapCanvas.updateMarker(markerId, center.getLatitude(), center.getLongitude(),
                texture != null ? texture.getName() : "",
                anchorX, anchorY, scaleX, scaleY,
                offsetX, offsetY, fixPosX, fixPosY, angle, isClockwise, isFlat, isFixPosition,
                isFastLoad, isAvoidAnno, isOrthographicProject,
                GLOverlayView.calculateTrueZIndex(mLayer, zIndex),
                alpha, is2DGround, groundBounds, isClickable());
    }

    /**
     * Defers the send: the render task calls updateMarker when it runs, so it sends whatever the
     * fields hold at that moment.
     */
    private void push() {
        set(new RenderTask() {
            @Override
            public void run() {
                updateMarker();
            }
        });
    }

    @NonNull
    public LatLng getPosition() {
        return center.get();
    }

    public void setPosition(LatLng position) {
        // Recorded before the checks below, so null and unchanged positions are counted too.
        positionTracker.update(position);
        // A null or unchanged position leaves the marker as it is and queues no render task.
        if (position == null || center.isSameAs(position)) {
            return;
        }
        center.set(position);
        push();
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        push();
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        push();
    }

    public void setAvoidAnnocation(boolean avoid) {
        isAvoidAnno = avoid;
        push();
    }

    public void setFixPosition(int x, int y) {
        fixPosX = x;
        fixPosY = y;
        push();
    }

    public void setForceLoad(boolean forceLoad) {
        // Only stored: neither addMarker nor updateMarker is given this flag.
        this.forceLoad = forceLoad;
    }

    public void setGroundIcon(LatLngBounds bounds, Texture texture) {
        // Nothing in this class sets is2DGround back to false once it is set here.
        is2DGround = true;
        groundBounds = bounds;
        this.texture = texture;
        push();
    }

    public void setOffset(@NonNull PointF offset) {
        offsetX = offset.x;
        offsetY = offset.y;
        push();
    }

    public void setScale(@NonNull PointF scale) {
        scaleX = scale.x;
        scaleY = scale.y;
        push();
    }

    @Nullable
    public Texture getTexture() {
        return texture;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
        push();
    }

    /** The marker's rectangle on screen, from its position, texture size, anchor and scale. */
    @Nullable
    public RectF getScreenBound() {
        // Read once so the null check and the size reads use the same texture even if the field is
        // replaced meanwhile.
        Texture t = texture;
        if (t == null || t.getBitmap() == null) {
            return null;
        }
        // Example: point (100, 200), a 40x20 bitmap, scale 1, anchor 0.5/0.5, zero offset gives
        // left 80 and top 190, so the rectangle is (80, 190, 120, 210).
        float[] p = mMapCanvas.latLngToScreen(center.get());
        float w = t.getBitmap().getWidth() * scaleX;
        float h = t.getBitmap().getHeight() * scaleY;
        float left = p[0] - anchorX * w + offsetX;
        float top = p[1] - anchorY * h + offsetY;
        return new RectF(left, top, left + w, top + h);
    }

    /** Pins the marker to a screen point instead of its position. */
    public void setScreenPosition(Point screenPos) {
        // A null point is ignored. The flag is set before setFixPosition pushes, so a single
        // render task carries both the flag and the point.
        if (screenPos != null) {
            isFixPosition = true;
            setFixPosition(screenPos.x, screenPos.y);
        }
    }

    /** Options of a marker. Positions are given longitude first. */
    public static class Option extends GLOverlayView.Option {
        public double longitude;
        public double latitude;
        @Nullable
        public Texture texture;
        public float anchorX = 0.5f;
        public float anchorY = 0.5f;
        public float scaleX = 1f;
        public float scaleY = 1f;
        public float offsetX;
        public float offsetY;
        public float angle;
        public boolean clockwise;
        public boolean flat;
        public boolean avoidAnnotation;
        public boolean fixingPointEnable;

        /**
         * Longitude comes first here, the reverse of LatLng's order.
         */
        public void setPosition(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public void setTexture(@Nullable Texture texture) {
            this.texture = texture;
        }

        public void setAnchor(float x, float y) {
            anchorX = x;
            anchorY = y;
        }

        public void setScale(float x, float y) {
            scaleX = x;
            scaleY = y;
        }

        public void setOffset(float x, float y) {
            offsetX = x;
            offsetY = y;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setClockwise(boolean clockwise) {
            this.clockwise = clockwise;
        }

        public void setFlat(boolean flat) {
            this.flat = flat;
        }

        public void setAvoidAnnotation(boolean avoidAnnotation) {
            this.avoidAnnotation = avoidAnnotation;
        }

        /**
         * Stored as the base option's z index, which update later copies into the marker's zIndex.
         */
        public void setZOrder(int zOrder) {
            setZIndex(zOrder);
        }

        public void setFixingPointEnable(boolean enable) {
            this.fixingPointEnable = enable;
        }
    }
}
