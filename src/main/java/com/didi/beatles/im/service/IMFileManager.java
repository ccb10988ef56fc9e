package com.didi.beatles.im.service;

import java.io.File;

/**
 * The user's folder for chat files (audio and pictures) in the app's cache.
 */
public class IMFileManager extends IMBaseProvider {
    private File mUserDir;

    public IMFileManager(IMServiceProvider provider) {
        super(provider);
    }

    public void init(long uid) {
        mUserDir = new File(new File(mContext.getCacheDir(), "im"), String.valueOf(uid));
        if (!mUserDir.exists()) {
            mUserDir.mkdirs();
        }
    }

    public File getUserDir() {
        return mUserDir;
    }
}
