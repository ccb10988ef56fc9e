package com.didichuxing.mlcp.drtc.interfaces.sfu;

import org.json.JSONObject;

/**
 * DRTC SDK interface offering callbacks for plugin handle sending messages
 */
public interface IPluginHandleSendMessageCallbacks extends IDrtcCallbacks {

    /**
     * This method will be notified when the plugin service sent message.
     */
    void onSent();

    /**
     * This method will be getting PluginHandleSendMessage Message
     */
    JSONObject getMessage();

    /**
     * This method will be notified when sending message failed.
     *
     * @param response The response of event.
     */
    void onSendFailed(JSONObject response);
}
