/*
 * Accepts every speech call and does nothing with it: void methods have empty bodies, no listener
 * is ever invoked, and the queries return fixed values. A caller waiting for onFinish or onError
 * after speakText, synthesize or playWithCallback therefore never hears back.
 */
package com.didi.nav.driving.sdk.base.spi;

class SelfDrivingTtsProviderImpl implements SelfDrivingTtsProvider {

    public SelfDrivingTtsProviderImpl() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void speak(int mode, String text, String scene, boolean userInitiated) {

    }

    @Override
    public void speakText(String text, SelfDrivingTtsListener callback) {

    }

    @Override
    public void enqueue(int mode, String text, String scene) {

    }

    @Override
    public int getPlayState() {
        // -1 on every call, whatever was requested before, since no play state is kept.
        return -1;
    }

    @Override
    public void synthesize(String text, SelfDrivingTtsListener callback) {

    }

    @Override
    public void writeAudioData(int mode, String scene, String pcmBase64, boolean append, byte[] sampleData, int sampleRate, long totalSamples, long durationMs, String rawJson) {

    }

    @Override
    public int getVolumeLevel(int mode) {
        // 0 for every stream type; setVolumeLevel does not change this answer.
        return 0;
    }

    @Override
    public void setVolumeLevel(int level) {

    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setChannelMuted(int mode, boolean muted) {

    }

    @Override
    public void playWithCallback(int mode, String text, String scene, boolean userInitiated, int priority, SelfDrivingTtsListener callback) {

    }

    @Override
    public boolean isPlaying(int mode) {
        // false for every stream, which matches nothing ever being played.
        return false;
    }

    @Override
    public void setVoiceName(String voiceName) {

    }
}
