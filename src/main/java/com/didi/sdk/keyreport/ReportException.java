package com.didi.sdk.keyreport;

/** Thrown when the report entry is called with parameters it cannot work with. */
public class ReportException extends RuntimeException {
    public ReportException(String message) {
        super(message);
    }
}
