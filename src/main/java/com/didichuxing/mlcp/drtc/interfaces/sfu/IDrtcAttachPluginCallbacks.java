package com.didichuxing.mlcp.drtc.interfaces.sfu;

import org.json.JSONObject;

/**
 * DRTC SDK interface offering callbacks when attaching SFU plugin
 */
public interface IDrtcAttachPluginCallbacks extends IDrtcCallbacks {

    /**
     * This method will be notified when the plugin service attached.
     *
     * @param attachResponseJsonData The response of Event JSON Object.
     * @param sfuPlugin              DRTC plugin interface.
     */
    void onAttached(JSONObject attachResponseJsonData, IDrtcPluginCallbacks sfuPlugin);

    /**
     * This method will be notified when the plugin failed to attach.
     *
     * @param attachResponseJsonData The response of Event JSON Object.
     * @param sfuPlugin              DRTC plugin interface.
     */
    void onAttachFailed(JSONObject attachResponseJsonData, IDrtcPluginCallbacks sfuPlugin);
}
