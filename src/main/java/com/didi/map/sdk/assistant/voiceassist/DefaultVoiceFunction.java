/*
 * Implements every IVoiceFunctionCallback method as a no-op and stores the manager and view
 * callback for subclasses to act on.
 */
package com.didi.map.sdk.assistant.voiceassist;

import com.didi.map.sdk.assistant.IUpdateVoiceViewCallback;
import com.didi.map.sdk.assistant.NaviAssistManager;

public class DefaultVoiceFunction implements IVoiceFunctionCallback {
    /**
     * Stored as given, null included; subclasses here check these fields before most uses.
     */
    public NaviAssistManager assistManager;
    public IUpdateVoiceViewCallback callback;

    /**
     * Neither argument is validated.
     */
    public DefaultVoiceFunction(NaviAssistManager assistManager, IUpdateVoiceViewCallback callback) {
        this.assistManager = assistManager;
        this.callback = callback;
    }

    @Override
    public void onWakeUp(){}

    @Override
    public void onRecordEnd(){}

    @Override
    public void onReadyToListen(){}

    @Override
    public void onVolumeChanged(float volume){}

    @Override
    public void onRecordResult(Object data){}

    @Override
    public void onRecordResultJustText(String recognitionResult){}

    @Override
    public void onRecordPartialResult(Object data){}

    @Override
    public void onError(int errorCode){}
}
