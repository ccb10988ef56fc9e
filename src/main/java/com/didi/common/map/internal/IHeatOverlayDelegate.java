package com.didi.common.map.internal;

import com.didi.common.map.model.HeatDataNode;
import java.util.List;

/**
 * Engine-side handle of one heat map layer.
 */
public interface IHeatOverlayDelegate extends IMapInterface {
    void updateData(List<HeatDataNode> heatDataNodeList);
}
