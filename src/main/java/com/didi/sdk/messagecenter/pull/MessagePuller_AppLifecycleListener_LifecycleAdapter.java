/*
 * Routes lifecycle events to an AppLifecycleListener through direct calls: ON_START goes to
 * onMoveToForeground and ON_STOP goes to onMoveToBackground.
 */
package com.didi.sdk.messagecenter.pull;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MessagePuller_AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {

    final MessagePuller.AppLifecycleListener mReceiver;

    public MessagePuller_AppLifecycleListener_LifecycleAdapter(MessagePuller.AppLifecycleListener receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The listener has no ON_ANY handler, so the any-event pass does nothing. Events other
        // than start and stop are also ignored.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is present, the call runs only if approveCall allows it, which keeps a
            // method from running twice in one dispatch.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                mReceiver.onMoveToBackground();
            }
            return;
        }
    }
}
