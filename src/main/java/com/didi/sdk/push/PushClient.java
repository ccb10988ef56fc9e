/*
 * Process-wide entry to the long connection: getClient returns the single PushClientNew instance,
 * which implements the abstract connection calls. Message listeners live in a static map keyed by
 * PushKey, and dispatchMessage hands each delivered message to every listener registered under its
 * key. Connection listeners are kept by PushConnectionDispatcher, to which the register and
 * unregister calls forward.
 */
package com.didi.sdk.push;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Entry to the long connection; one client per process.
 */
public abstract class PushClient {
    public static final String TAG = "PushClient";
    private static final PushClient CLIENT = new PushClientNew();
    /**
     * PushKey compares by its text, so keys created separately for the same message type reach the
     * same set.
     */
    private static final Map<PushKey, Set<PushReceiveListener>> messageListeners = new ConcurrentHashMap<>();

    public static PushClient getClient() {
        return CLIENT;
    }

    public abstract String getConnectIp();

    public abstract int getConnectPort();

    public abstract PushOption getOption();

    public abstract boolean isConnected();

    public abstract int localIPStackDetect();

    public abstract void onAppEvent(int changeType, int value);

    public abstract int sendRequest(PushRequest request, PushRequestCallback callback);

    public int sendRequest(PushRequest request) {
        return sendRequest(request, null);
    }

    public abstract void setConnectIp(String ip);

    public abstract void setConnectPort(int port);

    public abstract void setDebugModeState(int mode);

    public abstract void setOption(PushOption option);

    public abstract void setPushOptionCallback(IPushOptionCallback callback);

    public abstract void startPush();

    public abstract void startPushInternal();

    public abstract void stopPush();

    public abstract void stopPushInternal();

    public void registerMessageListener(PushKey key, PushReceiveListener listener) {
        Set<PushReceiveListener> set = messageListeners.get(key);
        if (set == null) {
            // Each key's set is a CopyOnWriteArraySet: adding the same listener twice keeps one
            // entry, and dispatch can run while listeners are added or removed.
            set = new CopyOnWriteArraySet<>();
            messageListeners.put(key, set);
        }
        set.add(listener);
    }

    public void unregisterMessageListener(PushKey key, PushReceiveListener listener) {
        Set<PushReceiveListener> set = messageListeners.get(key);
        if (set != null) {
            set.remove(listener);
        }
    }

    public void registerConnectionListener(PushConnectionListener listener) {
        PushConnectionDispatcher.getInstance().register(listener);
    }

    public void unregisterConnectionListener(PushConnectionListener listener) {
        PushConnectionDispatcher.getInstance().unregister(listener);
    }

    @SuppressWarnings("unchecked")
    static void dispatchMessage(PushKey key, PushResponse response) {
        Set<PushReceiveListener> set = messageListeners.get(key);
        // A message whose key has no set is dropped; a set emptied by unregister stays in the map.
        if (set == null) {
            return;
        }
        // Listeners run one after another on the dispatching thread; an exception from one stops
        // delivery to the rest.
        for (PushReceiveListener listener : set) {
            listener.onReceive(response);
        }
    }

    protected String buildUserAgent(PushOption option) {
        // e.g. Android release "12" and app id "7" give "Android/12 7"; option must not be null.
        return "Android/" + android.os.Build.VERSION.RELEASE + " " + option.getAppId();
    }
}
