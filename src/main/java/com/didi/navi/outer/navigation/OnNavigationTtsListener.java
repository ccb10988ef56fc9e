package com.didi.navi.outer.navigation;

/**
 * @Description TTS朗读监听接口
 */
public interface OnNavigationTtsListener {

    /**
     * 语音合成播报监听
     * @param ttsTextInfo TTS相关信息
     */
    void onTtsText(NavigationTtsTextInfo ttsTextInfo);

    /**
     * TTS朗读文本
     * @param speakText     需要合成朗读的文本
     */
    void speak(String speakText);

    /**
     * 终止语音合成播报
     */
    void onTtsStop();
}
