package com.didi.sdk.location;

/**
 * This package's name for the location SDK's ErrInfo, handed to DIDILocationListener.onLocationError.
 */
public class ErrInfo extends com.didichuxing.bigdata.dp.locsdk.ErrInfo {
    public ErrInfo() {
    }

    public ErrInfo(int errNo, String errMessage) {
        super(errNo, errMessage);
    }

    /** null for null. */
    static ErrInfo from(com.didichuxing.bigdata.dp.locsdk.ErrInfo other) {
        return other == null ? null : new ErrInfo(other.getErrNo(), other.getErrMessage());
    }
}
