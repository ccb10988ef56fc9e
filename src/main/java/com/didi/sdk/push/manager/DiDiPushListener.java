package com.didi.sdk.push.manager;

/**
 * push接口
 */
public interface DiDiPushListener {

    /**
     * 判断长链接是否建立
     */
    boolean isConnected();

    /**
     * 发送Push请求
     */
    void sendPushMessage(int msgType, byte[] buf, byte[] traceId, PushCallback callback);

    /**
     * 注册监听器监听MQTT连接状态
     */
    void registerReconnectionListener(ConnectionListener listener);
}
