/*
 * Static helpers that pass robot-plugin actions to the host through IMHostLoader's invoke, by
 * action name with a fixed second argument of 3. They return whether the host call reported
 * success.
 */
package com.didi.beatles.im.plugin.robot;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.beatles.im.plugin.robot.net.request.IMSendRobotMessageContent;
import com.didi.beatles.im.protocol.host.IMHostLoader;
import com.didi.beatles.im.protocol.model.IMPluginMsgWrapper;
import com.didi.beatles.im.utils.IMJsonUtil;

/**
 * description: Robot的Bridge类
 */
public final class IMRobotBridge {
    /**
     * Private so the class is used only through its static methods.
     */
    private IMRobotBridge() {
    }

    public static boolean navigation(String target) {
        return IMHostLoader.getHost().invoke("navigation", 3, target);
    }

    /**
     * Serializes the content, then wraps the JSON with channel and session id; null or empty JSON
     * returns false without calling the host.
     */
    public static boolean sendPluginMessage(@NonNull IMSendRobotMessageContent content, String sessionId, int channel) {
        String json = IMJsonUtil.jsonFromObject(content);
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        IMPluginMsgWrapper wrapper = new IMPluginMsgWrapper(channel, json, sessionId);
        return IMHostLoader.getHost().invoke("send_plugin_message", 3, wrapper);
    }
}
