package com.didi.beatles.im.access;

/**
 * Each call carries a purpose value, so grants and releases of the recording device can be
 * matched.
 */
public interface IIMRecorder {

    /**
     * 设置Recorder协议处理接口
     */
    void registerRecorderProtocolHandler(IMRecorderProtocol.IIMRecorderProtocolHandler handler);

    /**
     * 解绑Recorder协议处理接口
     */
    void unRegisterRecorderProtocolHandler(IMRecorderProtocol.IIMRecorderProtocolHandler handler);

    /**
     * 获取录音设备
     * @param purpose 使用目的
     */
    void requireRecorder(int purpose);

    /**
     * 释放录音设备
     * @param purpose 使用目的
     */
    void releaseRecorder(int purpose);
}
