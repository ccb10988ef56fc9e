/*
 * Takes the logged-in user id from an IMContext and passes it to the provider's DAO and file
 * managers, so data is scoped per user.
 */
package com.didi.beatles.im.service;

import com.didi.beatles.im.access.IMContext;

public class IMConfigManager extends IMBaseProvider {
    private IMContext mInfoProvider;
    private long mLoginId;

    public IMConfigManager(IMServiceProvider provider) {
        super(provider);
    }

    public long getLoginId() {
        return mLoginId;
    }

    public void init(IMContext info) {
        mInfoProvider = info;
        // The id is read once here; getLoginId returns 0 until init has run.
        mLoginId = mInfoProvider.getUid();
        mProvider.getDaoManager().init(mLoginId);
        mProvider.getFileManager().init(mLoginId);
    }
}
