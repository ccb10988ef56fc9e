package com.didichuxing.mlcp.drtc.interfaces.sfu;

/**
 * DRTC SDK interface offering callbacks for SFU
 */
public interface IDrtcCallbacks {

    /**
     * Event of onError.
     *
     * @param error The response of error String.
     */
    void onError(String error);

}
