/*
 * Wraps a map circle so that each change goes first to the ILocationCircleDelegate that draws it
 * and, once the delegate accepts it, is copied into a cached CircleOptions that the getters read
 * back. The cache starts null, because the constructor sets only the delegate. It is filled by
 * setElementOptions or by assigning the public field. Until then each getter returns a default: a
 * null center, zero colors, radius and width, hidden, and not clickable. MapExceptionHandler
 * absorbs each MapNotExistApiException the delegate raises, so the caller sees a no-op or a null
 * id instead.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.ILocationCircleDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.ArrayList;
import java.util.List;

public class CircleLocation implements IMapElement {

    public ILocationCircleDelegate delegate;
    /**
     * Cached copy that every getter reads; it stays null until setElementOptions succeeds or the
     * field is assigned, and the setters update it only when it is non-null.
     */
    public CircleOptions options;

    public CircleLocation(ILocationCircleDelegate delegate) {
        this.delegate = delegate;
    }

    /*
     * get tag
     */
    @Override
    public Object getTag() {
        return delegate.getTag();
    }

    /**
     * Get option
     * @return
     */
    @Override
    public IMapElementOptions getOptions() {
        return options;
    }

    /*
     * Get the circle's points (its center)
     */
    @Override
    public List<LatLng> getPoints() {
        List<LatLng> lst = new ArrayList<>();
        // The list always has exactly one element, the center, and that element is null while
        // options is null.
        lst.add(getCenter());
        return lst;
    }

    /**
     * Set option
     * @param options
     */
    @Override
    public void setElementOptions(IMapElementOptions options) {
        // Null, and options of any other type, are ignored without notice.
        if (!(options instanceof CircleOptions)) {
            return;
        }
        try {
            delegate.setOptions((CircleOptions) options);
            // Cached only after the delegate accepts them, so a MapNotExistApiException leaves the
            // previous options in place.
            this.options = (CircleOptions) options;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /*
     * get circle id
     */
    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        // Reached only when the delegate threw, so hashCode and equals must cope with a null id.
        return null;
    }

    public void setRotation(float angle) {
        try {
            // Only the delegate receives the angle; nothing in options records it, so no getter
            // here can read it back.
            delegate.setDirection(angle);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * getCenter
     *
     * @return
     */
    public LatLng getCenter() {
        return options == null ? null : options.getCenter();
    }

    @Override
    public int hashCode() {
        String id = getId();
        // The hash follows the delegate id so that it agrees with equals; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CircleLocation)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        String id = getId();
        // Two distinct wrappers whose ids are null never compare equal, even though both ids are
        // null.
        if (id == null) {
            return false;
        }
        // Wrappers over the same delegate id are equal whatever their cached options hold.
        return id.equals(((CircleLocation) other).getId());
    }

    /**
     * getFillColor
     *
     * @return
     */
    public int getFillColor() {
        // Defaults like this apply only while options is null; they do not ask the delegate for
        // its current state.
        return options == null ? 0x000000 : options.getFillColor();
    }

    /**
     * getRadius
     *
     * @return
     */
    public double getRadius() {
        return options == null ? 0.0 : options.getRadius();
    }

    /**
     * getStrokeColor
     *
     * @return
     */
    public int getStrokeColor() {
        return options == null ? 0x000000 : options.getStrokeColor();
    }

    /**
     * getStrokeWidth
     *
     * @return
     */
    public float getStrokeWidth() {
        return options == null ? 0 : options.getStrokeWidth();
    }

    /**
     * getZIndex
     *
     * @return
     */
    @Override
    public int getZIndex() {
        return options == null ? 0 : options.getElementZIndex();
    }

    /**
     * isVisible
     *
     * @return
     */
    @Override
    public boolean isVisible() {
        // Without options the circle reports itself hidden, whatever the delegate is showing.
        return options == null ? false : options.isElementVisible();
    }

    /**
     * isClickable
     *
     * @return
     */
    @Override
    public boolean isClickable() {
        return options == null ? false : options.isElementClickable();
    }

    /**
     * setCenter
     *
     * @param center
     */
    public void setCenter(LatLng center) {
        try {
            // The delegate is updated first and the cache second, so if the delegate throws,
            // options keeps its old center; the other setters follow the same order.
            delegate.setCenter(center);
            if (options != null) {
                options.setCenter(center);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    public void setFillColor(int fillColor) {
        try {
            delegate.setFillColor(fillColor);
            if (options != null) {
                options.setFillColor(fillColor);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * setRadius
     *
     * @param radius
     */
    public void setRadius(double radius) {
        try {
            // A NaN radius returns before the delegate or options is touched, so the drawn radius
            // and the cached radius both stay as they were.
            if (Double.isNaN(radius)) {
                new StringBuilder().append("error radius is = ").append(radius);
                return;
            }
            delegate.setRadius(radius);
            if (options != null) {
                options.setRadius(radius);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * setStrokeColor
     *
     * @param strokeColor
     */
    public void setStrokeColor(int strokeColor) {
        try {
            delegate.setStrokeColor(strokeColor);
            if (options != null) {
                options.setStrokeColor(strokeColor);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * setStrokeWidth
     *
     * @param strokeWidth
     */
    public void setStrokeWidth(float strokeWidth) {
        try {
            delegate.setStrokeWidth(strokeWidth);
            if (options != null) {
                options.setStrokeWidth(strokeWidth);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * setVisible
     *
     * @param visible
     */
    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
            if (options != null) {
                options.setElementVisible(visible);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * setZIndex
     *
     * @param zIndex
     */
    @Override
    public void setZIndex(int zIndex) {
        try {
            delegate.setZIndex(zIndex);
            if (options != null) {
                options.setZIndex(zIndex);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

}
