package com.weltetor.didispeech.asr;

import com.didi.speech.asr.vadJni;
import com.weltetor.didispeech.framework.event.EventManager;
import com.weltetor.didispeech.framework.event.EventManagerMessagePool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Microphone and voice-detection stage ("mic2v.*"). Detection runs in the native VAD engine; when
 * it cannot start, mic2v.error goes back to the callback, which ends the session with asr2v.error.
 */
public class EventAsrVad {
    public static final String ERROR_VAD_UNAVAILABLE = "92016#vad detect unkown error";
    public static final String ERROR_MIC_UNAVAILABLE = "9914#mic recording error";

    private EventManager callback;
    private volatile boolean open;

    public void setCallback(EventManager callback) {
        this.callback = callback;
    }

    public void postEvent(String name, String params, byte[] data, int offset, int length) {
        switch (name) {
            case "mic2v.start":
                open = true;
                // The recording pipeline behind the native detector is not part of this build.
                fail(new vadJni().anInit() < 0 ? ERROR_VAD_UNAVAILABLE : ERROR_MIC_UNAVAILABLE);
                break;
            case "mic2v.stop":
            case "mic2v.cancel":
            case "mic2v.error":
                close();
                break;
            default:
                break;
        }
    }

    private void fail(String error) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("asr_error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManagerMessagePool.offer(callback, "mic2v.error", jo, null, 0, 0);
        close();
    }

    private void close() {
        if (open) {
            open = false;
            EventManagerMessagePool.offer(callback, "mic2v.closed", new JSONObject(), null, 0, 0);
        }
    }
}
