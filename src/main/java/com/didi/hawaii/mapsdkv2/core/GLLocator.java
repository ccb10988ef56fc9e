/*
 * Holds the state of the location marker: position, heading, rotate mode, gesture flags, textures,
 * accuracy circle, aoi values and an info window that follows the position. Every move method
 * passes through updatePosition, which sets the position and moves the info window with it.
 * Animation flags and speeds are accepted, but the move takes effect at once. Screen and
 * geographic bounds come from projecting the position through the map canvas and centering the
 * icon bitmap's size on it. It sits in the common layer as a single instance, starts hidden, and
 * reports z-index changes to the navigation-mode listener.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

import java.util.List;

/**
 * The location marker of the map: position, heading, icon and compass textures, accuracy circle,
 * rotate mode and an optional info window. Moves are applied at once (the stand-in engine draws
 * no animation frames).
 */
public class GLLocator extends GLOverlayView {
    /** Told the locator's z-index when navigation mode changes it. */
    public interface OnNaviModeChangeListener {
        void onNaviModeChange(int locatorZIndex);
    }

    @NonNull
    public final MapEngine engine;
    @NonNull
    public LatLng position = new LatLng(0, 0);
    public float angle;
    public int rotateMode;
    public boolean rotateEnabled = true;
    public boolean tiltGesturesEnabled = true;
    public boolean strokeAnimEnabled;
    public boolean animating;
    @Nullable
    public LatLng accuracyCenter;
    public float accuracyRadius;
    public float aoiRadius;
    public float aoiAlpha;
    public float aoiMoveDuration;
    public boolean trackingEnabled;
    @Nullable
    public Texture iconTexture;
    @Nullable
    public Texture breathTexture;
    /**
     * Set by setCompassTextures in the order back, north, south, east, west.
     */
    @Nullable
    public Texture[] compassTextures;
    @Nullable
    public IGLInfoWindow infoWindow;
    public boolean infoWindowVisible;
    @Nullable
    public OnNaviModeChangeListener naviModeChangeListener;

    public GLLocator(@NonNull GLViewManager viewManager, @NonNull MapEngine engine) {
        super(viewManager, new Option(), GLOverlayLayer.c, true);
        this.engine = engine;
        // Assigned directly after super, overriding the Option's visible default, so no render
        // task is queued for it.
        this.visible = false;
    }

    public void setOnNaviModeChangeListener(@Nullable OnNaviModeChangeListener listener) {
        this.naviModeChangeListener = listener;
    }

    @NonNull
    public LatLng getPosition() {
        return position;
    }

    /**
     * Every move method and setPosition route through here, which keeps the info window at the
     * marker's position.
     */
    public void updatePosition(@NonNull LatLng latLng) {
        this.position = latLng;
        if (infoWindow != null) {
            infoWindow.setPosition(latLng);
        }
    }

    public void moveTo(boolean animated, @NonNull LatLng latLng, float speed) {
        // The position changes immediately whatever animated and speed are.
        updatePosition(latLng);
    }

    public void moveToAoi(boolean animated, @NonNull LatLng latLng, float desireRadius, float aoiRadius, float aoiAlpha, float aoiSpeed) {
        // Only aoiRadius and aoiAlpha are stored before the immediate move; desireRadius and
        // aoiSpeed do not affect the result.
        this.aoiRadius = aoiRadius;
        this.aoiAlpha = aoiAlpha;
        updatePosition(latLng);
    }

    /** Moves along the path to its last point, then takes the desired heading. */
    public void animateAlongPath(boolean animated, @NonNull List<LatLng> points, float desireLat, float desireLng,
                                 float aoiRadius, float desireAngle, float aoiAlpha) {
        this.aoiRadius = aoiRadius;
        this.aoiAlpha = aoiAlpha;
        // Only the last point is applied; with an empty list the position stays, but the heading
        // is still set to desireAngle.
        if (!points.isEmpty()) {
            updatePosition(points.get(points.size() - 1));
        }
        setAngle(desireAngle);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void stopAnimation() {
        animating = false;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setPosition(@NonNull LatLng latLng) {
        updatePosition(latLng);
    }

    public int getRotateMode() {
        return rotateMode;
    }

    public void setRotateMode(int mode) {
        this.rotateMode = mode;
    }

    public void setRotateEnabled(boolean enabled) {
        this.rotateEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        this.tiltGesturesEnabled = enabled;
    }

    public void setStrokeAnimEnabled(boolean enabled) {
        this.strokeAnimEnabled = enabled;
    }

    public void setAccuracyCircle(@Nullable LatLng center, float radius) {
        this.accuracyCenter = center;
        this.accuracyRadius = radius;
    }

    public void setAoiParams(float aoiRadius, float alpha, float moveDuration) {
        this.aoiRadius = aoiRadius;
        this.aoiAlpha = alpha;
        this.aoiMoveDuration = moveDuration;
    }

    /** Turns the tracking effect on or off; true when it is on afterwards. */
    public boolean setTrackingEffect(boolean isCircle, LatLng center, float farRadius, float lineWidth, int toColor,
                                     int fromColor, boolean enable, long desireInterval, long historyHoldTime) {
        // Only the enable flag is kept, and the returned value is that flag.
        this.trackingEnabled = enable;
        return trackingEnabled;
    }

    public void setIconTexture(@Nullable Texture texture) {
        this.iconTexture = texture;
    }

    @Nullable
    public Texture getIconTexture() {
        return iconTexture;
    }

    public void setBreathTexture(@Nullable Texture texture) {
        this.breathTexture = texture;
    }

    public void setCompassTextures(Texture back, Texture north, Texture south, Texture east, Texture west) {
        this.compassTextures = new Texture[]{back, north, south, east, west};
    }

    @Nullable
    public IGLInfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setInfoWindow(@Nullable IGLInfoWindow window) {
        this.infoWindow = window;
    }

    public void setInfoWindowVisible(boolean visible) {
        // The flag is always stored, but it reaches the window only when the window is a
        // GLOverlayView.
        this.infoWindowVisible = visible;
        if (infoWindow instanceof GLOverlayView) {
            ((GLOverlayView) infoWindow).setVisible(visible);
        }
    }

    public int getZOrder() {
        // For the common layer c (ordinal 1) and z-index 5 this gives 1 × 10000 + 5 = 10005.
        return calculateTrueZIndex(mLayer, zIndex);
    }

    @Override
    public void setZIndex(int zIndex) {
        // super queues the engine update only when the value changed, but the listener below hears
        // the raw z-index on every call.
        super.setZIndex(zIndex);
        if (naviModeChangeListener != null) {
            naviModeChangeListener.onNaviModeChange(zIndex);
        }
    }

    /** The icon's rectangle on screen (centered on the position), or null without an icon. */
    @Nullable
    public RectF getScreenBound() {
        Texture t = iconTexture;
        if (t == null || t.getBitmap() == null || mMapCanvas == null) {
            return null;
        }
        // latLngToScreen gives x at index 0 and y at index 1. For example, a position at (100,
        // 200) with a 40 × 60 bitmap gives left 80, top 170, right 120, bottom 230.
        float[] p = mMapCanvas.latLngToScreen(position);
        float w = t.getBitmap().getWidth();
        float h = t.getBitmap().getHeight();
        return new RectF(p[0] - w / 2, p[1] - h / 2, p[0] + w / 2, p[1] + h / 2);
    }

    /** The screen rectangle of the icon turned by angle degrees (its bounding box). */
    @Nullable
    public RectF getScreenRect(float angle) {
        RectF r = getScreenBound();
        if (r == null) {
            return null;
        }
        // A w × h box turned by θ spans |w cos θ| + |h sin θ| across and |w sin θ| + |h cos θ|
        // down, kept on the same center; a 40 × 60 icon at 90° gives 60 × 40, and at 0° the bound
        // is unchanged.
        double rad = Math.toRadians(angle);
        float w = r.width();
        float h = r.height();
        float bw = (float) (Math.abs(w * Math.cos(rad)) + Math.abs(h * Math.sin(rad)));
        float bh = (float) (Math.abs(w * Math.sin(rad)) + Math.abs(h * Math.cos(rad)));
        return new RectF(r.centerX() - bw / 2, r.centerY() - bh / 2, r.centerX() + bw / 2, r.centerY() + bh / 2);
    }

    @Nullable
    public LatLngBounds getGeoBound() {
        RectF r = getScreenBound();
        if (r == null) {
            return null;
        }
        // The top-left and bottom-right screen corners are converted, and null is returned if
        // either fails; the builder includes both points, so their order does not matter.
        LatLng a = mMapCanvas.fromScreenLocation(r.left, r.top);
        LatLng b = mMapCanvas.fromScreenLocation(r.right, r.bottom);
        if (a == null || b == null) {
            return null;
        }
        return new LatLngBounds.Builder().include(a).include(b).build();
    }
}
