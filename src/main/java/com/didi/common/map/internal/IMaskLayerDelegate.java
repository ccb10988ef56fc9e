/*
 * Declares an engine's handle on a mask layer. Besides the inherited element calls, it sets the
 * fade duration and replaces the options.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.MaskLayerOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * Engine-side handle of one mask layer.
 */
public interface IMaskLayerDelegate extends IMapElementDelegate {
    void setFadeDuration(long duration) throws MapNotExistApiException;

    void setOptions(MaskLayerOptions options) throws MapNotExistApiException;

    /**
     * Throws "not support" by default instead of ignoring the timestamp.
     */
    default void setExpireTime(long timestamp) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }
}
