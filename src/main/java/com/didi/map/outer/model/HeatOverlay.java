/*
 * Pairs a heat-map overlay id with its HeatOverlayControl; remove and updateData forward to that
 * control, keyed by the same id.
 */
package com.didi.map.outer.model;

import androidx.annotation.NonNull;

import com.didi.map.alpha.maps.internal.HeatOverlayControl;

import java.util.List;

public class HeatOverlay {
    public String overlayId;
    public final HeatOverlayControl control;
    public HeatOverlayOptions options;

    /**
     * The options are kept only in a public field; no method here reads them.
     */
    public HeatOverlay(@NonNull HeatOverlayControl control, String overlayId, HeatOverlayOptions options) {
        this.control = control;
        this.overlayId = overlayId;
        this.options = options;
    }

    public String getId(){
        return overlayId;
    }

    public void remove() {
        this.control.remove(overlayId);
    }

    public void updateData(List<HeatDataNode> data) {
        this.control.updateData(overlayId, data);
    }

}
