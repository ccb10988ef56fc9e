package com.didichuxing.mlcp.drtc.interfaces;

import java.util.concurrent.CopyOnWriteArrayList;

/** Thread-safe set of listeners; getAll returns a snapshot safe to iterate while others change it. */
public class ListenerList {
    private final CopyOnWriteArrayList<IListener> listeners = new CopyOnWriteArrayList<IListener>();

    public void add(IListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void remove(IListener listener) {
        listeners.remove(listener);
    }

    public int size() {
        return listeners.size();
    }

    public void clear() {
        listeners.clear();
    }

    public IListener[] getAll() {
        return listeners.toArray(new IListener[0]);
    }
}
