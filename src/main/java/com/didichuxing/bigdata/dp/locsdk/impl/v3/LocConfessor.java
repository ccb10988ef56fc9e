package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

/** Hands the fixes a strategy retrieves to whoever asked for them. */
public class LocConfessor {

    /** The answer to one locate request: a fix or the reason there is none. */
    public interface RetrieveLocationCallback {
        void onLocationChanged(DIDILocation loc);

        void onLocationError(int errType, ErrInfo errMsg);
    }
}
