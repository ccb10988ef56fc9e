/*
 * Process-wide registry of listeners per event name, with delivery moved to the main thread.
 * subscribe adds a listener to the list for a name and creates that list on first use. publish
 * hands the name and value to every listener in the list, and unsubscribe removes one.
 */
package com.didi.didipay.pay.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process publish/subscribe by event name. Listeners are called on the main thread.
 */
public class DidipayEventBus {

    public interface OnEventListener<T> {
        void onEvent(String key, T value);
    }

    private static final DidipayEventBus PUBLISHER = new DidipayEventBus();

    private final Map<String, List<OnEventListener>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DidipayEventBus getPublisher() {
        return PUBLISHER;
    }

    public <T> void subscribe(String key, OnEventListener<T> listener) {
        if (key == null || listener == null) {
            return;
        }
        List<OnEventListener> list;
        // The map lock makes look-up-or-create atomic, so the first subscribers of a name share
        // one list.
        synchronized (listeners) {
            list = listeners.get(key);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(key, list);
            }
        }
        // A listener already in the list is not added again, so it is called once per publish.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public <T> void unsubscribe(String key, OnEventListener<T> listener) {
        List<OnEventListener> list = key == null ? null : listeners.get(key);
        if (list != null) {
            // An emptied list stays in the map; publish then returns early on it.
            list.remove(listener);
        }
    }

    public void publish(String key) {
        publish(key, null);
    }

    @SuppressWarnings("unchecked")
    public void publish(final String key, final Object value) {
        final List<OnEventListener> list = key == null ? null : listeners.get(key);
        if (list == null || list.isEmpty()) {
            return;
        }
        // A CopyOnWriteArrayList is iterated as it stands when the loop starts, so changes made
        // during delivery don't disturb it. For a posted delivery, that is when the main thread
        // runs it, not when publish was called.
        Runnable deliver = () -> {
            for (OnEventListener listener : list) {
                listener.onEvent(key, value);
            }
        };
        // On the main thread, delivery finishes before publish returns; from other threads it is
        // queued and publish returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }
}
