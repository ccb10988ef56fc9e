/*
 * Declares three callbacks: one takes partial text content, and two take JSON objects for local
 * and upload completion.
 */
package com.didi.express.ps_foundation.webview;

import org.json.JSONObject;

/**
 * 语音识别接口的回调类
 */
public interface AsrSpeechCallBack {

    public void getPartialResults(String content);

    public void voiceLocalFinish(JSONObject jsonObject);

    public void voiceUploadFinish(JSONObject jsonObject);

}
