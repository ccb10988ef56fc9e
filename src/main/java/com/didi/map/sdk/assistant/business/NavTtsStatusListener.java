package com.didi.map.sdk.assistant.business;

/**
 * Told when a prompt has been spoken (or could not be).
 */
public interface NavTtsStatusListener {

    void onPlayComplete();
}
