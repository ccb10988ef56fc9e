/*
 * Fluent audio settings object with fixed defaults. Each setter returns the same instance for
 * chaining. setAudioMode and setAudioSample silently ignore values outside their allowed range,
 * while the other setters accept any value.
 */
package com.didichuxing.mlcp.drtc.sdk;

public class DrtcAudioConfiguration {

    public int audioMode;
    public int audioSample;
    public boolean useStereoInput;
    public boolean useHWAcousticEchoCanceler;
    public boolean useHWNoiseSuppressor;
    public int audioSource;
    public int audioFormat;

    /**
     * Defaults include a 16000 sample rate with both hardware echo cancelling and noise
     * suppression turned on.
     */
    public DrtcAudioConfiguration(){
        audioMode = 3;
        audioSample = 16000;
        audioFormat = 2;
        useHWAcousticEchoCanceler = true;
        useHWNoiseSuppressor = true;
        audioSource = 0;
        useStereoInput = true;
    }

    /**
     * Returns a fresh instance with default values and no separate builder type, so chained
     * setters modify that instance directly.
     */
    public static DrtcAudioConfiguration Builder(){
        return new DrtcAudioConfiguration();
    }
    public int getAudioMode() {
        return audioMode;
    }

    public int getAudioSample(){
        return audioSample;
    }

    public int getAudioFormat(){
        return audioFormat;
    }

    public int getAudioSource(){
        return audioSource;
    }

    public boolean getUseStereoInput(){
        return useStereoInput;
    }

    public boolean getUseHWAcousticEchoCanceler(){
        return useHWAcousticEchoCanceler;
    }

    public boolean getUseHWNoiseSuppressor(){
        return useHWNoiseSuppressor;
    }

    public DrtcAudioConfiguration setAudioMode(int mode){
        // Any mode of 4 or above is ignored and the instance is returned unchanged. For example,
        // setAudioMode(5) keeps 3, while negative values are accepted.
        if(mode >= 4) return this;
        this.audioMode = mode;
        return this;
    }
    public DrtcAudioConfiguration setAudioSample(int sample){
        // Only rates below 16000 are stored, so the default is also the maximum. For example,
        // setAudioSample(48000) keeps 16000, while setAudioSample(8000) stores 8000.
        if(sample >= 16000) return this;
        this.audioSample = sample;
        return this;
    }

    /**
     * The source is stored without any range check.
     */
    public DrtcAudioConfiguration setAudioSource(int source){
        this.audioSource = source;
        return this;
    }

    public DrtcAudioConfiguration setUseStereoInput(boolean use){
        this.useStereoInput = use;
        return this;
    }

    public DrtcAudioConfiguration setUseHWAcousticEchoCanceler(boolean use){
        this.useHWAcousticEchoCanceler = use;
        return this;
    }

    public DrtcAudioConfiguration setHWNoiseSuppressor(boolean use){
        this.useHWNoiseSuppressor = use;
        return this;
    }

}
