/*
 * Declares the heat overlay operations: adding an overlay from options and a control, replacing
 * its data nodes with or without an overlay id, and removing it by id.
 */
package com.didi.map.alpha.maps.internal;

import com.didi.map.outer.model.HeatDataNode;
import com.didi.map.outer.model.HeatOverlay;
import com.didi.map.outer.model.HeatOverlayOptions;

import java.util.List;

public interface IHeatOverlayDelegate {

    HeatOverlay addHeatOverlay(HeatOverlayOptions options, HeatOverlayControl control);

    void updateData(String id, List<HeatDataNode> nodes);

    void remove(String id);

    void updateData(List<HeatDataNode> nodes);

}
