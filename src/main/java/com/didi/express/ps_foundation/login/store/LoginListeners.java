/*
 * Static registry for login-related callbacks: four thread-safe queues, one for each listener type
 * declared below, plus a single LoginFinishListener slot. Callers register and unregister through
 * the static add and remove methods. Code that fires events reads the queues through the getters
 * and iterates them. Every member is static, so this state is shared across the whole process.
 */
package com.didi.express.ps_foundation.login.store;

import android.os.Bundle;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LoginListeners {

    /**
     * ConcurrentLinkedQueue lets listeners be added or removed while another thread iterates, and
     * its iterators never throw ConcurrentModificationException. Duplicates are kept, so adding
     * one listener twice queues it twice, and remove drops only one occurrence.
     */
    public static ConcurrentLinkedQueue<UserInfoListener> userInfoListeners = new ConcurrentLinkedQueue<UserInfoListener>();
    public static ConcurrentLinkedQueue<LoginListener> loginListeners = new ConcurrentLinkedQueue<LoginListener>();
    public static ConcurrentLinkedQueue<TokenListener> tokenListeners = new ConcurrentLinkedQueue<TokenListener>();
    public static ConcurrentLinkedQueue<KDTokenListener> kdTokenListeners = new ConcurrentLinkedQueue<KDTokenListener>();
    /**
     * Holds one listener only: each setFinishListener call overwrites the previous one, and
     * passing null clears it.
     */
    public static LoginFinishListener finishListener;

    public static void addUserInfoListener(UserInfoListener listener) {
        userInfoListeners.add(listener);
    }

    public static void removeUserInfoListener(UserInfoListener listener) {
        userInfoListeners.remove(listener);
    }

    public static void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    public static void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    public static void addTokenListener(TokenListener listener) {
        tokenListeners.add(listener);
    }

    public static void removeTokenListener(TokenListener listener) {
        tokenListeners.remove(listener);
    }

    public static void addKDTokenListener(KDTokenListener listener) {
        kdTokenListeners.add(listener);
    }

    public static void removeKDTokenListener(KDTokenListener listener) {
        kdTokenListeners.remove(listener);
    }

    /**
     * Returns the live queue itself rather than a copy, so callers see current registrations and
     * can also change them.
     */
    public static ConcurrentLinkedQueue<KDTokenListener> getKDTokenListeners() {
        return kdTokenListeners;
    }

    public static LoginFinishListener getFinishListener() {
        return finishListener;
    }

    public static void setFinishListener(LoginFinishListener listener) {
        finishListener = listener;
    }

    public static ConcurrentLinkedQueue<LoginListener> getLoginListeners() {
        return loginListeners;
    }

    public static ConcurrentLinkedQueue<TokenListener> getTokenListeners() {
        return tokenListeners;
    }

    public static ConcurrentLinkedQueue<UserInfoListener> getUserInfoListeners() {
        return userInfoListeners;
    }

    public interface LoginListener {
        void onSucc();
        void onFail();
    }

    public interface UserInfoListener {
        void onUserInfoSuccess();
        void onUserInfoFail();
    }

    public interface TokenListener {
        void onToken(String token);
        void onFail();
    }

    public interface KDTokenListener {
        void onToken(String token);
        void onFail();
    }

    /**
     * Adds an onFail overload that carries an error code and message; implementers must still
     * provide the no-argument onFail inherited from KDTokenListener.
     */
    public interface KDTokenListenerWithErrNo extends KDTokenListener {
        @Override
        void onToken(String token);

        void onFail(int errcode, String msg);
    }

    /**
     * Extends the token callback with variants that also deliver a Bundle.
     */
    public interface KDTokenWithBundleListener extends KDTokenListener {
        void onTokenWithBundle(String token, Bundle bundle);

        void onBundle(Bundle bundle);
    }

}
