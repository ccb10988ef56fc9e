/*
 * Central push hub. A lazily created singleton loads the IPushComponent implementations once
 * through ServiceLoader and passes each lifecycle call (config, start, stop, connect, register) on
 * to all of them. It also routes incoming push bodies to listeners, which pushMap groups by the
 * name of their DPushType; dispatch looks up that group and can also filter by topic. Sending and
 * connection state go through a DiDiPushListener set by setDiDiPushListener; until one is set,
 * sends do nothing and isConnected returns false. initPushConfig should run before startPush,
 * because it stores the context that startPush uses.
 */
package com.didi.sdk.push.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.PushNoticeListener;
import com.didi.sdk.push.PushWraperConfig;
import com.didi.sdk.push.http.MsgGateRequest;
import com.didi.sdk.push.http.PushInfo;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DPushManager {

    private Context context;


    /**
     * Listener groups keyed by DPushType.getName(). Each set is created by the first registerPush
     * for that key and is never removed, even once it is empty. Writes happen only inside
     * synchronized methods.
     */
    private ConcurrentHashMap<String, Set<DPushLisenter>> pushMap = new ConcurrentHashMap<>();
    private Logger logger = LoggerFactory.getLogger("DiDiPush");
    /**
     * Transport for sending and for connection status. It stays null until setDiDiPushListener is
     * called, and while it is null every send call is a no-op.
     */
    private DiDiPushListener diDiPushListener;

    private static DPushManager INSTANCE;

    private Set<PushNoticeListener> notices = new HashSet<>();

    /**
     * Filled once in the constructor from ServiceLoader, and every fan-out method below iterates
     * it. Because it is a HashSet, the order in which components are called is unspecified.
     */
    private Set<IPushComponent> pushSet = new HashSet<>();

    private DPushManager() {
        Iterable<IPushComponent> all = ServiceLoader.load(IPushComponent.class);
        for (IPushComponent iPushComponent : all) {
            pushSet.add(iPushComponent);
        }

    }

    /**
     * Creates the instance on the first call, and later calls return that same object.
     */
    public static DPushManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DPushManager();
        }
        return INSTANCE;
    }

    /**
     * 连接长链接，防止http请求比长链接时间早的问题
     */
    public void connectAccount(Context context) {
        // Collects each component's non-null PushInfo and hands them as one array to
        // MsgGateRequest.connectAccount. Example: three components with one returning null give an
        // array of two. If none return info, nothing is sent.
        List<PushInfo> push = new ArrayList<>();
        for (IPushComponent iPushComponent : pushSet) {
            PushInfo pushInfo = iPushComponent.getPushInfo(context);
            if (pushInfo != null) {
                push.add(pushInfo);
            }
        }
        final int length = push.size();
        if (length == 0) {
            return;
        }
        logger.info("user login connectAccount");
        PushInfo[] trans = new PushInfo[push.size()];
        for (int i = 0; i < length; i++) {
            trans[i] = push.get(i);
        }
        MsgGateRequest.connectAccount(context, trans);
    }

    /**
     * 发送推送
     */
    public void sendPushMessage(final int msgType, final byte[] buff) {
        // Delegates with a null traceId and no callback.
        sendPushMessage(msgType, buff, null);
    }

    /**
     * 发送推送
     */
    public void sendPushMessage(final int msgType, final byte[] buff, final byte[] traceId) {
        // With no transport set the message is dropped silently, and the caller gets no error.
        if (diDiPushListener != null) {
            diDiPushListener.sendPushMessage(msgType, buff, traceId, null);
        }
    }

    /**
     * 发送push消息
     */
    public void sendPushMessage(int msgType, byte[] buf, byte[] traceId, final PushCallback callback) {
        if (diDiPushListener != null) {
            diDiPushListener.sendPushMessage(msgType, buf, traceId, callback);
        }
    }

    /**
     * 设置长连接的接口
     */
    public void setDiDiPushListener(DiDiPushListener listener) {
        diDiPushListener = listener;
    }

    /**
     * 注册push相关信息
     */
    public void initPushConfig(Context context) {
        // Keeps the application context for startPush to use later. The components still receive
        // the caller's original context.
        this.context = context.getApplicationContext();
        //同步注册 push 相关信息
        for (IPushComponent iPushComponent : pushSet) {
            iPushComponent.initPushConfig(context);
        }
    }

    public void initPush(Context context) {

    }


    /**
     * 长连接是否已建立
     */
    public boolean isConnected() {
        if (diDiPushListener == null) {
            return false;
        } else {
            return diDiPushListener.isConnected();
        }
    }

    public String getPushId(Context context, String tag) {
        return PushWraperConfig.getPushId(context, tag);
    }

    /**
     * 获取各个组件的推送key
     */
    public ArrayList<String> getPushKey(final @NonNull Context applicationContext) {
        // Normalises to the application context before querying the components. Null or empty keys
        // are skipped, so the list can be shorter than the number of components, or empty.
        final Context context = applicationContext.getApplicationContext();
        ArrayList<String> list = new ArrayList<>();
        for (IPushComponent iPushComponent : pushSet) {
            String pushKey = iPushComponent.getPushKey(context);
            if (!TextUtils.isEmpty(pushKey)) {
                list.add(pushKey);
            }
        }
        return list;
    }

    /**
     * Filters the same way as getPushKey, but collects each component's getPushUUIdKey value.
     */
    public ArrayList<String> getPushUUIdKey(final @NonNull Context applicationContext) {
        final Context context = applicationContext.getApplicationContext();
        ArrayList<String> list = new ArrayList<>();
        for (IPushComponent iPushComponent : pushSet) {
            String pushKey = iPushComponent.getPushUUIdKey(context);
            if (!TextUtils.isEmpty(pushKey)) {
                list.add(pushKey);
            }
        }
        return list;
    }

    /**
     * 启动各个组件推送。
     */
    public void startPush() {
        // Unlike connectAccount, this sends even when no component returns info, passing an empty
        // array. It uses the context saved by initPushConfig, which is null if that method has not
        // run.
        List<PushInfo> pushInfos = new ArrayList<>();
        for (IPushComponent iPushComponent : pushSet) {
            logger.debug("start PushComponent = " + iPushComponent);
            PushInfo pushInfo = iPushComponent.startPush();
            if (pushInfo != null) {
                pushInfos.add(pushInfo);
            }
        }
        PushInfo[] trans = new PushInfo[pushInfos.size()];
        int length = trans.length;
        for (int i = 0; i < length; i++) {
            trans[i] = pushInfos.get(i);
        }
        MsgGateRequest.connectAccount(context, trans);

    }

    /**
     * 暂停各个组件推送
     */
    public void stopPush() {
        for (IPushComponent iPushComponent : pushSet) {
            iPushComponent.stopPush();
        }
    }

    /**
     * 注册推送的Key
     */
    public synchronized void registerPush(final DPushLisenter lisenter) {
        // Listeners without a push type are ignored, because the type's name is the map key.
        if (lisenter == null || lisenter.pushType() == null) {
            return;
        }
        DPushType pushType = lisenter.pushType();
        logger.debug("registerPush. status = "+pushType+ "listener = "+lisenter+",topic = "+lisenter.topic());
        final String key = pushType.getName();
        Set<DPushLisenter> set = pushMap.get(key);
        if (set == null) {
            set = new HashSet<>();
            pushMap.put(key, set);
        }
        // The HashSet ignores a repeated registration of the same listener, but the loop below
        // still forwards it to every component again.
        set.add(lisenter);
        for (IPushComponent pushComponent : pushSet) {
            pushComponent.registerPush(lisenter);
        }
    }

    /**
     * 取消注册这个lisenter
     */
    public synchronized boolean unregisterPush(final DPushLisenter lisenter) {
        if (lisenter == null || lisenter.pushType() == null) {
            return false;
        }
        final DPushType dPushType = lisenter.pushType();
        final String key = dPushType.getName();
        logger.debug("AbsPushComponent unregisterPush,listener = "+lisenter+",key = "+key);
        Set<DPushLisenter> set = pushMap.get(key);
        // Returns false when the type was never registered, and in that case the components are
        // not told.
        if (set == null || TextUtils.isEmpty(key)) {
            return false;
        }
        // Components are notified before the local removal. The return value reflects only whether
        // the listener was in the local set.
        for (IPushComponent pushComponent : pushSet) {
            pushComponent.unregisterPush(lisenter);
        }
        return set.remove(lisenter);
    }

    /**
     * 按pushKey和topic分发推送
     */
    public synchronized void dispatcherPush(final String pushKey, final DPushBody pushBody, String topic) {
        // pushKey must equal the DPushType name used at registration, or no listener is found.
        Set<DPushLisenter> set = pushMap.get(pushKey);
        logger.debug("dispatcherPush,pushKey = " + pushKey + ",topic = " + topic);
        if (set != null && !set.isEmpty()) {
            // Iterates a snapshot, so a listener that calls registerPush or unregisterPush from
            // pushBody on this thread does not break the iteration. The lock is reentrant, so such
            // calls do not block.
            Set<DPushLisenter> copySet = new HashSet<>(set);
            Iterator<DPushLisenter> iterator = copySet.iterator();
            while (iterator.hasNext()) {
                DPushLisenter next = iterator.next();
                logger.debug("lis = "+next+",topic = "+topic);
                // TextUtils.equals treats two nulls as equal, so a null topic reaches listeners
                // whose topic() is null. Example: with listeners on "262" and "try_driver" under
                // one key, a push with topic "262" reaches only the first.
                if(TextUtils.equals(topic,next.topic())){
                    logger.debug("dispatcherPush to target ["+next+"], pushKey = " + pushKey + ",topic = " + topic);
                    next.pushBody(pushBody);
                }
            }
        }
    }

    /**
     * 直接分发推送给指定的lisenter
     */
    public synchronized void dispatcherPush(final String pushKey, final DPushBody pushBody,final DPushLisenter lisenter){
        logger.debug("dispatcherPush,pushKey = " + pushKey + ",listener = " + lisenter);
        // Skips pushMap entirely: pushKey is only logged, and the listener does not need to be
        // registered.
        lisenter.pushBody(pushBody);
    }
    /**
     * 按pushKey分发推送
     */
    public synchronized void dispatcherPush(final String pushKey, final DPushBody pushBody) {
        Set<DPushLisenter> set = pushMap.get(pushKey);
        logger.debug("dispatcherPush,pushKey = " + pushKey + ",content = " + pushBody);
        if (set != null && !set.isEmpty()) {
            // Takes the same snapshot as the topic variant, but every listener under the key gets
            // the body whatever its topic.
            Set<DPushLisenter> copySet = new HashSet<>(set);
            Iterator<DPushLisenter> iterator = copySet.iterator();
            while (iterator.hasNext()) {
                DPushLisenter next = iterator.next();
                next.pushBody(pushBody);
            }
        }
    }

    public void registerReconnectionListener(ConnectionListener listener){
        logger.debug("registerReconnectionListener. listener = "+listener);
        // With no transport set yet, the listener is dropped rather than queued, so register after
        // setDiDiPushListener.
        if(diDiPushListener != null) {
            diDiPushListener.registerReconnectionListener(listener);
        }
    }

    public synchronized void registerNotice(PushNoticeListener listener) {
        notices.add(listener);
    }

    public synchronized void onNotice(byte[] content, Context context) {
        // The snapshot lets a notice listener register or unregister during onNotice without a
        // ConcurrentModificationException.
        Set<PushNoticeListener> copy = new HashSet<>(notices);
        Iterator<PushNoticeListener> iterator = copy.iterator();
        while (iterator.hasNext()) {
            PushNoticeListener next = iterator.next();
            next.onNotice(content, context);
        }
    }

    public synchronized void unRegisterNotice(PushNoticeListener listener) {
        notices.remove(listener);
    }
}
