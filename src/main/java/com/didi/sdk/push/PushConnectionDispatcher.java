/*
 * Fans each connection result out to the listeners registered through PushClient and to the
 * PushConnectionListener providers from SpiComponentManager, which join the same set on the first
 * notify.
 */
package com.didi.sdk.push;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands connection results to the registered listeners and to the PushConnectionListener
 * providers.
 */
class PushConnectionDispatcher {
    private static final PushConnectionDispatcher INSTANCE = new PushConnectionDispatcher();
    /**
     * Holds both kinds of listener; one added twice is kept once.
     */
    private final Set<PushConnectionListener> listeners = new CopyOnWriteArraySet<>();
    private boolean providersLoaded;

    static PushConnectionDispatcher getInstance() {
        return INSTANCE;
    }

    void register(PushConnectionListener listener) {
        listeners.add(listener);
    }

    void unregister(PushConnectionListener listener) {
        listeners.remove(listener);
    }

    void notifyConnection(PushConnResult result) {
        // The lock makes the providers load once even when two results arrive together.
        synchronized (this) {
            if (!providersLoaded) {
                providersLoaded = true;
                Iterator<PushConnectionListener> it = SpiComponentManager.getInstance().getComponentIterator(PushConnectionListener.class);
                while (it.hasNext()) {
                    listeners.add(it.next());
                }
            }
        }
        // Delivery runs outside the lock on the notifying thread; the copy-on-write set lets
        // listeners unregister during it.
        for (PushConnectionListener listener : listeners) {
            listener.onConnection(result);
        }
    }
}
