/*
 * Passes speech-recognition results from AsrSpeechCallBack events to the web page through a
 * FusionBridgeModule. Each finish event is wrapped in a JSON envelope holding a data string and a
 * handlerName, then sent to the page's bridge callback function. Both constructors start a session
 * through resetSession, and isReady is set back to true when an upload finishes.
 */
package com.didi.express.ps_foundation.webview;

import android.app.Activity;
import android.os.PowerManager;

import com.didi.express.ps_foundation.fusionbridge.module.FusionBridgeModule;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecSDK implements AsrSpeechCallBack{

    public Activity activity;
    public FusionBridgeModule fusionBridge;
    public boolean isReady = true;
    public boolean isListening = true;
    public String resultText = "";
    public long startTime = 0;

    public int retryCount = 0;

    public Object lock = new Object();

    public PowerManager.WakeLock wakeLock = null;

    /**
     * The page-side function that receives both local-finish and upload-finish envelopes.
     */
    public static final String CALLBACK_NAME = "window.didi.bridge._callback";

    public SpeechRecSDK(Activity activity, FusionBridgeModule fusionBridge) {
        this.activity = activity;
        this.fusionBridge = fusionBridge;
        resetSession(activity);
    }

    /**
     * Takes the bridge from the WebActivity instead of receiving it directly.
     */
    public SpeechRecSDK(WebActivity activity) {
        this.activity = activity;
        fusionBridge = activity.getFusionBridge();
        resetSession(activity);
    }

    public void startRecording() {
    }

    public void stopRecording() {
    }


    /**
     * Sets isReady and isListening to true and clears resultText, then calls resetState.
     */
    public final void resetSession(Activity activity) {
        isReady = true;
        isListening = true;
        resultText = "";
        resetState();
    }

    public void setWakeLockHeld(boolean held) {
    }

    public void release() {
    }

    @Override
    public void getPartialResults(String partial) {

    }

    @Override
    public void voiceLocalFinish(JSONObject result) {
        // data holds the result as a string, so the page sees nested JSON as text, for example
        // {"data":"{...}","handlerName":"voiceLocalFinish"}.
        JSONObject json = new JSONObject();
        try {
            json.put("data", result.toString());
            json.put("handlerName", "voiceLocalFinish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fusionBridge.callH5Method(CALLBACK_NAME, json.toString());
    }

    @Override
    public void voiceUploadFinish(JSONObject result) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", result.toString());
            json.put("handlerName", "voiceUploadFinish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Marked ready before the page is notified, so the page sees a ready recognizer when it
        // handles the event.
        isReady = true;
        fusionBridge.callH5Method(CALLBACK_NAME, json.toString());
    }

    public final void resetState() {

    }
}
