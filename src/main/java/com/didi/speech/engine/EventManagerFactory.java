package com.didi.speech.engine;

import android.content.Context;

import com.didi.speechmic.EventManager;

/**
 * Creates the event manager that serves one event prefix. Only "asr2v" (recognition) is known.
 */
public final class EventManagerFactory {
    private EventManagerFactory() {}

    public static EventManager create(Context context, String name) {
        if ("asr2v".equals(name)) {
            return new Asr2vEventManager(context);
        }
        throw new IllegalArgumentException("unknown event manager: " + name);
    }
}
