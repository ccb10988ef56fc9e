package com.didi.map.alpha.maps.internal;

import android.view.View;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MarkerView;

/**
 * Builds markers from views; update calls also move them to a new position.
 */
public interface MarkerViewControl {

    MarkerView createMarkerView(View view, LatLng latLng);

    void bindMarkerData(MarkerView markerView, Object viewData);

    void updateMarkerView(MarkerView markerView, Object viewData, LatLng latLng);
}
