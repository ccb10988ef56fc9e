package com.didi.express.ps_foundation.login;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录接口
 */
public interface ILogin {
    /**
     * Interface fields are implicitly public static final, so both maps are shared by every ILogin
     * implementation for the life of the process. Each map links a caller's listener to the
     * wrapper given to the login SDK, so removal can pass back that same wrapper.
     * ConcurrentHashMap rejects null keys, so a null listener throws.
     */
    ConcurrentHashMap<LoginListener, Object> loginListenerMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<LoginOutListener, Object> loginOutListenerMap = new ConcurrentHashMap<>();

    /**
     * 获取登录来源
     *
     * @return 登录来源
     */
    String getLoginSource();

    /**
     * 获取用户唯一标识
     *
     * @return 用户标识
     */
    String getUid3();

    /**
     * 获取 token
     *
     * @return 用户 token
     */
    String getToken4();

    /**
     * 校验登录信息
     *
     * @param verifyListener 登录信息校验回调
     * @return boolean 标示当前登录状态 true || false
     */
    boolean verifyLogin(VerifyListener verifyListener);

    /**
     * 跳转登录页
     *
     * @param context 上下文内容
     */
    void goLogin(Context context);

    /**
     * 移除登出监听
     *
     * @param loginOutListener 登出回调
     */
    void removeLoginOutListener2(LoginOutListener loginOutListener);

    /**
     * 登出监听
     *
     * @param loginOutListener 登出回调
     */
    void addLoginOutListener2(LoginOutListener loginOutListener);

    /**
     * 添加登录监听
     *
     * @param loginListener 登录回调
     */
    void addLoginListener3(LoginListener loginListener);

    /**
     * 登出
     */
    void loginOut3();

    /**
     * 获取登录状态
     *
     * @return 登录状态
     */
    boolean isLogin();

    /**
     * 插入半登录控制项
     */
    int setHalfLoginConfig(boolean enableHalfScreenLogin, String topImageUrl);

    /**
     * 移除登录监听
     *
     * @param loginListener 登录回调
     */
    void removeLoginListener2(LoginListener loginListener);

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    String name();

    /**
     * 获取用户手机号
     *
     * @return 用户手机号
     */
    String phone();

    /**
     * 登录信息校验回调
     */
    interface VerifyListener {
        /**
         * 登录信息校验成功回调
         */
        void onSuccess();

        /**
         * 登录信息校验失败回调
         */
        void onFailed(String errorMsg);
    }
}
