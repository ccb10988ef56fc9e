/*
 * Caches one user info per process: getUserInfo loads it lazily from a private preferences file as
 * Gson JSON. saveUserInfo and clearUserInfo change the cache and the file together under the
 * instance lock, then notify UserInfoListener. getLoginUserInfo copies the cached info into the
 * login module's type.
 */
package com.didi.usercenter.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.listener.UserInfoListener;
import com.google.gson.Gson;

/**
 * Keeps the user info in the app's preferences (as JSON) and in memory.
 */
public class UserCenterStore {

    private static final String PREFS = "user_center_store";
    private static final String KEY_USER_INFO = "user_info";

    private static final UserCenterStore INSTANCE = new UserCenterStore();

    private final Gson gson = new Gson();
    private UserInfo userInfo;

    private UserCenterStore() {
    }

    public static UserCenterStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context opens the same preferences file whichever context
        // a caller passes.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The saved info, null when none is saved.
     */
    public synchronized UserInfo getUserInfo(Context context) {
        // The file is read only while the cache is empty. A null context then yields null, and
        // after clearUserInfo the key is gone, so the reread yields null too.
        if (userInfo == null && context != null) {
            String json = prefs(context).getString(KEY_USER_INFO, null);
            if (json != null) {
                userInfo = gson.fromJson(json, UserInfo.class);
            }
        }
        return userInfo;
    }

    public void saveUserInfo(Context context, UserInfo info) {
        synchronized (this) {
            userInfo = info;
            // apply() writes in the background, but the cache is set first, so getUserInfo sees
            // the new value at once.
            prefs(context).edit().putString(KEY_USER_INFO, gson.toJson(info)).apply();
        }
        // Runs after the lock is released, so listener code never holds this store's monitor.
        UserInfoListener.notifyInfoChanged(info);
    }

    public void clearUserInfo(Context context) {
        synchronized (this) {
            userInfo = null;
            prefs(context).edit().remove(KEY_USER_INFO).apply();
        }
        UserInfoListener.notifyInfoChanged(null);
    }

    /**
     * The saved info in the login module's form, null when none is saved.
     */
    public com.didi.one.login.model.UserInfo getLoginUserInfo(Context context) {
        UserInfo info = getUserInfo(context);
        if (info == null) {
            return null;
        }
        // Builds a fresh object on each call, with only uid, phone, nickname and head URL copied.
        com.didi.one.login.model.UserInfo loginInfo = new com.didi.one.login.model.UserInfo();
        loginInfo.setUid(info.getUid());
        loginInfo.setPhone(info.getPhone());
        loginInfo.setNickName(info.getNickName());
        loginInfo.setHeadUrl(info.getHeadUrl());
        return loginInfo;
    }
}
