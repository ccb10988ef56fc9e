package com.weltetor.didispeech.client;

/**
 * Wake-up results: status 2001 = engine ready, 2002 = woken (value is the wake word); errors carry
 * the engine's code and message.
 */
public interface SpeechWakeupListener {
    void onEventStatusChange(int status, Object value);

    void onError(int code, String message);
}
