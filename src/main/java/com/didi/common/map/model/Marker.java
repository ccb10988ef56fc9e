/*
 * Wraps a marker drawn by an engine delegate. Unlike Circle, it is built without options, so
 * options stay null until setElementOptions or setOptions is called. Position, rotation, alpha and
 * anchor setters send the value to the delegate and then mirror it into options when present.
 * Position is read back from the delegate's points, rotation from the options, and the tag from a
 * field of its own. Listener and adapter registrations pass this marker to the delegate. Each
 * MapNotExistApiException goes to MapExceptionHandler.handle, after which getters return null,
 * false, 0 or an empty list.
 */
package com.didi.common.map.model;

import android.graphics.Rect;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.Collections;
import java.util.List;

/**
 * A marker on the map. Calls go to the engine delegate; the options last set are kept here.
 */
public class Marker implements IMapElement {
    /**
     * Every engine call goes through this field; only MapNotExistApiException is caught around it.
     */
    public IMarkerDelegate delegate;
    /**
     * This stays null until options are set, and the mirror steps skip it while it is null.
     */
    public MarkerOptions options;
    /**
     * The tag is kept here instead of in options, so setTag works even when there are no options.
     */
    private Object tag;

    public Marker(IMarkerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return null;
    }

    public LatLng getPosition() {
        // The position is taken as the first point the delegate reports. A null or empty list
        // gives null, which also happens after a handled exception, since getPoints then returns
        // an empty list.
        List<LatLng> points = getPoints();
        return points == null || points.isEmpty() ? null : points.get(0);
    }

    public void setPosition(LatLng latLng) {
        try {
            delegate.setPosition(latLng);
            if (options != null) {
                options.setPosition(latLng);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * The icon goes only to the delegate and is not recorded in options.
     */
    public void setIcon(android.content.Context context, BitmapDescriptor icon) {
        try {
            delegate.setIcon(context, icon);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /** Scales the icon by x horizontally and y vertically. */
    public void setScale(android.graphics.PointF scale) {
        try {
            delegate.setScale(scale);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * The rotation is mirrored so getRotation can read it back. Without options, setRotation(45)
     * still turns the drawn marker, but getRotation returns 0.
     */
    public void setRotation(float rotation) {
        try {
            delegate.setRotation(rotation);
            if (options != null) {
                options.setRotation(rotation);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        try {
            // This marker is passed along so the delegate can hand it to the listener.
            delegate.setMarkerClickListener(listener, this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void hideInfoWindow() {
        try {
            delegate.hideInfoWindow();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public boolean isInfoWindowShown() {
        try {
            return delegate.isInfoWindowShown();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return false;
    }

    public void remove() {
        try {
            delegate.remove();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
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
    public boolean isVisible() {
        try {
            return delegate.isVisible();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return false;
    }

    @Override
    public void setZIndex(int zIndex) {
        try {
            delegate.setZIndex(zIndex);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    @Override
    public int getZIndex() {
        try {
            return delegate.getZIndex();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return 0;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public List<LatLng> getPoints() {
        try {
            return delegate.getPoints();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        // Collections.emptyList is immutable, so callers must not add to the fallback list.
        return Collections.emptyList();
    }

    @Override
    public void setElementOptions(IMapElementOptions options) {
        // Any other options type, or null, is ignored. The field changes before the delegate call,
        // so it holds the new options even if that call throws.
        if (options instanceof MarkerOptions) {
            this.options = (MarkerOptions) options;
            try {
                delegate.setOptions(this.options);
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handle(e);
            }
        }
    }

    @Override
    public MarkerOptions getOptions() {
        return options;
    }

    public void setOptions(MarkerOptions options) {
        // This is the same as setElementOptions, typed for MarkerOptions.
        setElementOptions(options);
    }

    public void showInfoWindow() {
        try {
            delegate.showInfoWindow();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /** Opens the info window on the given side of the marker. */
    public void showInfoWindow(Map.InfoWindowAdapter.Position position) {
        // Both calls share one try, so when setting the position throws, the window is not shown.
        try {
            delegate.setInfoWindowPosition(position);
            delegate.showInfoWindow();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /** The rotation last set through the options, in degrees. */
    public float getRotation() {
        // This reads the options instead of the delegate, so it returns 0 whenever options are
        // null.
        return options == null ? 0 : options.getRotation();
    }

    public void setAnimationListener(com.didi.common.map.model.animation.AnimationListener listener) {
        try {
            // This listener is handed to the delegate and is separate from the listener field an
            // Animation can carry.
            delegate.setAnimationListener(listener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /** Plays the animation on the marker; the listener set before is told its start and end. */
    public void startAnimation(com.didi.common.map.model.animation.Animation animation) {
        try {
            delegate.setAnimation(animation);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public Rect getScreenRect() {
        try {
            return delegate.getScreenRect();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        // A null result means the exception was handled, and callers must check for it.
        return null;
    }

    public void setAlpha(float alpha) {
        try {
            delegate.setAlpha(alpha);
            if (options != null) {
                options.setAlpha(alpha);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setAnchor(float anchorU, float anchorV) {
        try {
            delegate.setAnchor(anchorU, anchorV);
            if (options != null) {
                options.setAnchor(anchorU, anchorV);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * Only the options' MarkerStyle changes; no delegate call is made, and nothing happens while
     * options are null.
     */
    public void setStyleValue(int styleValue) {
        if (options != null) {
            options.getMarkerStyle().setStyleValue(styleValue);
        }
    }

    /**
     * The enable flag goes only to the delegate, not into options.
     */
    public void setInfoWindowEnable(boolean enable) {
        try {
            delegate.setInfoWindowEnabled(enable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        try {
            delegate.setInfoWindowAdapter(adapter, this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        try {
            delegate.setInfoWindowClickListener(listener, this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    @Override
    public boolean isClickable() {
        try {
            return delegate.isClickable();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return false;
    }
}
