package com.didi.beatles.im.plugin.robot.net.request;

import java.io.Serializable;

/**
 * The message a robot tab sends into the chat, serialised to JSON as the plugin payload.
 */
public class IMSendRobotMessageContent implements Serializable {
    public String text;

    public IMSendRobotMessageContent(String text) {
        this.text = text;
    }
}
