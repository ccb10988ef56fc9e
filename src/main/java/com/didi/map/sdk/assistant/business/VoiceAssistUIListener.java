package com.didi.map.sdk.assistant.business;

import com.didi.map.sdk.assistant.IHintSoundPlayDone;
import com.didi.map.sdk.assistant.orange.Latlng;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * What VoiceManager asks of the page the assistant currently serves.
 */
public interface VoiceAssistUIListener {

    void setWakeEnabled(boolean enabled);

    void setMicEnabled(boolean enabled);

    /**
     * The assistant woke up (manually when isStart is true): the page shows its voice view and
     * plays the hint, then calls callback.
     */
    void playHintSound(boolean isStart, IHintSoundPlayDone callback);

    void resetUi();

    Latlng getCurrentLatLng();

    String getCityName();

    String getPageId();

    RpcPoiBaseInfo getEndPoi();

    String getSessionId();

    String getDriverId();
}
