/*
 * Pull-based source of PCM frames with start, stop, pause and resume controls.
 */
package com.didi.map.sdk.assistant.recordsource;

public interface VoiceDataSource {
    byte[] readFrame();
    void pause();
    void resume();
    void start();
    void stop();
}
