/*
 * Reports the recognition client's init through Omega from one shared instance; asr_init tracks
 * ASR_INIT_EVENT with no attributes.
 */
package com.didi.speechmic.util;

import com.didichuxing.omega.sdk.Omega;

/**
 * Tracking of the recognition client's life cycle.
 */
public class SpeechOmegaUtil {
    public static final String ASR_INIT_EVENT = "tech_speech_asr_init";

    private static final SpeechOmegaUtil INSTANCE = new SpeechOmegaUtil();

    public static SpeechOmegaUtil getInstance() {
        return INSTANCE;
    }

    public void asr_init() {
        Omega.trackEvent(ASR_INIT_EVENT);
    }
}
