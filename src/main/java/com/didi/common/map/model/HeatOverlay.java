/*
 * Wraps a heat map layer drawn by an engine delegate, passing id, data and removal calls on to it.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IHeatOverlayDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

/**
 * A heat map layer drawn by the engine delegate.
 */
public class HeatOverlay {
    public IHeatOverlayDelegate delegate;

    public HeatOverlay(IHeatOverlayDelegate delegate) {
        this.delegate = delegate;
    }

    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        // The fallback null is reached only after a handled exception.
        return null;
    }

    public void updateData(List<HeatDataNode> nodes) {
        // This call has no try/catch, so a MapNotExistApiException from the delegate reaches the
        // caller, unlike getId and remove.
        delegate.updateData(nodes);
    }

    public void remove() {
        try {
            delegate.remove();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }
}
