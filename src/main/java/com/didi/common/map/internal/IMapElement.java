package com.didi.common.map.internal;

import com.didi.common.map.model.LatLng;

import java.util.List;

/**
 * map element interface
 */
public interface IMapElement {
    /**
     * Get map element Id
     */
    String getId();

    /**
     * Set element visible
     */
    void setVisible(boolean visible);

    /**
     * Get element visible
     */
    boolean isVisible();

    /**
     * Set element Zindex
     */
    void setZIndex(int zIndex);

    /**
     * Get elements zindex
     */
    int getZIndex();

    /**
     * Get elements attached data
     */
    Object getTag();

    /**
     * Get elements latlng points that make up the elements
     */
    List<LatLng> getPoints();

    /**
     * Options set here are the ones getOptions returns.
     */
    void setElementOptions(IMapElementOptions options);

    IMapElementOptions getOptions();

    /**
     * No method here declares MapNotExistApiException, so calls need no checked handling.
     */
    boolean isClickable ();
}
