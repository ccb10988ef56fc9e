package com.didi.common.map.model.throwable;

/**
 * Unchecked wrapper for a failure inside the map.
 */
public class MapRuntimeException extends RuntimeException {
    public MapRuntimeException(Throwable cause) {
        super(cause);
    }
}
