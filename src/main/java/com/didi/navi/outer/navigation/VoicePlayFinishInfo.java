/*
 * Reports how playback of one voice prompt ended: its id, plus a state equal to one of the three
 * VOICE_PLAY_STATE constants.
 */
package com.didi.navi.outer.navigation;

import androidx.annotation.Keep;

@Keep
public class VoicePlayFinishInfo {
    /**
     * 正常播放完成
     */
    public static final int VOICE_PLAY_STATE_FINISH = 0;
    /**
     * 播放被取消
     */
    public static final int VOICE_PLAY_STATE_CANCEL = 1;
    /**
     * 播放状态出现错误
     */
    public static final int VOICE_PLAY_STATE_ERROR = 2;
    /**
     * 语音ID
     */
    public String id;
    /**
     * 播放结束状态
     */
    public int state;

    @Override
    public String toString() {
        // Prints the id and the numeric state, not the constant's name.
        return "VoicePlayFinishInfo{" +
                "id=" + id +
                ", state=" + state +
                '}';
    }
}
