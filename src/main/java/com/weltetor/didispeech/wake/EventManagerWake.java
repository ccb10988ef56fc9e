package com.weltetor.didispeech.wake;

import com.weltetor.didispeech.framework.event.EventListener;
import com.weltetor.didispeech.framework.event.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Front end of the native wake-word engine ("wp.*" events). The detector itself runs in native
 * code that is not part of this build, so a start is answered with wp.error, which SpeechWakeUp
 * reports to its listener.
 */
public class EventManagerWake implements EventManager {
    public static final String ERROR_ENGINE_UNAVAILABLE = "5002#wakeUp engine is not available";

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if ("wp.start".equals(name)) {
            JSONObject error = new JSONObject();
            try {
                error.put("error", ERROR_ENGINE_UNAVAILABLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (EventListener listener : listeners) {
                listener.onEvent("wp.error", error.toString(), null, 0, 0);
            }
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }
}
