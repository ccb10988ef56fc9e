/*
 * Contract for controlling a map circle: center, radius, stroke and fill colors and stroke width,
 * set one at a time or together through CircleOptions. Element-level members come from
 * IMapElementDelegate.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface ICircleDelegate extends IMapElementDelegate {
    void setCenter(LatLng center) throws MapNotExistApiException;
    void setRadius(double radius) throws MapNotExistApiException;
    void setStrokeColor(int color) throws MapNotExistApiException;
    void setFillColor(int color) throws MapNotExistApiException;
    void setStrokeWidth(float width) throws MapNotExistApiException;
    void setOptions(CircleOptions circleOptions) throws MapNotExistApiException;
}
