/*
 * A no-op base for VoiceAssistUIListener, so implementations such as SimpleOrangePresenter's
 * uiListener override only the callbacks they need. Each void callback does nothing, and each
 * getter returns null, which callers must handle: location, city, page, end POI, session and
 * driver id.
 */
package com.didi.map.sdk.assistant.orange.simple;

import com.didi.map.sdk.assistant.IHintSoundPlayDone;
import com.didi.map.sdk.assistant.business.VoiceAssistUIListener;
import com.didi.map.sdk.assistant.orange.Latlng;
import com.sdk.poibase.model.RpcPoiBaseInfo;

public abstract class VoiceAssistUIAdapter implements VoiceAssistUIListener {
    @Override
    public void setWakeEnabled(boolean enabled) {

    }

    @Override
    public void setMicEnabled(boolean enabled) {

    }

    @Override
    public void playHintSound(boolean isStart, IHintSoundPlayDone callback) {

    }

    @Override
    public void resetUi() {

    }

    @Override
    public Latlng getCurrentLatLng() {
        return null;
    }

    @Override
    public String getCityName() {
        return null;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public RpcPoiBaseInfo getEndPoi() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getDriverId() {
        return null;
    }
}
