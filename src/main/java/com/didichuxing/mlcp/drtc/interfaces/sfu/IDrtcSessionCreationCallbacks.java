package com.didichuxing.mlcp.drtc.interfaces.sfu;

import org.json.JSONObject;

/**
 * DRTC SDK interface offering callbacks for session creation
 */
public interface IDrtcSessionCreationCallbacks extends IDrtcCallbacks {

    /**
     * This method will be notified when a session has been confirmed created and get the response JSON Object data.
     *
     * @param response The response of Event JSON Object.
     */
    void onCreated(JSONObject response);

    /**
     * This method will be notified when a session has failed to be created.
     *
     * @param response The response of Event JSON Object.
     */
    void onCreateFailed(JSONObject response);
}
