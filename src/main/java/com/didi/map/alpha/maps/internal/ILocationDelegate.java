/*
 * Declares the my-location element contract: its option, location source and change listener are
 * set here, its current location and locating state are read, and it is stopped or released.
 * Callers also get the underlying map element and can hit-test it.
 */
package com.didi.map.alpha.maps.internal;

import android.location.Location;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.LocationSource;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.MyLocationOption;

public interface ILocationDelegate {
    void release();

    void setOnMyLocationChangeListener(DidiMap.OnMyLocationChangeListener listener);

    void setOption(MyLocationOption option);

    MyLocationOption getOption();

    void setLocationSource(LocationSource source);

    IMapElement getElement();

    void updateOption(MyLocationOption option, float x, float y, float z);

    /**
     * Tests the point (x, y) against the element using the given radius.
     */
    boolean isPointInside(float x, float y, float radius);

    boolean isLocationEnabled();

    boolean isLocating();

    Location getMyLocation();

    void stop();
}
