/*
 * One shape given as a list of LatLng points, used inside eco road data; toString prints the list.
 */
package com.didi.map.core.element;

import com.didi.map.outer.model.LatLng;

import java.util.List;

public class SCTXShape {
    /**
     * 点集合
     */
    public List<LatLng> pointList;

    @Override
    public String toString() {
        return "SCTXShape{" +
                "pointList=" + pointList +
                '}';
    }
}
