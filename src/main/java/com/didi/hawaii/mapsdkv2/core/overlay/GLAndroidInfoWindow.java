/*
 * Holds an Android-view info window's binding to a collision manager and overlay, plus its
 * touchable text, and works out the ground area its view covers. bind replaces any earlier pair,
 * and unbind clears both only for the overlay now bound. getGeoBound projects the anchored
 * position to the screen, places the view's rectangle there and projects two of its corners back
 * to the map.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.core.GLAndroidView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.jni.HWBSManager;
import com.didi.hawaii.mapsdkv2.jni.MapOverlay;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

/**
 * An info window made of an Android view over the map. It can be bound to the engine's
 * collision manager through a map overlay; it has no icons of its own.
 */
public class GLAndroidInfoWindow extends GLAndroidView {
    @Nullable
    public HWBSManager boundManager;
    @Nullable
    public MapOverlay boundOverlay;
    @Nullable
    public String touchableContent;

    public GLAndroidInfoWindow(@NonNull GLViewManager viewManager, @NonNull GLAndroidView.Option option, @NonNull ViewGroup container) {
        super(viewManager, option, container);
    }

    public void bind(HWBSManager manager, MapOverlay overlay) {
        this.boundManager = manager;
        this.boundOverlay = overlay;
    }

    public void unbind(MapOverlay overlay) {
        // Compared by identity, so unbinding an overlay that has since been replaced leaves the
        // newer binding in place.
        if (boundOverlay == overlay) {
            boundOverlay = null;
            boundManager = null;
        }
    }

    public int[] getIconIndices() {
        return new int[0];
    }

    public void setTouchableContent(String content) {
        this.touchableContent = content;
    }

    /** The window's area on the ground, from its screen rectangle. */
    @Nullable
    public LatLngBounds getGeoBound() {
        View view = contentView;
        LatLng at = position;
        if (view == null || at == null || mMapCanvas == null) {
            return null;
        }
        float[] p = mMapCanvas.toScreenLocation(at);
        // The anchor shifts the top-left corner: screen point (200, 300), a 100×40 view and anchor
        // (0.5, 1) give left 150 and top 260, so the corners are (150, 260) and (250, 300).
        float left = p[0] - view.getWidth() * getAnchorX();
        float top = p[1] - view.getHeight() * getAnchorY();
        LatLng a = mMapCanvas.fromScreenLocation(left, top);
        LatLng b = mMapCanvas.fromScreenLocation(left + view.getWidth(), top + view.getHeight());
        if (a == null || b == null) {
            return null;
        }
        // The builder spans both corners whatever their order on the map.
        return new LatLngBounds.Builder().include(a).include(b).build();
    }
}
