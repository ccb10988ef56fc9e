/*
 * Static entry point for outside callers to query and control a running assistant through a weakly
 * held Proxy registered with setProxy. Every call does nothing, and isActive returns false, until
 * a proxy is set or after it has been garbage-collected. Whoever registers the proxy must
 * therefore keep a strong reference to it.
 */
package com.didi.map.sdk.assistant.spi;

import java.lang.ref.WeakReference;

public class MapAssistantClient {

    public static WeakReference<Proxy> proxyRef;

    public static boolean isActive() {
        if (proxyRef != null) {
            Proxy proxy = proxyRef.get();
            if (proxy != null) {
                return proxy.isActive();
            }
        }
        return false;
    }

    public static void setTimeout(long timeout) {
        if (proxyRef != null) {
            Proxy proxy = proxyRef.get();
            if (proxy != null) {
                proxy.setTimeout(timeout);
            }
        }
    }

    public static void resetTimeout() {
        if (proxyRef != null) {
            Proxy proxy = proxyRef.get();
            if (proxy != null) {
                // Zero is passed as the reset value; the proxy decides what zero means.
                proxy.setTimeout(0);
            }
        }
    }

    public static void stop() {
        if (proxyRef != null) {
            Proxy proxy = proxyRef.get();
            if (proxy != null) {
                proxy.stop();
            }
        }
    }

    public static void setProxy(Proxy proxy) {
        proxyRef = new WeakReference<>(proxy);
    }

    public interface Proxy {
        boolean isActive();

        void setTimeout(long timeout);

        void stop();
    }

}
