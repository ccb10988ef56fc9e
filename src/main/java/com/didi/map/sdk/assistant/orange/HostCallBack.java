package com.didi.map.sdk.assistant.orange;

import com.didi.map.sdk.assistant.IHintSoundPlayDone;

/**
 * What the host page hears from its orange presenter, and what it tells it. Every callback does
 * nothing by default, so a page implements only what it uses.
 */
public interface HostCallBack {

    default void onInitialized() {
    }

    /** The entry's state (see OrangeViewState) changed. */
    default void onStatusChanged() {
    }

    default void onWakeup() {
    }

    default void onQuit() {
    }

    default void onMicEnabledChanged(boolean enabled) {
    }

    default void onPageJump() {
    }

    default void onDragStateChanged(boolean startDrag) {
    }

    default void onAnimStateChanged(boolean startAnim) {
    }

    default void onVoiceStart() {
    }

    default void onVoiceEnd() {
    }

    default void onSceneChanged(int sceneId) {
    }

    default void onVoiceHide() {
    }

    default void onVoiceShow() {
    }

    /** The point the page is about, if any; null lets the current location be used. */
    default Latlng getTargetLatLng() {
        return null;
    }

    default Latlng getCurrentLatlng() {
        return null;
    }

    /** For pages that draw their own voice UI (navigation): the host clears it. */
    default void resetUi() {
    }

    default void setWakeEnabled(boolean enabled) {
    }

    /** For pages that draw their own voice UI: true when the host plays the hint itself. */
    default boolean playHintSound(boolean manual, IHintSoundPlayDone done) {
        return false;
    }

    default String getCityName() {
        return null;
    }
}
