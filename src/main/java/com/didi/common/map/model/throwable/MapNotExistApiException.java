package com.didi.common.map.model.throwable;

/**
 * Thrown by a map delegate when the map behind it, or the called api, does not exist. It is
 * unchecked: the facade catches it where it can give a fallback, and lets it through elsewhere.
 */
public class MapNotExistApiException extends RuntimeException {
    public MapNotExistApiException() {
        super();
    }

    public MapNotExistApiException(String message) {
        super(message);
    }
}
