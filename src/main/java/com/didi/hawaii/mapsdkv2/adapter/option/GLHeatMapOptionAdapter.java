/*
 * Converts public heat overlay options into the GL heat map's option object. Zoom level, tile
 * generator and color mapper are copied as they are, and the data list is rebuilt node by node.
 */
package com.didi.hawaii.mapsdkv2.adapter.option;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLHeatMap;
import com.didi.map.outer.model.HeatDataNode;
import com.didi.map.outer.model.HeatOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GLHeatMapOptionAdapter implements GLViewOptionAdapter<GLHeatMap.Option, HeatOverlayOptions> {

    /**
     * Builds a new list with one GL node per input node, in the same order, copying each point and
     * value. An empty list yields an empty result, and a null list throws from the loop.
     */
    public List<GLHeatMap.HeatDataNode> convertNodes(List<HeatDataNode> list) {
        List<GLHeatMap.HeatDataNode> result = new ArrayList<>();
        for (HeatDataNode node : list) {
            result.add(new GLHeatMap.HeatDataNode(node.getPoint(), node.getValue()));
        }
        return result;
    }

    @Override
    @NonNull
    public GLHeatMap.Option convert(HeatOverlayOptions optionIn, GLViewManager manager) {
        GLHeatMap.Option o = new GLHeatMap.Option();
        o.setZoomLevel(optionIn.getZoomLevel());
        o.setData(convertNodes(optionIn.getData()));
        o.setTileGenerator(optionIn.getTileGenerator());
        o.setColorMapper(optionIn.getColorMapper());
        return o;
    }

}
