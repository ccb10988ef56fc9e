/*
 * Configures the shared PushClient from two generators loaded through DataLoadUtil, then lets
 * callers start, stop and query the connection and send requests through that same client. Topic
 * registration parses each listener's topic as an int app message type and keeps one receive
 * listener per topic in a map. That listener is registered with PushClient under the app push key
 * built from the type, and each received message is forwarded to DPushManager as a DPushBody under
 * the TENCENT_PUSH name. initPush is the only method here that gives the client its option.
 */
package com.didi.sdk.push.dpush;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.data.DataLoadUtil;
import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushConnectionListener;
import com.didi.sdk.push.PushKey;
import com.didi.sdk.push.PushMsgResponse;
import com.didi.sdk.push.PushOption;
import com.didi.sdk.push.PushReceiveListener;
import com.didi.sdk.push.PushRequest;
import com.didi.sdk.push.PushRequestCallback;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's side of the long connection: sets it up from the app's data, and turns messages
 * delivered for a topic (the app message type) into DPushBody dispatches.
 */
class DiDiPush {
    /**
     * Keyed by topic string. It holds the exact listener instance handed to PushClient, so
     * unregisterPush can pass that same object back. It is only touched inside the synchronized
     * register and unregister methods, which guard it with this object's lock.
     */
    private final Map<String, PushReceiveListener<PushMsgResponse>> topicListeners = new HashMap<>();

    void initPush(Context context) {
        // A null context leaves the client without an option and raises no error.
        if (context == null) {
            return;
        }
        DiDiPushDataGenerator data = DataLoadUtil.loadGenerator(DiDiPushDataGenerator.class);
        UserDataGenerator user = DataLoadUtil.loadGenerator(UserDataGenerator.class);
        // If either generator is missing, no option is set and the method returns silently.
        if (data == null || user == null) {
            return;
        }
        // A null role from the generator becomes 0.
        Integer role = data.getPushRole();
        // The option gets the application context, not the caller's, so an activity passed in is
        // not kept by it.
        PushOption option = new PushOption.Builder()
                .context(context.getApplicationContext())
                .ip(data.getIP())
                .port(data.getPort())
                .appId(data.getAppId())
                .role(role == null ? 0 : role)
                .phone(user.getUid())
                .token(user.getToken())
                .build();
        PushClient.getClient().setOption(option);
    }

    void startPush() {
        PushClient.getClient().startPush();
    }

    void stopPush() {
        PushClient.getClient().stopPush();
    }

    boolean isConnected() {
        return PushClient.getClient().isConnected();
    }

    synchronized void registerPush(DPushLisenter lisenter) {
        final String topic = lisenter.topic();
        // On a duplicate topic the first listener stays registered, and a second DPushLisenter
        // with the same topic gets no registration of its own.
        if (topicListeners.containsKey(topic)) {
            return;
        }
        int appMsgType;
        try {
            // The topic must be a decimal int; for example "1024" gives app message type 1024. A
            // non-numeric, empty or null topic is dropped without registering anything.
            appMsgType = Integer.parseInt(topic);
        } catch (NumberFormatException e) {
            return;
        }
        PushReceiveListener<PushMsgResponse> listener = new PushReceiveListener<PushMsgResponse>() {
            @Override
            public void onReceive(PushMsgResponse response) {
                // Every message on this topic is dispatched under the TENCENT_PUSH channel name,
                // with the topic both inside the body and as the dispatch key.
                DPushManager.getInstance().dispatcherPush(DPushType.TENCENT_PUSH.getName(), new DPushBody(topic, response.getData()), topic);
            }
        };
        topicListeners.put(topic, listener);
        PushClient.getClient().registerMessageListener(PushKey.Creator.createAppPushMsgKey(appMsgType), listener);
    }

    synchronized void unregisterPush(DPushLisenter lisenter) {
        String topic = lisenter.topic();
        PushReceiveListener<PushMsgResponse> listener = topicListeners.remove(topic);
        // Only topics that parsed in registerPush ever enter the map, so for a removed listener
        // the parseInt below does not throw.
        if (listener != null && !TextUtils.isEmpty(topic)) {
            PushClient.getClient().unregisterMessageListener(PushKey.Creator.createAppPushMsgKey(Integer.parseInt(topic)), listener);
        }
    }

    void registerReconnectionListener(PushConnectionListener listener) {
        PushClient.getClient().registerConnectionListener(listener);
    }

    /**
     * headerExt travels as the request's seqIdOut. The int result is whatever
     * PushClient.sendRequest returns.
     */
    int sendRequest(byte[] body, int msgType, boolean needResponse, int priority, byte[] headerExt, PushRequestCallback callback) {
        PushRequest request = new PushRequest.Builder()
                .data(body)
                .msgType(msgType)
                .needResponse(needResponse)
                .priority(priority)
                .seqIdOut(headerExt)
                .build();
        return PushClient.getClient().sendRequest(request, callback);
    }
}
