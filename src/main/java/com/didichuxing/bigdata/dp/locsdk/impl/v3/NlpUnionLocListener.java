/*
 * Receives union-NLP fixes and errors, each paired with the loop's accumulated interval when
 * delivered.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

interface NlpUnionLocListener {
    void onLocationUpdate(DIDILocation loc, long interval);

    void onLocationError(ErrInfo error, long interval);
}
