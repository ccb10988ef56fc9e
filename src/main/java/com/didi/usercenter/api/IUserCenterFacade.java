/*
 * Contract for the user-center entry point: reading, saving and clearing the stored user, fetching
 * and updating it remotely with results delivered through RpcService callbacks, listening for
 * changes, and handling tokens.
 */
package com.didi.usercenter.api;

import android.content.Context;

import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.listener.UserInfoListener;
import com.didi.usercenter.net.pojo.UpdateInfoResponse;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.Map;

public interface IUserCenterFacade {
    /**
     *
     * @param context 上下文
     * @return 当前已登录用户信息
     */
    UserInfo getUserInfo(Context context);

    /**
     *  用户信息变化时的回调
     */
    void registerInfoListener(UserInfoListener.InfoListener listener);

    /**
     * 更新用户信息
     */
    void updateUserInfo(Context context, Map<String, String> params , RpcService.Callback<UpdateInfoResponse> callback);

    /**
     * 取消注册
     */
    void unregisterInfoListener(UserInfoListener.InfoListener listener);

    void removeToken(String token);

    /**
     * Clear current user info
     */
    void clearUserInfo(Context context);

    /**
     * Results arrive only through the callback; the implementation fails at once with an
     * IOException when context is null or openId is empty.
     */
    void fetchUserInfo(Context context, String openId, String ticket, RpcService.Callback<UserInfo> callback);

    void setDebugEnabled(boolean enabled);

    /**
     * Like updateUserInfo, it takes string key-value params and reports an UpdateInfoResponse
     * through the callback.
     */
    void updateUserProfile(Context context, Map<String, String> map, RpcService.Callback<UpdateInfoResponse> callback);

    void clearToken(String token);

    /**
     * @param userInfo 用户信息
     */
    void saveUserInfo(Context context, UserInfo userInfo);

    /**
     * 获取已经登录的用户信息
     */
    com.didi.one.login.model.UserInfo getLoginUserInfo(Context context);
    
    /**
     * 拉取用户信息
     */
    void fetchUserInfoByType(Context context, String oid, String ticket, int type, RpcService.Callback<UserInfo> callback);
}
