package com.didi.map.sdk.assistant.ui;

/**
 * 场景唤醒Activity的抽象
 */
public interface IWakeSceneHost {

    /**
     * 关闭静默麦克
     */
    void closeSilentMic();

    /**
     * 展示静默麦克
     */
    long showSilentMic();
}
