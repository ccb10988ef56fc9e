/*
 * Places ordinary Android Views on the map as markers. Each View is wrapped in a GLAndroidView,
 * registered with the view manager and hosted in one shared, transparent, full-size FrameLayout
 * added to the MapView. markerCount tracks live marker views: the container is created on the
 * first add and detached from the MapView when the count returns to zero. Callers pass the
 * GLAndroidView back as an untyped object for updates and removal.
 */
package com.didi.hawaii.mapsdkv2.adapter;

import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLAndroidView;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.map.alpha.maps.internal.MarkerViewControl;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MarkerView;

import java.util.Map;

public class MarkerViewDelegate extends OverlayDelegate implements MarkerViewControl {

    @NonNull
    public final MapView mapView;
    @NonNull
    public final DidiMap map;
    /**
     * Null whenever no marker view is attached; ensureContainer recreates it on demand.
     */
    public FrameLayout container = null;
    /**
     * Rises by one on each add and falls by one on each effective removal; reaching zero triggers
     * the container's removal.
     */
    public int markerCount = 0;

    public MarkerViewDelegate(@NonNull final GLViewManager glViewManager,
                             @NonNull final Map<String, Pair<?, GLOverlayView>> overlayMap,
                             @NonNull final MapView mapView,
                             @NonNull final DidiMap map) {
        super(glViewManager, overlayMap);
        this.mapView = mapView;
        this.map = map;
    }

    @Override
    public MarkerView createMarkerView(View view, LatLng latLng) {
        // Uses the View's centre as the anchor.
        return addMarkerView(view, latLng, 0.5F, 0.5F);
    }

    public MarkerView addMarkerView(View view, LatLng latLng, float anchorU, float anchorV) {
        // Once the map is destroyed, returns null before touching the count or the container.
        if (map.isDestroyed()) {
            return null;
        }
        markerCount++;

        ensureContainer();
        GLAndroidView.Option option = new GLAndroidView.Option();
        option.setNormalStyle(true);
        option.view = view;
        option.position = latLng;
        option.anchorU = anchorU;
        option.anchorV = anchorV;

        GLAndroidView glAndroidView = new GLAndroidView(viewManager, option, container);
        viewManager.addView(glAndroidView);
        return new MarkerView(this, glAndroidView);
    }

    @Override
    public void updateMarkerView(MarkerView markerView, Object object, LatLng latLng) {
        GLAndroidView glAndroidView = asAndroidView(object);
        if (glAndroidView != null) {
            glAndroidView.setPosition(latLng);
        }
    }

    @Override
    public void removeMarkerView(MarkerView markerView, Object object) {
        // Objects that are not a GLAndroidView are ignored, and the count stays unchanged.
        GLAndroidView glAndroidView = asAndroidView(object);
        if (glAndroidView != null) {
            viewManager.removeView(glAndroidView);

            markerCount--;
            // For example, two adds followed by two removes bring the count to 0 and detach the
            // container.
            if (markerCount == 0 && container != null) {
                mapView.removeView(container);
                // so the next marker view attaches a fresh container to the map view
                container = null;
            }
        }
    }

    public static GLAndroidView asAndroidView(Object object) {
        if (object instanceof GLAndroidView) {
            return (GLAndroidView) object;
        }
        return null;
    }

    public FrameLayout ensureContainer() {
        if (container == null) {
            container = new FrameLayout(context);
            // Alpha 0 keeps the container fully transparent, so the map shows through.
            container.setBackgroundColor(Color.argb(0, 0xFF, 0xFF, 0xFF));
            // -1 is MATCH_PARENT for both width and height, so the container covers the whole
            // MapView.
            mapView.addView(container, new FrameLayout.LayoutParams(-1, -1));
        }
        return container;
    }
}
