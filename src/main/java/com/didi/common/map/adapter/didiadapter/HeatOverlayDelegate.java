/*
 * Adapts a map-engine HeatOverlay to the common IHeatOverlayDelegate. It converts heat data nodes
 * through Converter before each update and forwards removal; both do nothing while the overlay
 * field is null.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IHeatOverlayDelegate;
import com.didi.common.map.model.HeatDataNode;
import com.didi.map.outer.model.HeatOverlay;

import java.util.List;

public class HeatOverlayDelegate implements IHeatOverlayDelegate {

    public HeatOverlay heatOverlay;

    public HeatOverlayDelegate(HeatOverlay heatOverlay) {
        this.heatOverlay = heatOverlay;
    }

    @Override
    public void updateData(List<HeatDataNode> heatDataNodeList) {
        if (heatOverlay == null) {
            return;
        }

        heatOverlay.updateData(Converter.convertToDidiHeatDataNodes(heatDataNodeList));
    }

    @Override
    public String getId() {
        // Unlike the other delegates, an unset overlay yields an empty string rather than null.
        return heatOverlay == null ? "" : heatOverlay.getId();
    }

    @Override
    public void remove() {
        if (heatOverlay == null) {
            return;
        }

        heatOverlay.remove();
    }

}
