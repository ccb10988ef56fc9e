package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

/** Receives the engine's locations (and errors) with the time it took to produce them, ms. */
public interface LocationUpdateInternalListener {
    void onLocation(DIDILocation loc, long costTime);

    void onError(ErrInfo info, long costTime);
}
