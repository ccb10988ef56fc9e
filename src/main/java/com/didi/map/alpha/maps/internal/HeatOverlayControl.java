/*
 * Stores the node list of each heat layer by overlay id. add registers an id with an empty list,
 * updateData replaces the list only for an id already registered, and getData returns null for an
 * id that is unknown or removed.
 */
package com.didi.map.alpha.maps.internal;

import com.didi.map.outer.model.HeatDataNode;
import com.didi.map.outer.model.HeatOverlayOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the heat map layers of a map and their data by overlay id.
 */
public class HeatOverlayControl {
    private final Map<String, List<HeatDataNode>> data = new HashMap<>();

    public void add(String overlayId, HeatOverlayOptions options) {
        data.put(overlayId, new ArrayList<HeatDataNode>());
    }

    public void updateData(String overlayId, List<HeatDataNode> nodes) {
        if (data.containsKey(overlayId)) {
            // Copying the caller's list keeps later changes to that list out of the stored data; a
            // null list becomes an empty one.
            data.put(overlayId, nodes == null ? new ArrayList<HeatDataNode>() : new ArrayList<>(nodes));
        }
    }

    public List<HeatDataNode> getData(String overlayId) {
        return data.get(overlayId);
    }

    public void remove(String overlayId) {
        data.remove(overlayId);
    }
}
