package com.didi.safety.onesdk.ui;

/**
 * 检测activity回调接口
 */
public interface IDetectionAct {

    /**
     * 检测开始
     */
    void onDetectionStart();

    /**
     * 检测结束
     */
    void onDetectionStop();

}
