/*
 * Implements the user-center contract without any instance state of its own: each call delegates
 * to UserCenterStore for locally stored user data, to UserInfoApi for network calls, tokens and
 * the debug flag, or to UserInfoListener for change listeners. The two fetch methods check their
 * input first and report a failure through the callback without making a network call. Callers
 * reach it through the shared static instance.
 */
package com.didi.usercenter.api;

import android.content.Context;

import com.didi.sdk.util.TextUtil;
import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.listener.UserInfoListener;
import com.didi.usercenter.net.UserInfoApi;
import com.didi.usercenter.net.pojo.UpdateInfoResponse;
import com.didi.usercenter.store.UserCenterStore;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.Map;

public class UserCenterFacade implements IUserCenterFacade {
    /**
     * Created when the class loads; getInstance returns whatever this field holds.
     */
    public static IUserCenterFacade instance = new UserCenterFacade();

    public static IUserCenterFacade getInstance() {
        return instance;
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        // Sets a static flag on UserInfoApi, so it affects every user of that API, not only calls
        // made through this facade.
        UserInfoApi.debugEnabled = enabled;
    }

    @Override
    public UserInfo getUserInfo(Context context) {
        return UserCenterStore.getInstance().getUserInfo(context);
    }

    @Override
    public void registerInfoListener(UserInfoListener.InfoListener listener) {
        UserInfoListener.registerListener(listener);
    }

    @Override
    public void updateUserInfo(Context context, Map<String, String> map, RpcService.Callback<UpdateInfoResponse> callback) {
        UserInfoApi.updateUserInfo(context, map, callback);
    }


    @Override
    public void unregisterInfoListener(UserInfoListener.InfoListener listener) {
        UserInfoListener.unregisterListener(listener);
    }

    @Override
    public void removeToken(String token) {
        UserInfoApi.removeToken(token);
    }

    @Override
    public void clearUserInfo(Context context) {
        UserCenterStore.getInstance().clearUserInfo(context);
    }

    @Override
    public void fetchUserInfo(Context context, String openId, String ticket, RpcService.Callback<UserInfo> callback) {
        // A null context or an empty openId fails through callback.onFailure with an IOException
        // that has no message; the callback must be non-null, or this line throws
        // NullPointerException. The ticket is passed on without any check.
        if (context == null || TextUtil.isEmpty(openId)) {
            callback.onFailure(new IOException());
        } else {
            UserInfoApi.fetchUserInfo(context, openId, ticket, callback);
        }
    }

    @Override
    public void updateUserProfile(Context context, Map<String, String> map, RpcService.Callback<UpdateInfoResponse> callback) {
        UserInfoApi.updateUserProfile(context, map, callback);
    }


    @Override
    public void clearToken(String token) {
        UserInfoApi.clearToken(token);
    }

    @Override
    public void saveUserInfo(Context context, UserInfo userInfo) {
        // A null userInfo is ignored silently and never reaches the store, so it cannot be used to
        // clear data; clearUserInfo does that.
        if (userInfo != null) {
            UserCenterStore.getInstance().saveUserInfo(context, userInfo);
        }
    }

    @Override
    public com.didi.one.login.model.UserInfo getLoginUserInfo(Context context) {
        return UserCenterStore.getInstance().getLoginUserInfo(context);
    }

	@Override
    public void fetchUserInfoByType(Context context, String oid, String ticket, int type, RpcService.Callback<UserInfo> callback) {
        // Same check as fetchUserInfo, applied to oid; type and ticket are passed through
        // unchecked.
        if (context == null || TextUtil.isEmpty(oid)) {
            callback.onFailure(new IOException());
        } else {
            UserInfoApi.fetchUserInfoByType(context, oid, ticket,type, callback);
        }		
    }
}
