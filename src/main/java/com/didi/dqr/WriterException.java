package com.didi.dqr;

/**
 * Thrown when contents cannot be encoded into a barcode.
 */
public final class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }

    public WriterException(Throwable cause) {
        super(cause);
    }
}
