/*
 * Callback that receives each pushed message's command code with its parsed payload or envelope.
 */
package com.didi.express.ps_foundation.push;

public interface PushListener<T> {
    void onMessage(int cmd, T message);
}
