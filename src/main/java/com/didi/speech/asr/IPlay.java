package com.didi.speech.asr;

public interface IPlay {

    /**
     * 播放声音
     * @param pFile 声音文件路径
     * @return 0 播放成功，小于0播放失败
     */
    public int play(String pFile);

    /**
     * 停止播放声音.
     *
     * @return 0 停止播放成功，小于0停止播放失败
     */
    public int stop();

    /**
     * 是否完成播放 .
     *
     * @return true false
     */
    public boolean isFinished();
}
