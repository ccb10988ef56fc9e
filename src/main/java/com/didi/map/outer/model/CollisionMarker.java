/*
 * Ties a collision marker to an engine overlay created in the constructor at the option's
 * position, or at 0,0 when none is given. Position, visibility, z-index, clickability, anchor and
 * icon size are written to that overlay, while priority, type, alpha and the collision flags stay
 * only in the options object. Each method that reads or writes the overlay fetches it by id
 * through overlay() and leaves it alone when the engine returns null. Info window state and
 * listeners are plain fields of this object.
 */
package com.didi.map.outer.model;

import android.content.Context;
import android.graphics.Rect;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.outer.map.DidiMap;

import java.util.List;

/**
 * A marker of a collision group, drawn by the engine with its first icon.
 */
public class CollisionMarker implements com.didi.map.outer.map.DMarker {
    private final String id;
    private final NativeMapEngine engine;
    private final long overlayId;
    private CollisionMarkerOption options;
    private DidiMap.CollisionMarkerInfoWindowAdapter infoWindowAdapter;
    private DidiMap.OnCollisionInfoWindowClickListener onInfoWindowClickListener;
    private DidiMap.OnCollisionMarkerClickListener onClickListener;
    private boolean infoWindowEnable = true;
    private boolean infoWindowShown;

    public CollisionMarker(String id, NativeMapEngine engine, CollisionMarkerOption options) {
        this.id = id;
        this.engine = engine;
        LatLng p = options == null ? null : options.getPosition();
        // The overlay id is fixed for the marker's life; setCollisionOption later reuses this
        // overlay rather than adding a new one.
        this.overlayId = engine.addOverlay(p == null ? 0 : p.latitude, p == null ? 0 : p.longitude);
        setCollisionOption(options);
    }

    private NativeMapEngine.Overlay overlay() {
        return engine.getOverlay(overlayId);
    }

    public String getId() {
        return id;
    }

    public long getOverlayId() {
        return overlayId;
    }

    public CollisionMarkerOption getOptions() {
        return options;
    }

    public void setCollisionOption(CollisionMarkerOption options) {
        // A null option is replaced by an empty one, so options is never null and the setters
        // below can call it directly.
        this.options = options == null ? new CollisionMarkerOption(null) : options;
        NativeMapEngine.Overlay o = overlay();
        if (o == null) {
            return;
        }
        // A missing position keeps the overlay where it is.
        if (this.options.getPosition() != null) {
            o.latitude = this.options.getPosition().latitude;
            o.longitude = this.options.getPosition().longitude;
        }
        o.visible = this.options.isVisible();
        // The float z-index is cut to an int, so 2.9 becomes 2.
        o.zIndex = (int) this.options.getZIndex();
        o.clickable = this.options.isClickable();
        setAnchorBitmap(this.options.getIcons());
    }

    public void setAnchorBitmap(List<AnchorBitmapDescriptor> icons) {
        NativeMapEngine.Overlay o = overlay();
        // Only the first icon sets the anchor and size; with no usable first icon the overlay
        // keeps its earlier values.
        if (o == null || icons == null || icons.isEmpty() || icons.get(0) == null) {
            return;
        }
        AnchorBitmapDescriptor first = icons.get(0);
        o.anchorX = first.anchorX;
        o.anchorY = first.anchorY;
        // A null bitmap gives a 0 by 0 size, which makes the screen rectangle empty.
        o.width = first.bitmapDescriptor == null ? 0 : first.bitmapDescriptor.getWidth();
        o.height = first.bitmapDescriptor == null ? 0 : first.bitmapDescriptor.getHeight();
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            return;
        }
        // The option is updated as well, so a later setCollisionOption with the same object keeps
        // this position.
        options.position(position);
        NativeMapEngine.Overlay o = overlay();
        if (o != null) {
            o.latitude = position.latitude;
            o.longitude = position.longitude;
        }
    }

    public void setPriority(int priority) {
        options.setPriority(priority);
    }

    public void setCollisionType(int type) {
        options.setType(type);
    }

    public void setZIndex(float zIndex) {
        options.zIndex(zIndex);
        NativeMapEngine.Overlay o = overlay();
        if (o != null) {
            o.zIndex = (int) zIndex;
        }
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        NativeMapEngine.Overlay o = overlay();
        if (o != null) {
            o.visible = visible;
        }
    }

    public boolean isVisible() {
        NativeMapEngine.Overlay o = overlay();
        // Reads the overlay, not the options, and reports false when the engine has no overlay for
        // this id.
        return o != null && o.visible;
    }

    public boolean isClickable() {
        return options.isClickable();
    }

    public void setAlpha(float alpha) {
        options.alpha(alpha);
    }

    public float getAlpha() {
        return options.getAlpha();
    }

    /** Whether the marker takes part in collisions at all. */
    public void setNeedCollision(boolean needCollision) {
        options.setNeedCollision(needCollision);
    }

    /** Whether the marker also gives way to the map's own labels. */
    public void setAvoidAnnocation(boolean avoid) {
        options.avoidAnnocation(avoid);
    }

    @Override
    public Rect getBound() {
        return getScreenRect();
    }

    public Rect getScreenRect() {
        NativeMapEngine.Overlay o = overlay();
        if (o == null) {
            return new Rect();
        }
        float[] p = engine.latLngToScreen(o.latitude, o.longitude);
        // The anchor is a fraction of the icon size: at screen point 100,200 with a 40 by 20 icon
        // and anchor 0.5,1 the rectangle runs from 80,180 to 120,200.
        int left = Math.round(p[0] - o.anchorX * o.width);
        int top = Math.round(p[1] - o.anchorY * o.height);
        return new Rect(left, top, left + o.width, top + o.height);
    }

    public int getHeight(Context context) {
        NativeMapEngine.Overlay o = overlay();
        // Returns 0 when the engine has no overlay for this id.
        return o == null ? 0 : o.height;
    }

    public int getWidth(Context context) {
        NativeMapEngine.Overlay o = overlay();
        return o == null ? 0 : o.width;
    }

    /**
     * Disabling also hides a shown info window, and while disabled showInfoWindow does nothing.
     */
    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        if (!enable) {
            infoWindowShown = false;
        }
    }

    public void showInfoWindow() {
        if (infoWindowEnable) {
            infoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setInfoWindowAdapter(DidiMap.CollisionMarkerInfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(DidiMap.OnCollisionInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setOnClickListener(DidiMap.OnCollisionMarkerClickListener listener) {
        this.onClickListener = listener;
    }

    public DidiMap.OnCollisionMarkerClickListener getOnClickListener() {
        return onClickListener;
    }

    public void remove() {
        engine.removeOverlay(overlayId);
    }
}
