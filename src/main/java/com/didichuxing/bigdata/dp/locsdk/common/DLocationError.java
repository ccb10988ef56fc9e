package com.didichuxing.bigdata.dp.locsdk.common;

/** Why a location request failed: an error number and a message. */
public class DLocationError {
    private final int errNo;
    private final String errMessage;

    public DLocationError(int errNo, String errMessage) {
        this.errNo = errNo;
        this.errMessage = errMessage;
    }

    public int getErrNo() {
        return errNo;
    }

    public String getErrMessage() {
        return errMessage;
    }

    @Override
    public String toString() {
        return "DLocationError{" + errNo + "," + errMessage + "}";
    }
}
