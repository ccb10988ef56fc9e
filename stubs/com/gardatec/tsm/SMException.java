// Stand-in for the vendor TSM SDK's error type: carries the SDK's integer result code.
package com.gardatec.tsm;

public class SMException extends Exception {
    private final int errorCode;

    public SMException(int errorCode) {
        super("TSM error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
