package com.didi.map.sdk.assistant;

/**
 * Called once the wake-up hint (sound or guide tip) has been played.
 */
public interface IHintSoundPlayDone {

    void onPlayDone();
}
