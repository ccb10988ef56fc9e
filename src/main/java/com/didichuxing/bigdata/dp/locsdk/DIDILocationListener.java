package com.didichuxing.bigdata.dp.locsdk;

/** Receives the fixes, errors and status changes of a location request. */
public interface DIDILocationListener {
    void onLocationChanged(DIDILocation location);

    void onLocationError(int errCode, ErrInfo errInfo);

    void onStatusUpdate(String name, int status, String desc);
}
