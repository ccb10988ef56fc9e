/*
 * Fans push events out to every IPushDispatcher that ServiceLoader finds when the singleton is
 * built. Each of the pass-through, arrived and clicked methods forwards the same context, method
 * name and content to all dispatchers, in the set's unspecified order. They do no filtering and
 * return no result.
 */
package com.didi.sdk.push.manager;

import android.content.Context;

import com.didi.sdk.component.protocol.IPushDispatcher;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.HashSet;
import java.util.Set;

public class MessageDispatcher {

    private Set<IPushDispatcher> dispatcherSet = new HashSet<>();

    public static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the ServiceLoader
         * lookup runs once and lazily, under JVM class initialisation.
         */
        private static final MessageDispatcher INSTANCE = new MessageDispatcher();

        private SingletonHolder() {
        }
    }

    public static MessageDispatcher getInstance() {
        return MessageDispatcher.SingletonHolder.INSTANCE;
    }

    private MessageDispatcher() {
        // The dispatcher set is fixed after construction, so dispatchers that become available
        // later are not picked up.
        Iterable<IPushDispatcher> all = ServiceLoader.load(IPushDispatcher.class);
        for (IPushDispatcher iPushDispatcher : all) {
            dispatcherSet.add(iPushDispatcher);
        }
    }

    public void dispatchMessagePassThrough(Context context, String methodName, String content) {
        for (IPushDispatcher dispatcher : dispatcherSet) {
            dispatcher.dispatchMessagePassThrough(context, methodName, content);
        }
    }

    public void dispatchMessageArrived(Context context, String methodName, String content) {
        for (IPushDispatcher dispatcher : dispatcherSet) {
            dispatcher.dispatchMessageArrived(context, methodName, content);
        }
    }

    public void dispatchMessageClicked(Context context, String methodName, String content) {
        for (IPushDispatcher dispatcher : dispatcherSet) {
            dispatcher.dispatchMessageClicked(context, methodName, content);
        }
    }


}
