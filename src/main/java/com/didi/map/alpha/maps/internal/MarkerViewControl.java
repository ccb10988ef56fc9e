package com.didi.map.alpha.maps.internal;

import android.view.View;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MarkerView;

/**
 * Builds markers from views; update calls also move them to a new position.
 */
public interface MarkerViewControl {

    MarkerView createMarkerView(View view, LatLng latLng);

    /** Views drawn by the GL delegate carry no data of their own, so there is nothing to bind there. */
    default void bindMarkerData(MarkerView markerView, Object viewData) {
    }

    void removeMarkerView(MarkerView markerView, Object viewData);

    void updateMarkerView(MarkerView markerView, Object viewData, LatLng latLng);
}
