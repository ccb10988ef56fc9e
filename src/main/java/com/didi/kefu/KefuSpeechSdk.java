/*
 * Bridges the customer-service page to the speech recognition client. startRecord turns the page's
 * JSON into an Intent, starts a new session and registers this object as the status listener.
 * Partial results are kept in lastWord and forwarded as they come. END reports lastWord through
 * voiceLocalFinish, RESULTS reports the first server candidate through voiceUploadFinish, and an
 * error reports to both callbacks. A separate IPlay plays back local recordings, with at most one
 * player held at a time.
 */
package com.didi.kefu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.speech.asr.IPlay;
import com.didi.speech.asr.MediaFilePlay;
import com.didi.speech.asr.VoiceClientStatusChangeListener;
import com.didi.speech.asr.VoiceRecognitionClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The customer-service page's voice input: records through the speech recognition client and
 * tells the callback the partial text while the user speaks, then the final text twice -
 * voiceLocalFinish when the recording ends, voiceUploadFinish when the server's answer is in -
 * as {"id": session, "word": text, "err_num": "0" or the error code, "err_info"}.
 */
public class KefuSpeechSdk implements VoiceClientStatusChangeListener {

    private final AsrSpeechCallBack callBack;
    private final Activity activity;
    private final VoiceRecognitionClient client;
    private IPlay player;
    /**
     * Fixed for the whole recognition; every answer built until the next startRecord carries this
     * id.
     */
    private String sessionId = "";
    /**
     * Keeps the latest partial text, because the END status reports it instead of reading a result
     * from the client.
     */
    private String lastWord = "";

    public KefuSpeechSdk(AsrSpeechCallBack callBack, Activity activity) {
        this.callBack = callBack;
        this.activity = activity;
        this.client = VoiceRecognitionClient.getInstance(activity);
    }

    /** The page's parameters go to the server as app_param; "url" (when not empty) is the server. */
    public void startRecord(JSONObject params) {
        Intent intent = new Intent();
        if (params != null) {
            String url = params.optString("url");
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("url", url);
            }
            // Voice activity detection is on (1) unless the page sends another value.
            intent.putExtra("vad_is_on", params.optInt("vad_is_on", 1));
            intent.putExtra("app_param", params.toString());
        }
        // The session id is the start time in milliseconds, so two starts within the same
        // millisecond share an id.
        sessionId = String.valueOf(System.currentTimeMillis());
        // Cleared so that an END arriving without any partial result reports an empty word.
        lastWord = "";
        client.startRecognition(intent, this);
    }

    public void stopRecord() {
        client.stopRecognition();
    }

    /** Plays the recording at "path" (a local file). */
    public void playVoice(JSONObject params) {
        // Any playback already running is stopped first, so a new request replaces it rather than
        // overlapping it.
        stopPlay();
        // optString gives "" for a missing key, and null params give null; isEmpty covers both
        // cases, and then nothing plays.
        String path = params == null ? null : params.optString("path");
        if (!TextUtils.isEmpty(path)) {
            player = new MediaFilePlay(false);
            player.play(path);
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    @Override
    public void onClientStatusChange(int status, Object obj) {
        if (status == VoiceRecognitionClient.CLIENT_STATUS_PARTIAL_RESULTS) {
            lastWord = firstResult(obj);
            callBack.getPartialResults(lastWord);
        } else if (status == VoiceRecognitionClient.CLIENT_STATUS_END) {
            // The local answer uses the last partial text, not a server result.
            callBack.voiceLocalFinish(answer(lastWord, "0", ""));
        } else if (status == VoiceRecognitionClient.CLIENT_STATUS_RESULTS) {
            callBack.voiceUploadFinish(answer(firstResult(obj), "0", ""));
        }
    }

    @Override
    public void onError(int errorType, int errorCode, Object excData) {
        String info = "";
        if (excData instanceof Bundle) {
            Bundle b = (Bundle) excData;
            // asr_error is preferred, then reason, then an empty string.
            info = b.getString("asr_error", b.getString("reason", ""));
        }
        // The same answer object, with an empty word and the error code as err_num, goes to both
        // callbacks so that the page sees both steps end.
        JSONObject answer = answer("", String.valueOf(errorCode), info);
        callBack.voiceLocalFinish(answer);
        callBack.voiceUploadFinish(answer);
    }

    private static String firstResult(Object obj) {
        if (obj instanceof Bundle) {
            ArrayList<String> results = ((Bundle) obj).getStringArrayList("results_recognition");
            if (results != null && !results.isEmpty()) {
                // Only the first candidate is used; a missing or empty list yields "".
                return results.get(0);
            }
        }
        return "";
    }

    private JSONObject answer(String word, String errNum, String errInfo) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("id", sessionId);
            answer.put("word", word);
            answer.put("err_num", errNum);
            answer.put("err_info", errInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer;
    }
}
