/*
 * Plain holder of the session, business and peer user ids that identify the chat an action runs
 * in.
 */
package com.didi.beatles.im.protocol.host;

/**
 * The chat an action is invoked in.
 */
public class IMActionInvokeEnv {
    public long sessionId;
    public int businessId;
    public long peerUid;

    public IMActionInvokeEnv(long sessionId, int businessId, long peerUid) {
        this.sessionId = sessionId;
        this.businessId = businessId;
        this.peerUid = peerUid;
    }
}
