/*
 * Singleton facade that forwards each push operation to a provider resolved once through the
 * service loader at construction. Every method checks the provider for null first, so with no
 * registered implementation the calls do nothing and the boolean queries return false.
 */
package com.didi.express.ps_foundation.push;

import com.didi.sdk.push.manager.ConnectionListener;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.Serializable;

public final class PushService implements PushServiceProvider {

    /**
     * Holder class: the JVM builds the instance once, on the first access through getInstance.
     */
    public static final class Singleton {
        public static final PushService instance = new PushService();
    }

    public static final PushService getInstance() {
        return Singleton.instance;
    }

    public final PushServiceProvider provider;

    public PushService() {
        // Resolved only here; the field is final, so this instance keeps whatever the loader
        // returned, including null.
        provider = ServiceLoader.load(PushServiceProvider.class).get();
    }

    @Override
    public void start() {
        if (provider != null) {
            provider.start();
        }
    }

    @Override
    public boolean isConnected() {
        // Without a provider this reports not connected rather than throwing.
        if (provider != null) {
            return provider.isConnected();
        }
        return false;
    }

    @Override
    public void registerReconnectionListener(ConnectionListener lisenter) {
        if (provider != null) {
            provider.registerReconnectionListener(lisenter);
        }
    }

    @Override
    public void onLogin() {
        if (provider != null) {
            provider.onLogin();
        }
    }

    @Override
    public void registerPush2(DPushLisenter mLoginRegisterListener) {
        if (provider != null) {
            provider.registerPush2(mLoginRegisterListener);
        }
    }

    @Override
    public void addListener(int cmd, PushListener listener) {
        if (provider != null) {
            provider.addListener(cmd, listener);
        }
    }

    @Override
    public boolean removeListener(int cmd, PushListener listener) {
        // Returns false both when there is no provider and when the provider did not find the
        // listener.
        if (provider != null) {
            return provider.removeListener(cmd, listener);
        }
        return false;
    }

    @Override
    public void sendMessage(int cmd, Serializable message) {
        if (provider != null) {
            provider.sendMessage(cmd, message);
        }
    }
}
