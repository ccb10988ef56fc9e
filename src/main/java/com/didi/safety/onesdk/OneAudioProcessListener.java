package com.didi.safety.onesdk;

/** Told when the SDK's audio (voice prompts/recording) stops. */
public interface OneAudioProcessListener {
    void onStop();
}
