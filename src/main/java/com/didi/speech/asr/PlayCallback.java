/*
 * Receives notice from MediaIdPlay when a resource playback ends or fails to start.
 */
package com.didi.speech.asr;

public interface PlayCallback {

    public void onPlayDone();
}
