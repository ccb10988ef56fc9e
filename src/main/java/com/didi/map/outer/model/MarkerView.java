package com.didi.map.outer.model;

import android.view.View;

import androidx.annotation.NonNull;

import com.didi.map.alpha.maps.internal.MarkerViewControl;

/**
 * An Android view shown on the map at a LatLng. The control that made it moves and removes it;
 * the view object is the control's own handle for it.
 */
public class MarkerView {
    @NonNull
    private final MarkerViewControl control;
    private final Object viewData;
    private LatLng position;

    public MarkerView(@NonNull MarkerViewControl control, Object viewData) {
        this.control = control;
        this.viewData = viewData;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        control.updateMarkerView(this, viewData, position);
    }

    public void remove() {
        control.removeMarkerView(this, viewData);
    }
}
