package com.didi.common.map.internal;

import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * Anything the map draws and can take away again, known by its id.
 */
public interface IMapInterface {
    String getId() throws MapNotExistApiException;

    void remove() throws MapNotExistApiException;
}
