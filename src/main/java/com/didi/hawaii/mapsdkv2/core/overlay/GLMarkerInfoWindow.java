/*
 * Implements the info-window interface on top of a marker. It keeps the collision manager and
 * overlay it is bound to, plus its touchable text. It reports its engine marker id as its one icon
 * index and derives its ground area from the marker's screen rectangle.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.IGLInfoWindow;
import com.didi.hawaii.mapsdkv2.jni.HWBSManager;
import com.didi.hawaii.mapsdkv2.jni.MapOverlay;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

/** An info window drawn as a marker texture next to its host. */
public class GLMarkerInfoWindow extends GLMarker implements IGLInfoWindow {
    @Nullable
    public HWBSManager boundManager;
    @Nullable
    public MapOverlay boundOverlay;
    @Nullable
    public String touchableContent;

    public GLMarkerInfoWindow(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
    }

    @Override
    public void bind(HWBSManager manager, MapOverlay overlay) {
        boundManager = manager;
        boundOverlay = overlay;
    }

    @Override
    public void unbind(MapOverlay overlay) {
        // Identity check: an unbind for an overlay that is no longer bound changes nothing.
        if (boundOverlay == overlay) {
            boundOverlay = null;
            boundManager = null;
        }
    }

    @Override
    public int[] getIconIndices() {
        return new int[]{markerIdAsIndex()};
    }

    private int markerIdAsIndex() {
        // The long id is narrowed to int, so this gives -1 before onAdded and -2 after onRemove.
        return (int) markerId;
    }

    @Override
    public void setTouchableContent(String content) {
        touchableContent = content;
    }

    /** The ground area under the window's screen rectangle. */
    @Nullable
    @Override
    public LatLngBounds getGeoBound() {
        RectF r = getScreenBound();
        // Null whenever the marker has no texture bitmap, since getScreenBound needs its size.
        if (r == null) {
            return null;
        }
        LatLng a = mMapCanvas.fromScreenLocation(r.left, r.top);
        LatLng b = mMapCanvas.fromScreenLocation(r.right, r.bottom);
        if (a == null || b == null) {
            return null;
        }
        return new LatLngBounds.Builder().include(a).include(b).build();
    }
}
