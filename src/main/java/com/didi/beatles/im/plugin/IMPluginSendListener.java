/*
 * Contract that the open chat page implements and registers with IMHostProxy, so plugin code and
 * IMHostServiceImpl can send location, plugin, text and street-view messages through it.
 */
package com.didi.beatles.im.plugin;

import com.didi.beatles.im.access.callback.IMAccessSendMessageCallback;
import com.didi.beatles.im.event.IMSendAddressEvent;

/**
 * What a plugin can send through the open chat page.
 */
public interface IMPluginSendListener {
    void sendLocationMessage(IMSendAddressEvent event, boolean callback);

    void sendPluginMessage(int actionId, String actionEventType, String params, int delayExe);

    void sendPluginTextMessage(int msgType, String message, int delayExe, Object extra);

    /**
     * IMHostServiceImpl calls this with delayExe 0 and the sent time as messageExtra.
     */
    void sendPluginTextMessageNotInsertDb(String message, int delayExe, long messageExtra, Object extra, IMAccessSendMessageCallback callback);

    void sendStreetViewMessage(int type);
}
