/*
 * Wraps a marker group delegate so callers can remove, query and update markers in one group and
 * set group-wide visibility, z-index, clickability and collision. Nearly every method forwards one
 * call to the delegate. If that call throws MapNotExistApiException, the method passes it to
 * MapExceptionHandler and returns a fallback: false, null, 0, or true for visibility. getOptions
 * and setElementOptions instead throw MapNotExistApiException themselves, with no handling. The
 * delegate set in the constructor must be non-null before any forwarding call, since a
 * NullPointerException is not caught here.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.IMarkerGroupDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

public final class MarkerGroup implements IMapElement {

    /**
     * Public and not final, so it can be swapped after construction; each forwarding method reads
     * it at call time.
     */
    public IMarkerGroupDelegate    delegate;

    public MarkerGroup(IMarkerGroupDelegate delegate) {
        this.delegate = delegate;
    }

    public void removeMarker(Marker marker) {
        try {
            delegate.removeMarker(marker);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void removeMarkerById(String markerId) {
        try {
            delegate.removeMarkerById(markerId);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void removeMarkers(List<Marker> markers) {
        try {
            delegate.removeMarkers(markers);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * False is returned both when the marker is absent and when the delegate throws, so after the
     * handler runs a caller cannot tell the two apart.
     */
    public boolean containsMarker(Marker marker) {
        try {
            return delegate.containsMarker(marker);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return false;
        }
    }

    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            // Callers must accept a null id when the delegate call fails.
            return null;
        }
    }

    /**
     * Always null; the delegate is not consulted.
     */
    @Override
    public Object getTag() {
        return null;
    }

    /**
     * The exception is thrown straight to the caller, not passed to MapExceptionHandler as in the
     * forwarding methods.
     */
    @Override
    public IMapElementOptions getOptions() {
        throw new MapNotExistApiException();
    }

    @Override
    public List<LatLng> getPoints() {
        // Always null; a group exposes no points of its own.
        return null;
    }

    @Override
    public int getZIndex() {
        try {
            return delegate.getZIndex();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return 0;
        }
    }

    @Override
    public boolean isClickable() {
        try {
            return delegate.isClickable();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * The fallback is true, unlike the other boolean queries, which fall back to false.
     */
    @Override
    public boolean isVisible() {
        try {
            return delegate.isVisible();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return true;
        }
    }

    public boolean containsMarkerId(String id) {
        try {
            return delegate.containsMarkerId(id);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * On failure this returns null rather than an empty list, so callers that iterate must check
     * for null.
     */
    public List<String> getMarkerIds() {
        try {
            return delegate.getMarkerIds();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return null;
        }
    }

    /**
     * Makes the same delegate call as containsMarker, so the result and the fallback are
     * identical.
     */
    public boolean hasMarker(Marker marker) {
        try {
            return delegate.containsMarker(marker);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return false;
        }
    }

    public boolean hasMarkerId(String id) {
        try {
            return delegate.containsMarkerId(id);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * Forwards to the delegate's group-wide setter, setGroupClickable, not to a per-marker call.
     */
    public void setClickable(boolean clickable) {
        try {
            delegate.setGroupClickable(clickable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setCollisionEnabled(boolean collisionEnabled) {
        try {
            delegate.setCollisionEnabled(collisionEnabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public boolean updateMarker(Marker marker, boolean updateAnimate) {
        try {
            return delegate.updateMarker(marker,updateAnimate);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return false;
        }
    }

    public boolean updateMarkerById(String id, boolean updateAnimate) {
        try {
            return delegate.updateMarkerById(id,updateAnimate);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * Uses the delegate's updateMarker overload that takes options; updateMarker(Marker, boolean)
     * uses the animate overload.
     */
    public boolean updateMarkerOptions(Marker marker, MarkerOptions options) {
        try {
            return delegate.updateMarker(marker,options);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return false;
        }
    }

    public boolean updateMarkerOptionsById(String id, MarkerOptions options) {
        try {
            return delegate.updateMarkerById(id,options);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * Like getOptions, this throws to the caller unhandled.
     */
    @Override
    public void setElementOptions(IMapElementOptions options) {
        throw new MapNotExistApiException();
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    @Override
    public void setZIndex(int zIndex) {
        try {
            // zIndex is passed through unchecked.
            delegate.setZIndex(zIndex);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }
}
