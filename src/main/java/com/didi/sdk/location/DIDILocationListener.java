/*
 * Callback that receives location fixes, error codes with details, and named status changes.
 */
package com.didi.sdk.location;

public interface DIDILocationListener {
    void onLocationChanged(DIDILocation location);

    void onLocationError(int errCode, ErrInfo errInfo);

    void onStatusUpdate(String name, int status, String desc);
}
