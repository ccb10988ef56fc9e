/*
 * Keeps every marker setting in MarkerOptions and mirrors part of it in one engine overlay, which
 * is looked up by overlayId on each access. Setters for position, icon size, anchor, visibility,
 * z-order and clickability write the options first and then the overlay. When the engine returns
 * no overlay, only the options change and the getters answer from them. The drawn visibility is
 * the caller's flag ANDed with displayed, so either one can hide the marker. Screen rectangles for
 * the icon and the info window are worked out on each call from engine.latLngToScreen and the
 * overlay's anchor and size.
 */
package com.didi.map.outer.model;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.animation.Animation;

/**
 * A marker drawn by the engine. Position, visibility, z-order, anchor and icon size live in the
 * engine overlay; the rest is kept here with the options.
 */
public final class Marker implements com.didi.map.outer.map.DMarker {
    private final String id;
    private final NativeMapEngine engine;
    private final long overlayId;
    private MarkerOptions options;
    /**
     * Run by remove() after the overlay is removed; when it is null, nothing extra happens.
     */
    private Runnable removeAction;
    private DidiMap.OnMarkerClickListener onClickListener;
    private DidiMap.OnMarkerDragListener onMarkerDragListener;
    private DidiMap.OnInfoWindowClickListener onInfoWindowClickListener;
    private DidiMap.MultiPositionInfoWindowAdapter infoWindowAdapter;
    private Animation animation;
    private Animation.AnimationListener animationListener;
    private boolean infoWindowShown;
    /**
     * Starts true, so a new marker is drawn whenever its options say visible.
     */
    private boolean displayed = true;
    private int infoWindowHeight;
    private int infoWindowType;
    private PointF infoWindowOffset;
    private Object infoWindowPosition;
    private Object infoWindowOptions;
    private LatLngBounds boundsIconBounds;
    private String touchableContent;
    /**
     * Null stands for a scale of (1,1), which getScale fills in.
     */
    private PointF scale;

    public Marker(String id, NativeMapEngine engine, long overlayId, MarkerOptions options) {
        this.id = id;
        this.engine = engine;
        this.overlayId = overlayId;
        // setOptions also pushes the settings into the overlay, so the overlay matches the options
        // as soon as the marker exists.
        setOptions(options);
    }

    public void setRemoveAction(Runnable removeAction) {
        this.removeAction = removeAction;
    }

    /**
     * Asks the engine by id on every call, so every caller must handle a null result.
     */
    private NativeMapEngine.Overlay overlay() {
        return engine.getOverlay(overlayId);
    }

    public String getId() {
        return id;
    }

    public long getOverlayId() {
        return overlayId;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setOptions(MarkerOptions options) {
        // A null options object is replaced by a fresh MarkerOptions, so later calls can read
        // options without null checks.
        this.options = options == null ? new MarkerOptions() : options;
        NativeMapEngine.Overlay o = overlay();
        if (o == null) {
            return;
        }
        // A null position leaves the overlay at its previous coordinates.
        if (this.options.getPosition() != null) {
            o.latitude = this.options.getPosition().latitude;
            o.longitude = this.options.getPosition().longitude;
        }
        o.visible = this.options.isVisible() && displayed;
        o.zIndex = this.options.getZIndex();
        o.clickable = this.options.isClickable();
        o.anchorX = this.options.getAnchorU();
        o.anchorY = this.options.getAnchorV();
        // Goes through setIcon so the overlay's width and height come from the icon's size. This
        // also writes the same icon back into options.
        setIcon(this.options.getIcon());
    }

    public LatLng getPosition() {
        NativeMapEngine.Overlay o = overlay();
        // With an overlay, this builds a new LatLng from the overlay's coordinates each time;
        // without one, it returns the options' own position object.
        return o == null ? options.getPosition() : new LatLng(o.latitude, o.longitude);
    }

    public void setPosition(LatLng position) {
        // A null position is ignored, leaving both the options and the overlay unchanged.
        if (position == null) {
            return;
        }
        options.position(position);
        NativeMapEngine.Overlay o = overlay();
        if (o != null) {
            o.latitude = position.latitude;
            o.longitude = position.longitude;
        }
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        NativeMapEngine.Overlay o = overlay();
        if (o != null) {
            // A null icon gives a zero-size overlay, so getScreenRect then returns an empty
            // rectangle at the anchor point.
            o.width = icon == null ? 0 : icon.getWidth();
            o.height = icon == null ? 0 : icon.getHeight();
        }
    }

    public void setBoundsIcon(LatLngBounds bounds, BitmapDescriptor icon) {
        // The bounds are stored even when null. Non-null bounds move the marker to their centre
        // before the icon is set.
        boundsIconBounds = bounds;
        if (bounds != null) {
            setPosition(bounds.getCenter());
        }
        setIcon(icon);
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
        NativeMapEngine.Overlay o = overlay();
        if (o != null) {
            o.anchorX = u;
            o.anchorY = v;
        }
    }

    public void setIconAnchorPoint(PointF anchor) {
        if (anchor != null) {
            setAnchor(anchor.x, anchor.y);
        }
    }

    public void setScale(PointF scale) {
        // Copied on the way in and on the way out, so callers can't change the stored scale
        // through their own PointF.
        this.scale = scale == null ? null : new PointF(scale.x, scale.y);
    }

    public PointF getScale() {
        // Never returns null; with no scale set, the answer is (1,1).
        return scale == null ? new PointF(1f, 1f) : new PointF(scale.x, scale.y);
    }

    public PointF getAnchorPoint() {
        return new PointF(options.getAnchorU(), options.getAnchorV());
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        NativeMapEngine.Overlay o = overlay();
        if (o != null) {
            // The marker is drawn only when both the caller's flag and displayed are true.
            o.visible = visible && displayed;
        }
    }

    public boolean isVisible() {
        NativeMapEngine.Overlay o = overlay();
        // With an overlay, this returns the drawn state. That state is false while displayed is
        // false, even if the caller set the marker visible.
        return o != null ? o.visible : options.isVisible();
    }

    /** Shows or hides the drawing without changing the visibility the caller set. */
    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
        NativeMapEngine.Overlay o = overlay();
        if (o != null) {
            // Reapplies the caller's flag, so setDisplayed(true) brings the marker back only if it
            // was set visible.
            o.visible = displayed && options.isVisible();
        }
    }

    public void setZIndex(int zIndex) {
        options.zIndex(zIndex);
        NativeMapEngine.Overlay o = overlay();
        if (o != null) {
            o.zIndex = zIndex;
        }
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    public void setClickable(boolean clickable) {
        options.clickable(clickable);
        NativeMapEngine.Overlay o = overlay();
        if (o != null) {
            o.clickable = clickable;
        }
    }

    public boolean isClickable() {
        return options.isClickable();
    }

    public void setDraggable(boolean draggable) {
        options.draggable(draggable);
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }

    public void setFlat(boolean flat) {
        options.flat(flat);
    }

    public void setPerspective(boolean perspective) {
        // Passing true clears flat; passing false leaves whatever flat value was already set.
        options.flat(!perspective && options.isFlat());
    }

    public void setRotation(float rotation) {
        options.rotation(rotation);
    }

    public void setAlpha(float alpha) {
        options.alpha(alpha);
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    public void setOffset(int offsetX, int offsetY) {
        options.offset(offsetX, offsetY);
    }

    public void setTouchableContent(String content) {
        this.touchableContent = content;
    }

    /** Screen rectangle of the icon at the current camera. */
    public Rect getScreenRect() {
        NativeMapEngine.Overlay o = overlay();
        if (o == null) {
            // Without an overlay, the result is an empty Rect rather than null.
            return new Rect();
        }
        // Places the icon so that its anchor lands on the projected point. For example, screen
        // point (100,200), anchor (0.5,1) and a 40 by 60 icon give left 80, top 140 and
        // Rect(80,140,120,200).
        float[] p = engine.latLngToScreen(o.latitude, o.longitude);
        int left = Math.round(p[0] - o.anchorX * o.width);
        int top = Math.round(p[1] - o.anchorY * o.height);
        return new Rect(left, top, left + o.width, top + o.height);
    }

    @Override
    public Rect getBound() {
        return getScreenRect();
    }

    // Info window

    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable(enable);
        // Disabling also hides a window that is shown; enabling does not show it again.
        if (!enable) {
            infoWindowShown = false;
        }
    }

    public boolean isInfoWindowEnable() {
        return options.isInfoWindowEnable();
    }

    public void setInfoWindowAdapter(DidiMap.MultiPositionInfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public DidiMap.MultiPositionInfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void showInfoWindow() {
        // Does nothing while the info window is disabled.
        if (options.isInfoWindowEnable()) {
            infoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public boolean isInfoWindowShowing() {
        // Also requires the marker to be visible, so a hidden marker reports no showing window
        // even while infoWindowShown is true.
        return infoWindowShown && isVisible();
    }

    public void setInfoWindowHeight(int height) {
        this.infoWindowHeight = height;
    }

    public void setInfoWindowOffset(PointF offset) {
        this.infoWindowOffset = offset;
        // Kept both here, where getInfoWindowScreenRect reads it, and in the options.
        options.infoWindowOffset(offset);
    }

    public void setInfoWindowPosition(Object position) {
        this.infoWindowPosition = position;
    }

    public void setInfoWindowOptions(Object infoWindowOptions) {
        this.infoWindowOptions = infoWindowOptions;
    }

    public int getInfoWindowType() {
        return infoWindowType;
    }

    /** The info window sits above the icon, as high as set, at the icon's width. */
    public RectF getInfoWindowScreenRect() {
        // Returns null when the window is not shown, so callers must check before use.
        if (!infoWindowShown) {
            return null;
        }
        Rect icon = getScreenRect();
        float dx = infoWindowOffset == null ? 0 : infoWindowOffset.x;
        float dy = infoWindowOffset == null ? 0 : infoWindowOffset.y;
        // For example, icon Rect(80,140,120,200), height 50 and offset (0,-10) give
        // RectF(80,80,120,130). With no offset, the window's bottom edge sits on the icon's top
        // edge.
        return new RectF(icon.left + dx, icon.top - infoWindowHeight + dy, icon.right + dx, icon.top + dy);
    }

    // Listeners

    public void setOnClickListener(DidiMap.OnMarkerClickListener listener) {
        this.onClickListener = listener;
    }

    public DidiMap.OnMarkerClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnMarkerDragListener(DidiMap.OnMarkerDragListener listener) {
        this.onMarkerDragListener = listener;
    }

    public DidiMap.OnMarkerDragListener getOnMarkerDragListener() {
        return onMarkerDragListener;
    }

    public void setOnInfoWindowClickListener(DidiMap.OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public DidiMap.OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    // Animation: the stand-in engine draws no frames, so a started animation ends at once.

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    public boolean startAnimation() {
        // Returns false when no animation is set, before any listener is called.
        if (animation == null) {
            return false;
        }
        if (animationListener != null) {
            // Both callbacks run on the calling thread before this method returns, and true is
            // returned even when no listener is set.
            animationListener.onAnimationStart();
            animationListener.onAnimationEnd();
        }
        return true;
    }

    public void remove() {
        // The overlay is removed before the hook from setRemoveAction runs.
        engine.removeOverlay(overlayId);
        if (removeAction != null) {
            removeAction.run();
        }
    }

    @Override
    public boolean equals(Object other) {
        // Identity rests on the id alone, so two Marker objects with the same id are equal
        // whatever their overlays, and hashCode agrees with this.
        return other instanceof Marker && id.equals(((Marker) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
