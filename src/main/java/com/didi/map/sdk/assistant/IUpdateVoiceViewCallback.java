package com.didi.map.sdk.assistant;

/**
 * How NaviAssistManager and the recogniser's callbacks reach the voice UI of the current page.
 */
public interface IUpdateVoiceViewCallback {

    /**
     * The assistant wakes up: manually (wakeUpTriggered true, by a click) or by the wake word.
     * done is called once the hint has been played.
     */
    void onWakeUp(boolean wakeUpTriggered, IHintSoundPlayDone done);

    /** Partial text while the user speaks. */
    void onTip(String tip);

    void onCloseVoiceView();

    boolean hasUiListener();

    /** Input level, 0 to 1. */
    void setLevel(float level);

    void onReadyToListen();

    /** Seconds left before listening times out. */
    void onProgress(int progressValue);

    void onAudioForbidden(boolean forbidden);

    void onAudioForbiddenInCallState(boolean forbidden);

    /** The recognised text, sent to the service, with its recognition session id. */
    void onThinking(String thinkingIntent, String sid);
}
