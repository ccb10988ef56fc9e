package com.didi.security.diface;

/**
 * Receives liveness results. FppFacadeV5 forwards each detector callback here with its code,
 * message and path unchanged.
 */
public interface FppCallbackV5 {

    /**
     * 预处理完成
     *
     * @param errorType 错误码
     * @param message   回调消息
     */
    void onPreDetectFinish(int errorType, String message);

    /**
     * 得到最终结果
     *
     * @param errorType 错误码
     * @param message   回调消息
     * @param filePath  检测结果文件路径
     */
    void onDetectFinish(int errorType, String message, String filePath);

    /**
     * 活体文件回调
     *
     * @param livenessFile 活体文件路径
     */
    void onLivenessFile(String livenessFile);
}
