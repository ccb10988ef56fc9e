/*
 * Declares an engine's handle on a set of markers that are shown, hidden, updated and removed
 * together, found either by Marker or by marker id. It does not extend IMapElementDelegate, so it
 * declares its own id, visibility, z-index and clickability methods. Its defaults throw instead of
 * doing nothing.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import java.util.List;

/**
 * Engine-side handle of a group of markers.
 */
public interface IMarkerGroupDelegate {
    /**
     * Like setGroupVisible, removeMarkerIdOnly, getTag, setMarkerVisible and
     * removeMarkerFromGroup, this declares no MapNotExistApiException, so implementations cannot
     * throw it here.
     */
    boolean setGroupMarkerVisible(String markerId, boolean visible);

    void removeMarkers(List<Marker> markers) throws MapNotExistApiException;

    void setGroupVisible(boolean visible);

    boolean removeMarker(Marker marker) throws MapNotExistApiException;

    boolean containsMarkerId(String markerId) throws MapNotExistApiException;

    /**
     * Takes new options, while the default overload further down takes an animate flag instead.
     * Only this one has to be implemented.
     */
    boolean updateMarker(Marker marker, MarkerOptions options) throws MapNotExistApiException;

    boolean removeMarkerIdOnly(String markerId);

    Object getTag();

    boolean setMarkerVisible(Marker marker, boolean visible);

    List<String> getMarkerIds() throws MapNotExistApiException;

    int getZIndex() throws MapNotExistApiException;

    boolean isVisible() throws MapNotExistApiException;

    boolean isClickable() throws MapNotExistApiException;

    void setGroupClickable(boolean clickable) throws MapNotExistApiException;

    boolean containsMarker(Marker marker) throws MapNotExistApiException;

    void remove() throws MapNotExistApiException;

    void removeMarkerFromGroup(Marker marker);

    void setVisible(boolean visible) throws MapNotExistApiException;

    void setZIndex(int zIndex) throws MapNotExistApiException;

    boolean updateMarkerById(String markerId, MarkerOptions options) throws MapNotExistApiException;

    void removeMarkerById(String markerId) throws MapNotExistApiException;

    String getId() throws MapNotExistApiException;

    /**
     * Unlike the no-op defaults of the marker delegate, these defaults throw
     * MapNotExistApiException("not support"), so callers must catch it on engines that lack the
     * feature.
     */
    default void setCollisionEnabled(boolean collisionEnabled) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    default boolean updateMarker(Marker marker, boolean updateAnimate) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    default boolean updateMarkerById(String markerId, boolean updateAnimate) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }
}
