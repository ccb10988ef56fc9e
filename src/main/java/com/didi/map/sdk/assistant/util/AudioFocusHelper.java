/*
 * Creates an AudioFocusRequest.Builder for the given focus gain; callers set the remaining options
 * and build it.
 */
package com.didi.map.sdk.assistant.util;

import android.media.AudioFocusRequest;

/**
 * 创建 AudioFocusRequest.Builder
 */
public final class AudioFocusHelper {

    public static AudioFocusRequest.Builder createBuilder(int focusGain) {
        // noinspection WrongConstant
        return new AudioFocusRequest.Builder(focusGain);
    }
}
