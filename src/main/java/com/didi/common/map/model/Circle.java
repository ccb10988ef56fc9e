/*
 * Wraps a circle drawn by an engine delegate and keeps a CircleOptions copy of its settings beside
 * it. Each setter sends the value to the delegate first and only then mirrors it into options,
 * when options exist. Any MapNotExistApiException goes to MapExceptionHandler.handle, and the
 * getters that ask the delegate then return a fallback (null, false or 0). Tag and points are read
 * from options alone, not from the delegate. Visibility and z-index go only to the delegate and
 * are not recorded in options.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.ICircleDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.Collections;
import java.util.List;

/**
 * A circle on the map: calls go to the engine delegate and the options are mirrored here.
 */
public class Circle implements IMapElement {
    /**
     * Every engine call goes through this field. A null delegate would cause a
     * NullPointerException that no catch here intercepts, since only MapNotExistApiException is
     * caught.
     */
    public ICircleDelegate delegate;
    /**
     * This may be null; every read and mirror step checks it first.
     */
    public CircleOptions options;

    public Circle(ICircleDelegate delegate, CircleOptions options) {
        this.delegate = delegate;
        this.options = options;
    }

    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        // This line is reached only after the exception has been handled, so callers must accept a
        // null id.
        return null;
    }

    public void setCenter(LatLng center) {
        try {
            // The delegate is called before the mirror step, so when it throws, the options keep
            // their old center and do not claim a value the engine never took.
            delegate.setCenter(center);
            if (options != null) {
                options.setCenter(center);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setRadius(double radius) {
        try {
            delegate.setRadius(radius);
            if (options != null) {
                options.setRadius(radius);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setFillColor(int color) {
        try {
            delegate.setFillColor(color);
            if (options != null) {
                options.setFillColor(color);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setStrokeColor(int color) {
        try {
            delegate.setStrokeColor(color);
            if (options != null) {
                options.setStrokeColor(color);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setStrokeWidth(float width) {
        try {
            delegate.setStrokeWidth(width);
            if (options != null) {
                options.setStrokeWidth(width);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * Removal clears neither delegate nor options, so getTag and getPoints still answer from the
     * stored options afterwards.
     */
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
            // The visibility is not copied into options, so getOptions does not show a change made
            // here.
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

    @Override
    public Object getTag() {
        // The tag lives in options, so with null options the tag is null and there is no setter
        // for it on the circle.
        return options == null ? null : options.getTag();
    }

    @Override
    public List<LatLng> getPoints() {
        // With a center of (39.9, 116.3), this returns a one-element list holding it. With null
        // options or a null center, it returns an empty list, which adds nothing to bounds built
        // from elements.
        return options == null || options.getCenter() == null ? Collections.<LatLng>emptyList()
                : Collections.singletonList(options.getCenter());
    }

    @Override
    public void setElementOptions(IMapElementOptions options) {
        // Options of any other type, or null, are silently ignored. The field is replaced before
        // the delegate call, so it holds the new options even when the delegate throws.
        if (options instanceof CircleOptions) {
            this.options = (CircleOptions) options;
            try {
                delegate.setOptions(this.options);
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handle(e);
            }
        }
    }

    @Override
    public IMapElementOptions getOptions() {
        return options;
    }

    /**
     * The fallback false is returned only after a handled exception.
     */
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
