/*
 * Singleton that creates and hands out the IM service managers, all sharing one Context. The
 * getters return null until init runs. destroy closes and drops the DAO manager and drops the
 * config manager, so a later init builds fresh ones.
 */
package com.didi.beatles.im.service;

import android.content.Context;

import com.didi.beatles.im.IMContextInfoHelper;

public class IMServiceProvider {
    private static IMServiceProvider sInstance;
    private Context mContext;
    private IMFileManager mFileManager;
    private IMDownloadManager mDownloadManager;
    private IMDaoManager mDaoManager;
    private IMConfigManager mConfigManager;

    private IMServiceProvider() {

    }

    public static IMServiceProvider getInstance() {
        if (sInstance == null) {
            sInstance = new IMServiceProvider();
        }
        return sInstance;
    }

    public void destroy() {
        if (mDaoManager != null) {
            mDaoManager.close();
            mDaoManager = null;
        }
        if (mConfigManager != null) {
            mConfigManager = null;
        }
    }

    public IMConfigManager getConfigManager() {
        return mConfigManager;
    }

    public Context getContext() {
        return mContext;
    }

    public IMDaoManager getDaoManager() {
        return mDaoManager;
    }

    public IMDownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public IMFileManager getFileManager() {
        return mFileManager;
    }

    public IMServiceProvider init() {
        // Set first, because each manager's constructor copies the Context via getContext().
        mContext = IMContextInfoHelper.getContext();
        mFileManager = new IMFileManager(this);
        mDownloadManager = new IMDownloadManager(this);
        // The DAO and config managers survive repeated init calls, but the file and download
        // managers are replaced each time.
        if (mDaoManager == null) {
            mDaoManager = new IMDaoManager(this);
        }
        if (mConfigManager == null) {
            mConfigManager = new IMConfigManager(this);
        }
        // Runs last, because config init calls into the DAO and file managers created above.
        mConfigManager.init(IMContextInfoHelper.getInfoProvider());
        return this;
    }
}
