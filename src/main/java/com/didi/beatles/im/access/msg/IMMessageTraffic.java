/*
 * Holds a message id and session id, each converted from a long to its decimal string, so 42
 * becomes "42".
 */
package com.didi.beatles.im.access.msg;

import androidx.annotation.Nullable;

public class IMMessageTraffic {

    @Nullable
    public final String messageId;
    @Nullable
    public final String sessionId;

    public IMMessageTraffic(long messageId, long sessionId) {
        this.messageId = messageId + "";
        this.sessionId = sessionId + "";
    }

}
