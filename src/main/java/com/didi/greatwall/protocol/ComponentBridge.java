package com.didi.greatwall.protocol;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Connects the running procedures with their host: the host's listener is kept per procedure
 * alias, and events, results and status changes of a procedure go to the listener of its alias.
 * A status is sent as event {@link #EVENT_STATUS} with the status under "status".
 */
public class ComponentBridge {

    public static final int EVENT_STATUS = 3;

    private static final ComponentBridge INSTANCE = new ComponentBridge();

    private final Map<String, ComponentListener> listeners = new HashMap<>();

    public static ComponentBridge getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(String alias, ComponentListener listener) {
        listeners.put(alias, listener);
    }

    public synchronized ComponentListener getListener(String alias) {
        return listeners.get(alias);
    }

    public void dispatchEvent(String alias, int code, JSONObject data) {
        ComponentListener listener = getListener(alias);
        if (listener != null) {
            listener.onEvent(code, data);
        }
    }

    /**
     * The procedure's result; the listener is dropped afterwards.
     */
    public void onResult(String alias, int code, JSONObject data) {
        ComponentListener listener;
        synchronized (this) {
            listener = listeners.remove(alias);
        }
        if (listener != null) {
            listener.onEvent(code, data);
        }
    }

    public void notifyStatus(String alias, int status, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("data", data);
        } catch (Exception ignored) {
        }
        dispatchEvent(alias, EVENT_STATUS, json);
    }
}
