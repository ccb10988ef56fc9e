/*
 * Info window delegate whose one added operation, close, declares MapNotExistApiException.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * IInfoWindow delegate
 */
public interface IInfoWindowDelegate extends IMapInterface {
    void close() throws MapNotExistApiException;
}
