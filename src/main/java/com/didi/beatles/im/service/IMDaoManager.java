/*
 * Owns one open greenDAO database per logged-in user. init opens the user's file and session,
 * close releases them, and end delegates to close. mUid records which user is open, with -1
 * meaning none.
 */
package com.didi.beatles.im.service;

import com.didi.beatles.im.db.dao.DaoMaster;
import com.didi.beatles.im.db.entity.DaoSession;
import com.didi.beatles.im.service.dao.DbFileUtils;
import com.didi.beatles.im.service.dao.IMDaoInit;

import org.greenrobot.greendao.database.Database;

import java.io.File;

/**
 * Opens the logged-in user's chat database (one file per user under the app's im folder).
 */
public class IMDaoManager extends IMBaseProvider implements IMDaoInit {
    private DaoMaster.DevOpenHelper mOpenHelper;
    private Database mDatabase;
    private DaoSession mDaoSession;
    private long mUid = -1;

    public IMDaoManager(IMServiceProvider provider) {
        super(provider);
    }

    @Override
    public synchronized void init(long uid) {
        // Calling init again for the open user keeps the existing session; a different uid first
        // closes the previous database.
        if (mDaoSession != null && mUid == uid) {
            return;
        }
        close();
        // The file name is the uid followed by the DB_NEW_INNER_FILE_SUFFIX constant, inside
        // DbFileUtils' inner path.
        String path = new File(DbFileUtils.getInnerPath(), uid + DbFileUtils.DB_NEW_INNER_FILE_SUFFIX).getAbsolutePath();
        mOpenHelper = new DaoMaster.DevOpenHelper(mContext, path);
        // getWritableDb opens or creates the file and runs the helper's create or upgrade
        // handling.
        mDatabase = mOpenHelper.getWritableDb();
        mDaoSession = new DaoMaster(mDatabase).newSession();
        mUid = uid;
    }

    @Override
    public Database getInitDatabase() {
        return mDatabase;
    }

    @Override
    public DaoMaster.DevOpenHelper getOpenHelper() {
        return mOpenHelper;
    }

    public synchronized DaoSession getDaoSession() {
        return mDaoSession;
    }

    @Override
    public void end() {
        close();
    }

    public synchronized void close() {
        // Clears the session's cached entities before dropping it, then closes the helper so the
        // file is released.
        if (mDaoSession != null) {
            mDaoSession.clear();
            mDaoSession = null;
        }
        if (mOpenHelper != null) {
            mOpenHelper.close();
            mOpenHelper = null;
        }
        mDatabase = null;
        mUid = -1;
    }
}
