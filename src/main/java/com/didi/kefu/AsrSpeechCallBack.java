/*
 * Receives speech recognition events: partial text, then JSON results when the voice is finished
 * locally or uploaded.
 */
package com.didi.kefu;

import org.json.JSONObject;

public interface AsrSpeechCallBack {

    void getPartialResults(String responseString);

    void voiceUploadFinish(JSONObject backJosnOj);

    void voiceLocalFinish(JSONObject backJosnOj);
}
