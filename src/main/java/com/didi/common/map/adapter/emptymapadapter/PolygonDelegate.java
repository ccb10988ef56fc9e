/*
 * Implements the polygon delegate contract without state. Every setter does nothing, isVisible and
 * isClickable return false, getZIndex returns 0, and getId and getTag return null. None of the
 * methods throws, despite the declared MapNotExistApiException, so a polygon built on this
 * delegate accepts all calls but never shows any change.
 */
package com.didi.common.map.adapter.emptymapadapter;

import com.didi.common.map.internal.IPolygonDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

public class PolygonDelegate implements IPolygonDelegate {

    /**
     * The id argument is not stored, which is why getId cannot return it.
     */
    public PolygonDelegate ( String id ) {
    }


    @Override
    public String getId() throws MapNotExistApiException {
        // Returns null, unlike the marker delegate's empty string, so code that handles both
        // element kinds must allow a null id.
        return null;
    }

    @Override
    public void remove() throws MapNotExistApiException {

    }

    @Override
    public void setFillColor(int color) throws MapNotExistApiException {

    }

    @Override
    public void setPolygonOptions(PolygonOptions options) throws MapNotExistApiException {

    }

    @Override
    public void setPoints(List<LatLng> latLngs) throws MapNotExistApiException {

    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        return false;
    }

    @Override
    public void setZIndex(int zIndex) throws MapNotExistApiException {

    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public int getZIndex() throws MapNotExistApiException {
        return 0;
    }

    @Override
    public void setStrokeColor(int color) throws MapNotExistApiException {

    }

    @Override
    public void setLineWidth(int width) throws MapNotExistApiException {

    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {

    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        return false;
    }
}
