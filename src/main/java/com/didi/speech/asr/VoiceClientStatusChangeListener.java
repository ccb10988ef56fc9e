package com.didi.speech.asr;

public interface VoiceClientStatusChangeListener {

    /**
     *
     * Called when the client status changes.
     */
    public void onClientStatusChange(int status, Object obj);

    /**
     *
     * Called when an error happens.
     */
    public void onError(int errorType, int errorCode, Object excData);

}
