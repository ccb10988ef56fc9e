/*
 * Declares an engine's handle on a polygon: its points and fill and stroke colours are required,
 * and its stroke width, line width and whole options are optional.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import java.util.List;

/**
 * Engine-side handle of one polygon.
 */
public interface IPolygonDelegate extends IMapElementDelegate {
    void setPoints(List<LatLng> points) throws MapNotExistApiException;

    void setFillColor(int fillColor) throws MapNotExistApiException;

    /**
     * These optional setters do nothing unless overridden.
     */
    default void setStrokeWidth(int strokeWidth) throws MapNotExistApiException {
        
    }

    default void setOptions(PolygonOptions options) throws MapNotExistApiException {
        
    }

    void setStrokeColor(int strokeColor) throws MapNotExistApiException;

    /**
     * This is a separate method from setOptions, and both are no-ops by default, so an engine
     * overriding only one ignores calls to the other.
     */
    default void setPolygonOptions(PolygonOptions options) throws MapNotExistApiException {
        
    }

    default void setLineWidth(int width) throws MapNotExistApiException {
        
    }
}
