package com.didi.beatles.im.protocol.model;

import java.io.Serializable;

/**
 * A plugin message to send into a session: the plugin's channel and its JSON content.
 */
public class IMPluginMsgWrapper implements Serializable {
    public int channel;
    public String content;
    public String sessionId;

    public IMPluginMsgWrapper(int channel, String content, String sessionId) {
        this.channel = channel;
        this.content = content;
        this.sessionId = sessionId;
    }
}
