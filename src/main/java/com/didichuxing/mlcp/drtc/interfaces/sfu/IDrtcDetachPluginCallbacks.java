package com.didichuxing.mlcp.drtc.interfaces.sfu;

import com.didichuxing.mlcp.drtc.enums.DrtcSupportedPlugins;

import org.json.JSONObject;

/**
 * DRTC SDK interface offering callbacks when detaching SFU plugin
 */
public interface IDrtcDetachPluginCallbacks extends IDrtcCallbacks {

    /**
     * This method will be notified when the plugin service detached.
     *
     * @param detachResponseData The response of Event JSON Object.
     * @param sfuPluginType the plugin type
     * @param sfuPlugin     DRTC plugin interface.
     */
    void onDetached(JSONObject detachResponseData, DrtcSupportedPlugins sfuPluginType, IDrtcPluginCallbacks sfuPlugin);

    /**
     * This method will be notified when the plugin failed to detach.
     *
     * @param detachResponseData The response of Event JSON Object.
     * @param sfuPluginType the plugin type
     * @param sfuPlugin     DRTC plugin interface.
     */
    void onDetachFailed(JSONObject detachResponseData, DrtcSupportedPlugins sfuPluginType, IDrtcPluginCallbacks sfuPlugin);

}
