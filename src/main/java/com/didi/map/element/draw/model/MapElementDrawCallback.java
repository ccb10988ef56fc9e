/*
 * Callback receiving the list of drawn map elements, plus a separate signal when drawing
 * completes.
 */
package com.didi.map.element.draw.model;

import com.didi.common.map.internal.IMapElement;

import java.util.List;

public interface MapElementDrawCallback {

    /**
     * 绘制回调
     */
    void onElementsDrawn(List<IMapElement> iMapElements);

    void onDrawComplete();
}
