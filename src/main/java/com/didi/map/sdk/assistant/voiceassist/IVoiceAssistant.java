package com.didi.map.sdk.assistant.voiceassist;

import java.util.Map;

/**
 * 语音智能助手抽象
 */
public interface IVoiceAssistant {

    /**
     * 开启语音助手
     */
    void start2(Map pamam);

    /**
     * 唤醒语音助手
     */
    void wakeUp(Map pamam);

    /**
     * 结束录音
     */
    void stop();

    /**
     * 取消语音助手
     */
    void cancel();

    /**
     * 释放语音助手
     */
    void release();
}
