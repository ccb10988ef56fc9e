/*
 * Contract that PushService resolves through the service loader, covering connection and login
 * hooks, per-command listener registration, and sending. An implementation is found by annotating
 * it as a provider of this interface, as PushServiceImpl is.
 */
package com.didi.express.ps_foundation.push;

import com.didi.sdk.push.manager.ConnectionListener;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

import java.io.Serializable;

@ServiceProviderInterface
public interface PushServiceProvider {
    //注册接口
    void start();

    boolean isConnected();

    void registerReconnectionListener(ConnectionListener lisener);

    void onLogin();

    void registerPush2(DPushLisenter mLoginRegisterListener);

    //监听接口
    void addListener(int cmd, PushListener listener);

    //移除监听
    boolean removeListener(int cmd, PushListener listener);

    /**
     * PushService 发送消息
     */
    void sendMessage(int cmd, Serializable object);
}
