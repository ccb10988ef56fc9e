package com.didichuxing.mlcp.drtc.interfaces;

/** Controls of a running call. */
public interface InCallingService {
    void enableSpeaker(boolean enable);

    void muteAudio(boolean mute);
}
