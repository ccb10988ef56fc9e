package com.didi.common.map.model;

import com.didi.common.map.internal.IInfoWindowDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * An info window shown above a marker; closing it goes to the engine delegate.
 */
public class InfoWindow {
    public IInfoWindowDelegate delegate;

    public InfoWindow(IInfoWindowDelegate delegate) {
        this.delegate = delegate;
    }

    public void close() {
        try {
            delegate.close();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }
}
