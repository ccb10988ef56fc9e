/*
 * Implements the circle delegate contract with no behaviour. The constructor discards its id,
 * every setter and remove do nothing, and every getter returns a fixed value: an empty id, z-index
 * 0, not visible, not clickable and a null underlying object. No method body throws, so the
 * declared MapNotExistApiException never arises here.
 */
package com.didi.common.map.adapter.emptymapadapter;

import com.didi.common.map.internal.ICircleDelegate;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public class CircleDelegate implements ICircleDelegate {
    /**
     * The id is not stored, so getId returns an empty string whatever value is passed here.
     */
    public CircleDelegate(String id) {
    }

    @Override
    public String getId() throws MapNotExistApiException {
        return "";
    }

    @Override
    public void setRadius(double radius) throws MapNotExistApiException {
    }

    @Override
    public void setCenter(LatLng center) throws MapNotExistApiException {
    }

    @Override
    public void setStrokeWidth(float width) throws MapNotExistApiException {
    }

    @Override
    public void setStrokeColor(int color) throws MapNotExistApiException {
    }

    @Override
    public void setFillColor(int color) throws MapNotExistApiException {
    }

    @Override
    public void setZIndex(int zIndex) throws MapNotExistApiException {
    }

    @Override
    public int getZIndex() throws MapNotExistApiException {
        return 0;
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {
    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        // Reports false even after setVisible(true), because setVisible keeps no state.
        return false;
    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        return false;
    }

    @Override
    public Object getOriginal() {
        // Callers that unwrap the underlying map object get null and must handle its absence.
        return null;
    }

    @Override
    public void remove() throws MapNotExistApiException {
    }

    @Override
    public void setOptions(CircleOptions options) throws MapNotExistApiException {
    }
}
