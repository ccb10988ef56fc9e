package com.didi.map.sdk.assistant;

/**
 * What a page can ask of the voice assistant once it is initialised.
 */
public interface INaviAssistanOperation {

    void manualWakeUp();

    void wakeUpVoiceAssistant(boolean withTts);

    void multiTurnWakeUp();

    void restartVoiceAssistant();

    void cancelVoiceAssistant();

    void pauseVoiceAssistant();

    void stopVoiceAssistant();

    void unInit();

    void destroy();
}
