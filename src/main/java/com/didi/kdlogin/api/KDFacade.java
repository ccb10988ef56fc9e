package com.didi.kdlogin.api;

import android.content.Context;

import com.didi.kdlogin.store.KDStore;

/**
 * Entry of the designated-driver sign-in: the passenger id it keeps.
 */
public final class KDFacade {

    private static final KDFacade INSTANCE = new KDFacade();

    private KDFacade() {
    }

    public static KDFacade getInstance() {
        return INSTANCE;
    }

    public String getPid(Context context) {
        return KDStore.getInstance().getPid(context);
    }
}
