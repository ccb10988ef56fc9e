package com.didichuxing.mlcp.drtc.interfaces;

import com.didichuxing.mlcp.drtc.models.DRTCSIPModel;

/** Dialling and hanging up a call. */
public interface CallingService {
    void addListener(CallingServiceListener listener);

    void removeListener(CallingServiceListener listener);

    /** 0 when dialling started, -1 otherwise. */
    default int joinRTCSession(DRTCSIPModel model) {
        return -1;
    }

    /** 0 when the call was left, -1 when there was none. */
    default int leaveRTCSession() {
        return -1;
    }

    default void sendDTMF(String tone) {
    }
}
