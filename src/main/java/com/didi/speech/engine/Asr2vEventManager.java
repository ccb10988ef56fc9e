package com.didi.speech.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.didi.speech.asr.AsrMessageUtil;
import com.didi.speech.asr.AsrMessageUtil.ErrorMessages;
import com.didi.speech.asr.vadJni;
import com.didi.speechmic.EventListener;
import com.didi.speechmic.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recognition front end for "asr2v" events. Recording and voice detection run in the native
 * engine; where it cannot start (no record permission, engine library missing), a start is
 * answered with asr2v.error, which the client turns into its error callback. Events reach the
 * listener on the main thread.
 */
final class Asr2vEventManager implements EventManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile EventListener listener;
    private volatile boolean active;

    Asr2vEventManager(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeListener(EventListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public void dispatchEvent(String eventName, String eventParams, byte[] data, int offset, int length) {
        switch (eventName) {
            case "asr2v.start":
                active = true;
                if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    fail(ErrorMessages.ERROR_AUDIO_RECORD_PERMISSION);
                } else if (new vadJni().anInit() < 0) {
                    fail(ErrorMessages.ERROR_VAD_UNKNOWN);
                } else {
                    // The native engine loaded but its recording pipeline is not part of this build.
                    fail(ErrorMessages.ERROR_MIC_RECORDING);
                }
                break;
            case "asr2v.stop":
                finish("asr2v.onStop");
                break;
            case "asr2v.cancel":
                finish("asr2v.onCancel");
                break;
            default:
                break;
        }
    }

    private void finish(String event) {
        if (active) {
            active = false;
            post(event, "{}");
        }
    }

    private void fail(String message) {
        active = false;
        JSONObject json = new JSONObject();
        try {
            json.put("error", AsrMessageUtil.formatMessage(1, message));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("asr2v.error", json.toString());
    }

    private void post(final String name, final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventListener l = listener;
                if (l != null) {
                    l.handleEvent(name, params, null, 0, 0);
                }
            }
        });
    }
}
