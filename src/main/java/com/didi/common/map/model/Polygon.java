/*
 * Wraps a polygon delegate and caches the PolygonOptions last applied, serving reads of points,
 * colours, width, z-index, clickability and visibility from that cache. Each setter calls the
 * delegate first, then copies the value into the cache if one exists. Before setElementOptions has
 * succeeded once, setters reach only the delegate and reads return fallbacks. Setter failures go
 * to MapExceptionHandler.report, while getId rethrows them as MapRuntimeException.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.IPolygonDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.common.map.model.throwable.MapRuntimeException;

import java.util.List;

public final class Polygon implements IMapElement {

    public IPolygonDelegate        delegate;
    /**
     * Null until setElementOptions succeeds. The options are held by reference, so changes a
     * caller makes to the same PolygonOptions object show up in later reads.
     */
    public PolygonOptions          options;

    public Polygon(IPolygonDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object getTag() {
        return delegate.getTag();
    }

    @Override
    public List<LatLng> getPoints() {
        // Returns the options' own list, not a copy, or null when no options are set.
        return options != null ? options.getPoints() : null;
    }

    @Override
    public int getZIndex() {
        return options == null ? 0 : options.getElementZIndex();
    }

    /**
     * Falls back to 0x000000 without options, while a new PolygonOptions defaults to 0xffffffff.
     */
    public int getFillColor() {
        return options == null ? 0x000000 : options.getFillColor();
    }

    @Override
    public boolean isClickable() {
        return options == null ? false : options.isElementClickable();
    }

    @Override
    public boolean isVisible() {
        return options == null ? false : options.isElementVisible();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Polygon)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // Two polygons whose ids are null are unequal. getId may throw MapRuntimeException, which
        // propagates out of equals and hashCode.
        String objId = getId();
        if (objId == null) {
            return false;
        }

        return objId.equals(((Polygon)obj).getId());
    }

    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            throw new MapRuntimeException(e);
        }
    }

    @Override
    public PolygonOptions getOptions() {
        return options;
    }

    public int getStrokeColor() {
        return options == null ? 0x000000 : options.getStrokeColor();
    }

    public int getStrokeWidth() {
        // The float width is truncated toward zero, so 2.7f reads as 2 and the options default of
        // -1.0f reads as -1.
        return options == null ? 0 : (int) options.getStrokeWidth();
    }

    @Override
    public int hashCode() {
        String id = getId();
        if (id == null) {
            return 0;
        }

        return id.hashCode();
    }

    @Override
    public void setElementOptions(IMapElementOptions options) {
        // Anything that is not PolygonOptions, including null, returns without touching the
        // delegate or the cache.
        if (!(options instanceof PolygonOptions)) {
            return;
        }

        try {
            delegate.setOptions((PolygonOptions) options);
            this.options = (PolygonOptions)options;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.report(e);
        }
    }

    public void setFillColor(int fillColor) {
        try {
            delegate.setFillColor(fillColor);
            if (options != null) {
                options.setFillColor(fillColor);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.report(e);
        }
    }

    public void setStrokeColor(int strokeColor) {
        try {
            delegate.setStrokeColor(strokeColor);
            if (options != null) {
                options.setStrokeColor(strokeColor);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.report(e);
        }
    }

    public void setStrokeWidth(int width) {
        try {
            // The int width widens to float when it is copied into the options.
            delegate.setStrokeWidth(width);
            if (options != null) {
                options.setStrokeWidth(width);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.report(e);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
            if (options != null) {
                options.setElementVisible(visible);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.report(e);
        }
    }

    @Override
    public void setZIndex(int zIndex) {
        try {
            delegate.setZIndex(zIndex);
            if (options != null) {
                options.setZIndex(zIndex);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.report(e);
        }
    }
}
