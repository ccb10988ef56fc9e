/*
 * Adapts the common marker group interface onto a group object from the underlying map SDK, and
 * addresses each member by its marker id string. Methods that touch the group first check that it
 * is non-null, and otherwise do nothing or return false or null. Methods that take a common Marker
 * pass its getId() to the group, so the Marker argument itself must be non-null. getZIndex,
 * setZIndex, isVisible and setVisible always throw MapNotExistApiException, getTag always returns
 * null and isClickable always returns false; group-wide visibility and clickability are set
 * through setGroupVisible and setGroupClickable instead.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IMarkerGroupDelegate;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.model.MarkerGroup;

import java.util.List;

public class MarkerGroupDelegate implements IMarkerGroupDelegate {

    /**
     * Wrapped SDK group. When it is null, every delegating method is a no-op or returns false or
     * null.
     */
    public MarkerGroup markerGroup;

    public MarkerGroupDelegate(MarkerGroup markerGroup) {
        this.markerGroup = markerGroup;
    }

    @Override
    public boolean setGroupMarkerVisible(String markerId, boolean visible) {
        if (markerGroup != null) {
            return markerGroup.setMarkerVisible(markerId, visible);
        }
        return false;
    }

    @Override
    public void removeMarkers(List<Marker> markers) {
        if (markerGroup != null) {
            for (Marker marker : markers) {
                markerGroup.removeMarkerById(marker.getId());
            }
        }
    }

    @Override
    public void setGroupVisible(boolean visible) {
        if (markerGroup != null) {
            markerGroup.setMarkersVisible(visible);
        }
    }

    @Override
    public boolean removeMarker(Marker marker) {
        if (markerGroup != null) {
            return markerGroup.removeMarker(marker.getId());
        }
        return false;
    }

    @Override
    public boolean containsMarkerId(String markerId) {
        if (markerGroup != null) {
            return markerGroup.containsMarker(markerId);
        }
        return false;
    }

    @Override
    public boolean updateMarker(Marker marker, MarkerOptions options) {
        if (markerGroup != null) {
            return markerGroup.updateMarkerOptions(marker.getId(),
                    Converter.toDidiMarkerOptions(options));
        }
        return false;
    }

    // the group's result is returned here
    @Override
    public boolean removeMarkerIdOnly(String markerId) {
        if (markerGroup != null) {
            return markerGroup.removeMarker(markerId);
        }
        return false;
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public boolean setMarkerVisible(Marker marker, boolean visible) {
        if (markerGroup != null) {
            return markerGroup.setMarkerVisible(marker.getId(), visible);
        }
        return false;
    }

    @Override
    public List<String> getMarkerIds() {
        if (markerGroup != null) {
            return markerGroup.getMarkerIds();
        }
        return null;
    }

    @Override
    public int getZIndex() throws MapNotExistApiException {
        throw new MapNotExistApiException();
    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        throw new MapNotExistApiException();
    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        return false;
    }

    @Override
    public void setGroupClickable(boolean clickable) {
        if (markerGroup != null) {
            markerGroup.setMarkersClickable(clickable);
        }
    }

    @Override
    public boolean containsMarker(Marker marker) {
        if (markerGroup != null) {
            return markerGroup.containsMarker(marker.getId());
        }

        return false;
    }

    @Override
    public void remove() throws MapNotExistApiException {
        if (markerGroup != null) {
            markerGroup.removeGroup();
        }
    }

    @Override
    public void removeMarkerFromGroup(Marker marker) {
        if (markerGroup != null) {
            markerGroup.removeMarkerById(marker.getId());
        }
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {
        throw new MapNotExistApiException();
    }

    @Override
    public void setZIndex(int zIndex)
            throws MapNotExistApiException {
        throw new MapNotExistApiException();
    }

    @Override
    public boolean updateMarkerById(String markerId, MarkerOptions options) {
        if (markerGroup != null) {
            return markerGroup.updateMarkerOptions(markerId, Converter.toDidiMarkerOptions(options));
        }
        return false;
    }

    @Override
    public void removeMarkerById(String markerId) throws MapNotExistApiException {
        if (markerGroup != null) {
            markerGroup.removeMarkerById(markerId);
        }
    }

    @Override
    public String getId() throws MapNotExistApiException {
        if (markerGroup != null) {
            return markerGroup.getGroupId();
        }
        return null;
    }

}
