/*
 * Wraps an engine's bezier-curve delegate together with the options the curve was built from. Each
 * call to the delegate catches MapNotExistApiException and hands it to MapExceptionHandler, which
 * only logs it. The caller then gets null, false or 0, or nothing happens. The tag and options are
 * read from the stored options and never from the delegate.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IBezierCurveDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

/**
 * A bezier curve on the map, drawn by the engine delegate.
 */
public class BezierCurve implements IMapElement {
    public IBezierCurveDelegate delegate;
    public BezierCurveOption options;

    /**
     * Neither argument is checked. A null delegate causes a NullPointerException on first use, and
     * since only MapNotExistApiException is caught, that exception reaches the caller.
     */
    public BezierCurve(IBezierCurveDelegate delegate, BezierCurveOption options) {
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
        return null;
    }

    /**
     * Forwards the smoothness to the delegate only. The smoothness field in options is left
     * unchanged.
     */
    public void setSmoothness(float smoothness) {
        try {
            delegate.setSmoothness(smoothness);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * Leaves both the delegate and the options in place, so later calls still reach the same
     * delegate.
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

    /**
     * Returns null when no options were given, otherwise the tag stored in IMapElementOptions.
     */
    @Override
    public Object getTag() {
        return options == null ? null : options.getTag();
    }

    /**
     * Returns what the delegate's getCurvePoints gives, or null if the map is gone.
     */
    @Override
    public List<LatLng> getPoints() {
        try {
            return delegate.getCurvePoints();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return null;
    }

    /**
     * Any options that are not a BezierCurveOption, including null, are ignored. A match only
     * replaces the stored object and sends nothing to the delegate.
     */
    @Override
    public void setElementOptions(IMapElementOptions options) {
        if (options instanceof BezierCurveOption) {
            this.options = (BezierCurveOption) options;
        }
    }

    @Override
    public IMapElementOptions getOptions() {
        return options;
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
