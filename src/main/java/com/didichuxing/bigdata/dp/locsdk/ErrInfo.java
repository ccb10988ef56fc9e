package com.didichuxing.bigdata.dp.locsdk;

import java.io.Serializable;

/** Why a location request failed: an error number and a message. */
public class ErrInfo implements Serializable {
    /** No location permission granted. */
    public static final int ERROR_NO_PERMISSION = 101;
    /** No provider could give a fix yet. */
    public static final int ERROR_NO_LOCATION = 102;
    /** Location services are switched off on the device. */
    public static final int ERROR_LOCATION_DISABLED = 103;

    private int errNo;
    private String errMessage;
    private long time = System.currentTimeMillis();

    public ErrInfo() {
    }

    public ErrInfo(int errNo, String errMessage) {
        this.errNo = errNo;
        this.errMessage = errMessage;
    }

    public static ErrInfo buildLocationPermissionError() {
        return new ErrInfo(ERROR_NO_PERMISSION, "no location permission");
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "ErrInfo{errNo=" + errNo + ", errMessage='" + errMessage + "'}";
    }
}
