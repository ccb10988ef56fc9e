/*
 * Adapts the common polygon interface onto an SDK Polygon. Setters forward after a null check and
 * become no-ops without a polygon, while getters then return null, 0 or false. Points and options
 * are converted to SDK types first. Clickability is not read from the SDK.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IPolygonDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.model.Polygon;

import java.util.List;

public class PolygonDelegate implements IPolygonDelegate {

    /**
     * SDK polygon that each call forwards to; stays null when the constructor receives null.
     */
    public Polygon polygon;

    public PolygonDelegate(Polygon polygon) {
        // Returning early leaves the field null, exactly as assigning the null argument would.
        if (polygon == null) {
            return;
        }
        this.polygon = polygon;
    }

    @Override
    public Object getTag() {
        // No tag is kept, so this is always null.
        return null;
    }

    @Override
    public String getId() throws MapNotExistApiException {
        if (polygon == null) {
            return null;
        }
        return polygon.getId();
    }

    @Override
    public int getZIndex() throws MapNotExistApiException {
        if (polygon == null) {
            return 0;
        }
        // The SDK's float z-index is cast to int, truncating toward zero, so 3.9 becomes 3; with
        // no polygon 0 is returned.
        return (int)polygon.getZIndex();
    }

    @Override
    public void setPoints(List<LatLng> points) throws MapNotExistApiException {
        if (polygon != null) {
            // The whole point list is converted and replaces the polygon's outline in one call.
            polygon.setPoints(Converter.toDidiLatLngList(points));
        }
    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        // Always false, whether or not the SDK polygon is clickable.
        return false;
    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        if (polygon == null) {
            return false;
        }
        return polygon.isVisible();
    }

    @Override
    public void setFillColor(int fillColor) throws MapNotExistApiException {
        if (polygon != null) {
            polygon.setFillColor(fillColor);
        }
    }

    @Override
    public void setStrokeWidth(int strokeWidth) throws MapNotExistApiException {
        if (polygon != null) {
            polygon.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void remove() throws MapNotExistApiException {
        if (polygon != null) {
            polygon.remove();
        }
    }

    @Override
    public void setOptions(PolygonOptions options) throws MapNotExistApiException {
        if (polygon != null) {
            // Options are converted as a whole, so every property they carry is applied together.
            polygon.setOptions(Converter.toDidiPolygonOptions(options));
        }
    }

    @Override
    public void setStrokeColor(int strokeColor) throws MapNotExistApiException {
        if (polygon != null) {
            polygon.setStrokeColor(strokeColor);
        }
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {
        if (polygon != null) {
            polygon.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(int zIndex) throws MapNotExistApiException {
        if (polygon != null) {
            // The int is passed to the SDK, which stores the polygon's z-index as a float, as
            // getZIndex shows.
            polygon.setZIndex(zIndex);
        }
    }

}
