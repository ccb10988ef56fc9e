/*
 * Pairs the elements stored under one id with a caller-supplied tag; isEmpty treats a null list
 * the same as an empty one.
 */
package com.didi.nav.driving.sdk.base.map;

import com.didi.map.outer.model.IMapElement;

import java.util.List;

public class MapElementInfo {

    public List<IMapElement> elements;

    public Object tag;

    public MapElementInfo(List<IMapElement> elements, Object tag) {
        this.elements = elements;
        this.tag = tag;
    }

    public boolean isEmpty() {
        return elements == null || elements.isEmpty();
    }

}
