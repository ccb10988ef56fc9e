/*
 * Listener for location updates: implementers must handle each new location with its type and
 * reason, while status and error notifications default to doing nothing.
 */
package com.didi.express.ps_foundation.location;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

public interface ILocationChangeListener
{
    void onLocationChanged(DIDILocation location, int type, String reason);

    default void onStatusUpdate(final String provider, final int status, final String reason){};

    default void onLocationError(int error, ErrInfo errInfo){};

}
