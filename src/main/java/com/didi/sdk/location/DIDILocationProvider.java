/*
 * Contract for a pluggable location backend: the full location API plus an init hook that receives
 * this package's manager and the SDK's manager.
 */
package com.didi.sdk.location;

import android.content.Context;

public interface DIDILocationProvider extends DIDILocationApi {
    public static final int ERROR = -1;

    void init(Context context, DIDILocationManager manager, com.didichuxing.bigdata.dp.locsdk.DIDILocationManager sdkManager);
}
