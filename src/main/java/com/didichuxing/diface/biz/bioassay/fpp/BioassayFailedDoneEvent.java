package com.didichuxing.diface.biz.bioassay.fpp;

import com.didichuxing.diface.core.DiFaceResult;

/** Bus event: the liveness check or its compare failed for good; the page ends with this result. */
public class BioassayFailedDoneEvent {

    public final DiFaceResult result;

    public BioassayFailedDoneEvent(DiFaceResult result) {
        this.result = result;
    }
}
