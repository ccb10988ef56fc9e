/*
 * Default audio settings that integrators can override: sensor-based switching on, and playback on
 * the music stream.
 */
package com.didi.beatles.im.access.audio;

import android.media.AudioManager;

/**
 * IMAudio相关配置类
 */
public class IMAudioConfig {

    /**
     *  接入方可通过复写此方法改变使用外放还是听筒
     */
    public boolean useSensor() {
        return true;
    }

    /**
     * 获取语音播放流类型（默认为{@link AudioManager#STREAM_MUSIC}）
     */
    public int getStreamType() {
        return AudioManager.STREAM_MUSIC;
    }
}
