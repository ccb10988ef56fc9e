/*
 * Declares speech output: text is spoken, queued or synthesized per stream type and request id,
 * optionally with a SelfDrivingTtsListener, and per-stream play, volume and mute state can be read
 * or set.
 */
package com.didi.nav.driving.sdk.base.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface SelfDrivingTtsProvider {
    void stop();

    void speak(int streamType, String requestId, String text, boolean clearQueue);

    void speakText(String text, SelfDrivingTtsListener listener);

    void enqueue(int streamType, String requestId, String text);

    int getPlayState();

    void synthesize(String text, SelfDrivingTtsListener listener);

    /**
     * Carries audio both as a String and as a byte array with an offset, plus a timestamp, flags
     * and a callback string; the interface sets no rule tying these together.
     */
    void writeAudioData(int streamType, String requestId, String audioData, boolean append, byte[] chunk, int offset, long timestamp, long flags, String callback);

    int getVolumeLevel(int streamType);

    void setVolumeLevel(int volume);

    void init();

    void release();

    void setChannelMuted(int streamType, boolean muted);

    void playWithCallback(int streamType, String requestId, String text, boolean clearQueue, int priority, SelfDrivingTtsListener listener);

    boolean isPlaying(int streamType);

    void setVoiceName(String voiceName);
}
