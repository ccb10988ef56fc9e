/*
 * Turns raw push frames from MessageCenter into per-cmd callbacks. start() subscribes to
 * JsonRawMessage, and each frame goes through handleRawMessage, which parses the JSON cmd and body
 * and, when MRecv maps the cmd to a payload class, turns the body into that type. dispatch then
 * hands it to the listeners that addListener and removeListener keep in listenersByCmd. onLogin
 * initializes MessageCenter, starts push and reports the login, while registration and
 * reconnection listeners are passed straight to the DPushManager singleton.
 */
package com.didi.express.ps_foundation.push;

import android.util.SparseArray;

import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.utils.LogType;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.interfaces.IHandler;
import com.didi.sdk.push.manager.ConnectionListener;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Desc: 消息服务，接收消息中心的推送并分发给各 cmd 的监听者
 */
@ServiceProvider(PushServiceProvider.class)
public class PushServiceImpl implements PushServiceProvider {

    public static final String TAG = "PushService";

    /**
     * Maps each cmd to its listener list in insertion order; once a list is created here it stays
     * in the map, even after its last listener is removed.
     */
    public final SparseArray<List<PushListener>> listenersByCmd = new SparseArray<>();

    public Gson gson = new Gson();

    @Override
    public boolean removeListener(int cmd, PushListener listener) {
        // Returns false when the listener was not registered for this cmd, including a cmd seen
        // for the first time, which gets an empty list.
        List<PushListener> pushListeners = listenersByCmd.get(cmd);
        if (pushListeners == null) {
            pushListeners = new LinkedList<>();
            listenersByCmd.put(cmd, pushListeners);
        }
        return pushListeners.remove(listener);
    }

    @Override
    public void sendMessage(int cmd, Serializable message) {
        // 暂不支持发送
    }

    @Override
    public void onLogin() {
        PSLog.logTaggedMessage(TAG, "notify MessageCenter login success");
        // 登陆成功时通知消息中心业务已登陆成功
        MessageCenter.init(PulsarContext.getContext());
        MessageCenter.startPush();
        MessageCenter.notifyLoginSuccess(PulsarContext.getContext());
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void registerPush2(DPushLisenter mLoginRegisterListener) {
        DPushManager.getInstance().registerPush(mLoginRegisterListener);
    }

    @Override
    public void addListener(int cmd, PushListener listener) {

        List<PushListener> pushListeners = listenersByCmd.get(cmd);
        if (pushListeners == null) {
            pushListeners = new LinkedList<>();
            listenersByCmd.put(cmd, pushListeners);
        }

        // Keeps each listener (by equals) at most once per cmd, so a second add does not make it
        // fire twice.
        if (pushListeners.contains(listener)) {
            return;
        }
        pushListeners.add(listener);
    }

    /**
     * A null or RecvMessage payloadClass sends listeners the whole RecvMessage; any other class
     * sends the parsed payload object.
     */
    public final void dispatch(final MRecv.RecvMessage message, Class<?> payloadClass) {
        final List<PushListener> pushListeners = listenersByCmd.get(message.cmd);
        if (pushListeners == null || pushListeners.isEmpty()) {
            return;
        }

        // Iterates over a copy so a listener that adds or removes listeners inside onMessage does
        // not disturb this loop.
        for (PushListener pushListener : new LinkedList<>(pushListeners)) {
            try {
                if (payloadClass == null || payloadClass == MRecv.RecvMessage.class) {
                    pushListener.onMessage(message.cmd, message);
                } else {
                    pushListener.onMessage(message.cmd, message.payload);
                }
            } catch (Throwable e) {
                PSLog.logErrorTagged(TAG, "dispatch push message error=" + e.getMessage());
            }
        }
    }

    public final void handleRawMessage(final MRecv.JsonRawMessage message) {
        final String messageStr = new String(message.raw);

        try {
            // The frame must look like {"cmd":1001,"body":"..."}: a missing cmd gives a null
            // element and a non-string body makes getAsString throw, and both end in the catch
            // below, which logs the raw text.
            JsonObject object = new Gson().fromJson(messageStr, JsonObject.class);
            int cmd = object.get("cmd").getAsInt();
            String body = object.get("body").getAsString();

            PSLog.logInfoTagged(LogType.TCP.getDesc(),
                    "receive||cmd=" + cmd + "||msg=" + messageStr);

            // Returns before building or parsing the payload when nobody listens to this cmd.
            List list = listenersByCmd.get(cmd);
            if (list == null || list.isEmpty()) {
                return;
            }

            final MRecv.RecvMessage msg = new MRecv.RecvMessage();
            msg.cmd = cmd;
            msg.body = body;
            Class<?> payloadClass = MRecv.getClassForCmd(msg.cmd);
            if (payloadClass == null || payloadClass == MRecv.RecvMessage.class
            ) {
                msg.payload = null;
            } else {
                // Gson builds the payload class from the body string, so that string must itself
                // hold JSON that fits the class.
                msg.payload = gson.fromJson(body, payloadClass);
            }

            dispatch(msg, payloadClass);
        } catch (Throwable e) {
            PSLog.logErrorTagged(TAG, "handle push message error: " + messageStr);
        }
    }

    @Override
    public void registerReconnectionListener(ConnectionListener lisener) {
        DPushManager.getInstance().registerReconnectionListener(lisener);
    }

    @Override
    public void start() {
        PSLog.logTaggedMessage(TAG, "start");
        // Until this runs, no frames reach handleRawMessage and no listener is called.
        MessageCenter.create(this)
                .subscribe(MRecv.JsonRawMessage.class)
                .handler((IHandler<MRecv.JsonRawMessage>) message ->
                        handleRawMessage(message));
    }
}
