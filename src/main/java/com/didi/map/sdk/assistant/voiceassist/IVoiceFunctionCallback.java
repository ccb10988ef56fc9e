package com.didi.map.sdk.assistant.voiceassist;

/**
 * 语音助手回调
 */
public interface IVoiceFunctionCallback {

    /**
     * 语音唤醒
     * */
    void onWakeUp();

    /**
     * 录音结束
     * */
    void onRecordEnd();

    /**
     * 准备接收
     * */
    void onReadyToListen();

    /**
     * 音量变化
     * */
    void onVolumeChanged(float volume);

    /**
     * 有识别结果
     * */
    void onRecordResult(Object data);

    /**
     * 有纯文本识别结果
     * */
    void onRecordResultJustText(String recognitionResult);

    /**
     * 有拼接结果
     * */
    void onRecordPartialResult(Object data);

    /**
     * 有错误
     * */
    void onError(int errorCode);
}
