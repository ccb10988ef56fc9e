/*
 * Switches the system audio to communication mode for the length of a call, and on stop restores
 * the mode, speakerphone and microphone-mute values read at start. start and stop pair up through
 * the running flag, so a repeated start does not overwrite the saved values and a stop without a
 * start does nothing. Speaker changes are reported to the listener given to start until stop
 * clears it.
 */
package com.didichuxing.mlcp.drtc.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio routing for a call: communication mode while the call runs, speaker and microphone mute
 * on request, previous settings restored on stop.
 */
public class DrtcAudioManager {
    /** Told when the audio route changes. */
    public interface AudioManagerEvents {
        void onAudioRouteChanged(boolean speakerOn);
    }

    private final AudioManager audioManager;
    private AudioManagerEvents events;
    /**
     * Set only after the three saved values are read, so stop can rely on them being valid and on
     * audioManager being non-null.
     */
    private boolean running;
    private int savedMode;
    private boolean savedSpeaker;
    private boolean savedMute;

    public DrtcAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(AudioManagerEvents events) {
        if (running || audioManager == null) {
            return;
        }
        this.events = events;
        savedMode = audioManager.getMode();
        savedSpeaker = audioManager.isSpeakerphoneOn();
        savedMute = audioManager.isMicrophoneMute();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        running = true;
    }

    public void stop() {
        if (!running) {
            return;
        }
        audioManager.setMode(savedMode);
        audioManager.setSpeakerphoneOn(savedSpeaker);
        audioManager.setMicrophoneMute(savedMute);
        events = null;
        running = false;
    }

    public void setSpeakerphoneOn(boolean on) {
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(on);
        // The listener is null before start and after stop, so speaker changes made then go
        // unreported.
        if (events != null) {
            events.onAudioRouteChanged(on);
        }
    }

    public void setMicrophoneMute(boolean mute) {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(mute);
        }
    }
}
