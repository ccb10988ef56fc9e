package com.didi.onehybrid;

import com.didi.onehybrid.jsbridge.InvokeMessage;

/**
 * Hooks run around every bridge call: b before the module method runs, a after it.
 */
public abstract class BridgeSetting {

    public final void beforeInvoke(InvokeMessage message) {
        b(message);
    }

    public final void afterInvoke(InvokeMessage message) {
        a(message);
    }

    /** After the call. */
    public void a(InvokeMessage message) {
    }

    /** Before the call. */
    public void b(InvokeMessage message) {
    }
}
