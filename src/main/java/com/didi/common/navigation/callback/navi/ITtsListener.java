package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.TtsText;

/**
 * onTtsStart and onTtsSpeak are abstract, so an implementor must still give an empty onTtsStart.
 */
public interface ITtsListener {
    void onTtsStart();

    void onTtsSpeak(TtsText text);

    default void onTtsStop() {
    }
}
