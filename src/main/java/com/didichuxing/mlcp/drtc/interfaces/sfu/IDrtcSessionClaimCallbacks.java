package com.didichuxing.mlcp.drtc.interfaces.sfu;

import org.json.JSONObject;

/**
 * DRTC SDK interface offering callbacks for claiming a session
 */
public interface IDrtcSessionClaimCallbacks extends IDrtcCallbacks {

    /**
     * This method will be notified when a session has been claimed.
     *
     * @param response The response of Event JSON Object.
     */
    void onClaimed(JSONObject response);

    /**
     * This method will be notified when a session is failed to claim.
     *
     * @param response The response of Event JSON Object.
     */
    void onClaimFailed(JSONObject response);
}
