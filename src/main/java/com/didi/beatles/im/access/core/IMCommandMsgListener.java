package com.didi.beatles.im.access.core;

/**
 * Hears command messages (events, not chat text) the server pushes.
 */
public interface IMCommandMsgListener {
    void dispatchIMMessage(String eventId, String cont, long time);
}
