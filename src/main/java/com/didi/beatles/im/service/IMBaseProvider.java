/*
 * Base for the service managers: each keeps the owning provider and copies its Context once, at
 * construction.
 */
package com.didi.beatles.im.service;

import android.content.Context;

public class IMBaseProvider {
    protected IMServiceProvider mProvider;
    protected Context mContext;

    public IMBaseProvider(IMServiceProvider provider) {
        mProvider = provider;
        mContext = provider.getContext();
    }
}
