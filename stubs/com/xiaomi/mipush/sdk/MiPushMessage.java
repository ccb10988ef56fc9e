// Stand-in for the vendor push SDK's message (not served): carries the content handed to the receiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    @Override
    public String toString() { return "MiPushMessage{content=" + content + "}"; }
}
