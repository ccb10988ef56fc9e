package com.didi.express.ps_foundation.login;

/**
 * Instances are used as map keys, so removal needs the same instance.
 */
public interface LoginListener {
    /**
     * 登录成功
     *
     * @param token 用户 Token
     */
    void onSuccess(String token);

    /**
     * 登录取消
     */
    void onCancel();
}
