/*
 * Adapts an internal DiDiPush instance to the IPushComponent service interface. initPushConfig
 * stores the Context and hooks this object into DPushManager, and startPush later initializes and
 * starts DiDiPush with that Context. Connection events arrive through onConnection and are copied
 * into a manager Result for each ConnectionListener in a shared set guarded by this object's
 * monitor. Registration, unregistration and outgoing messages pass straight through to DiDiPush,
 * with registration filtered to the Tencent push type.
 */
package com.didi.sdk.push.dpush;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.push.PushConnResult;
import com.didi.sdk.push.PushConnectionListener;
import com.didi.sdk.push.PushRequestCallback;
import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.manager.ConnectionListener;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.DiDiPushListener;
import com.didi.sdk.push.manager.PushCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@ServiceProvider(IPushComponent.class)
public class DiDiPushComponent implements IPushComponent, DiDiPushListener, PushConnectionListener {

    private Context context;
    /**
     * Listeners are held in a HashSet, so adding the same instance twice keeps one entry, which is
     * notified once per event.
     */
    private Set<ConnectionListener> listeners = new HashSet<>();
    private DiDiPush mDiPush = new DiDiPush();

    public class Result {
        public int errno;
        public String errmsg;

        @Override
        public String toString() {
            return "Result{" +
                    "errno=" + errno +
                    "errmsg='" + errmsg + '\'' +
                    '}';
        }
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    @Override
    public void initPushConfig(Context context) {
        // startPush hands this stored Context to DiDiPush.initPush, so this method needs to run
        // before startPush.
        this.context = context;
        DPushManager.getInstance().setDiDiPushListener(this);
    }

    @Override
    public boolean isConnected() {
        return mDiPush.isConnected();
    }

    @Override
    public synchronized void onConnection(PushConnResult result) {
        // The loop runs over a snapshot, so a listener that registers another listener from inside
        // its callback cannot change the set mid-loop. The lock is reentrant and the callback runs
        // on the same thread, so that registration is allowed.
        Set<ConnectionListener> copyList = new HashSet<>(listeners);
        for (ConnectionListener connectionListener : copyList) {
            // A fresh Result for each listener keeps one listener's changes invisible to the
            // others.
            com.didi.sdk.push.manager.Result ret = new com.didi.sdk.push.manager.Result();
            ret.setRetCode(result.getRetCode());
            ret.setSubCode(result.getSubCode());
            ret.setExtraMsg(result.getExtraMsg());
            connectionListener.onConnection(ret);
        }
    }

    @Override
    public void registerPush(DPushLisenter lisenter) {
        String topic = lisenter.topic();
        // Only listeners whose push type name matches TENCENT_PUSH and that supply a non-empty
        // topic reach DiDiPush; anything else is dropped without notice.
        if (lisenter.pushType().getName().equals(DPushType.TENCENT_PUSH.getName())
                && !TextUtils.isEmpty(topic)) {
            mDiPush.registerPush(lisenter);
        }
    }

    @Override
    public synchronized void registerReconnectionListener(ConnectionListener listener) {
        listeners.add(listener);
        // This component registers itself with DiDiPush on each call and fans events out through
        // onConnection, instead of passing the caller's listener down.
        mDiPush.registerReconnectionListener(this);
    }

    @Override
    public void sendPushMessage(int msgType, byte[] body, byte[] headerExten, final PushCallback callback) {
        // A null header extension is replaced with an 8-byte zero-filled array before sending.
        if (headerExten == null) {
            headerExten = new byte[8];
        }
        mDiPush.sendRequest(body, msgType, true, 0, headerExten, new PushRequestCallback() {
            @Override
            public void onRequest(CallbackInfo info) {
                if (callback != null) {
                    // The response is rewrapped field by field into the manager's CallbackInfo;
                    // with a null callback it is discarded.
                    callback.onRequest(new PushCallback.CallbackInfo(info.retCode, info.msgType, info.seqId));
                }
            }
        });
    }

    @Override
    public PushInfo startPush() {
        // initPush runs before startPush on every call, and the method always returns null.
        mDiPush.initPush(context);
        mDiPush.startPush();
        return null;
    }

    @Override
    public void stopPush() {
        mDiPush.stopPush();
    }

    @Override
    public boolean unregisterPush(DPushLisenter lisenter) {
        // Unregistration checks only the Tencent push type, not the topic, and the method returns
        // false whatever happens.
        if (lisenter.pushType().getName().equals(DPushType.TENCENT_PUSH.getName())) {
            mDiPush.unregisterPush(lisenter);
        }
        return false;
    }

    @Override
    public PushInfo getPushInfo(Context context) {
        return null;
    }

    @Override
    public String getPushKey(Context context) {
        return null;
    }

    @Override
    public String getPushUUIdKey(Context context) {
        return null;
    }

    /**
     * Describes a GET to /passenger/addpush with the params map bound as query parameters, Gson
     * handling serialization and the callback delivered on the main thread.
     */
    @Path("/passenger")
    public interface AddPushService extends RpcService {
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/addpush")
        @Get
        void addPush(@QueryParameter("") HashMap<String, Object> params,
                     @TargetThread(ThreadType.MAIN) Callback<Result> callback);

    }
}
