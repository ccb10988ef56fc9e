package com.didi.onehybrid.exception;

/**
 * Thrown when a page's call into a native bridge method fails; the message tells the call and the
 * page, the cause is the method's own exception.
 */
public class BridgeCallException extends RuntimeException {

    public BridgeCallException(String message, Throwable cause) {
        super(message, cause);
    }
}
