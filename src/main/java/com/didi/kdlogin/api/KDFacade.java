package com.didi.kdlogin.api;

import android.content.Context;

import android.text.TextUtils;

import com.didi.kdlogin.listener.KdInfoListener;
import com.didi.kdlogin.store.KDStore;

/**
 * Entry of the designated-driver sign-in: the passenger id it keeps. This build has no
 * designated-driver server: signing in answers the passenger id already kept on this device, or
 * fails.
 */
public final class KDFacade {

    private static final KDFacade INSTANCE = new KDFacade();

    private String uid;
    private String token;

    private KDFacade() {
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Signs the passenger in to the designated-driver service with the main sign-in's phone and
     * ticket (a and b: where the sign-in comes from, e.g. latitude and longitude).
     */
    public void login(Context context, String a, String b, String phone, String ticket, KdInfoListener.KDListener listener) {
        if (!TextUtils.isEmpty(ticket)) {
            token = ticket;
        }
        String pid = getPid(context);
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            listener.onFail("not signed in");
        } else if (TextUtils.isEmpty(pid)) {
            listener.onFail("no designated-driver account on this device");
        } else {
            listener.onSuccess(pid);
        }
    }

    public static KDFacade getInstance() {
        return INSTANCE;
    }

    public String getPid(Context context) {
        return KDStore.getInstance().getPid(context);
    }
}
