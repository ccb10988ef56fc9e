package com.didi.onehybrid;

import com.didi.onehybrid.jsbridge.InvokeMessage;

/**
 * Hooks run around every bridge call: onBeforeInvoke before the module method runs, onAfterInvoke after it.
 */
public abstract class BridgeSetting {

    public final void beforeInvoke(InvokeMessage message) {
        onBeforeInvoke(message);
    }

    public final void afterInvoke(InvokeMessage message) {
        onAfterInvoke(message);
    }

    /** After the call. */
    public void onAfterInvoke(InvokeMessage message) {
    }

    /** Before the call. */
    public void onBeforeInvoke(InvokeMessage message) {
    }
}
