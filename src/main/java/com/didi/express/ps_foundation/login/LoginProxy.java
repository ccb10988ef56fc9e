/*
 * Holds one ILogin implementation, chosen at runtime through setLoginImpl, and forwards every
 * ILogin call to it. Until an implementation is set, each method returns a fixed fallback: null
 * strings, false, 0 or no action. loginWithApolloConfig reads the half-screen settings from Apollo
 * and applies them to the same implementation.
 */
package com.didi.express.ps_foundation.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.dimina.container.secondparty.util.ApolloUtil;

/**
 * 登录代理，转发给实际的登录实现
 */
public class LoginProxy implements ILogin {

    public static LoginProxy instance;

    public ILogin loginImpl;

    /**
     * Double-checked locking creates the proxy on first use, so every caller shares one instance
     * and one loginImpl.
     */
    public static LoginProxy getInstance() {
        if (instance == null) {
            synchronized (LoginProxy.class) {
                if (instance == null) {
                    instance = new LoginProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public String getLoginSource() {
        // All String getters return null when no implementation is set, so callers must handle
        // null.
        return loginImpl != null ? loginImpl.getLoginSource() : null;
    }

    @Override
    public String getUid3() {
        return loginImpl != null ? loginImpl.getUid3() : null;
    }

    @Override
    public String getToken4() {
        return loginImpl != null ? loginImpl.getToken4() : null;
    }

    @Override
    public boolean verifyLogin(VerifyListener verifyListener) {
        if (loginImpl != null) {
            return loginImpl.verifyLogin(verifyListener);
        } else {
            if (verifyListener != null) {
                // With no implementation the listener is still told it failed, with an empty
                // message, before false is returned.
                verifyListener.onFailed("");
            }
        }
        return false;
    }

    @Override
    public void goLogin(@NonNull Context context) {
        if (loginImpl != null) {
            loginImpl.goLogin(context);
        }
    }

    @Override
    public void removeLoginOutListener2(LoginOutListener loginOutListener) {
        if (loginImpl != null) {
            loginImpl.removeLoginOutListener2(loginOutListener);
        }
    }

    @Override
    public void addLoginOutListener2(LoginOutListener loginOutListener) {
        if (loginImpl != null) {
            loginImpl.addLoginOutListener2(loginOutListener);
        }
    }

    @Override
    public void addLoginListener3(LoginListener loginListener) {
        if (loginImpl != null) {
            loginImpl.addLoginListener3(loginListener);
        }
    }

    @Override
    public void loginOut3() {
        if (loginImpl != null) {
            loginImpl.loginOut3();
        }
    }

    @Override
    public boolean isLogin() {
        return loginImpl != null && loginImpl.isLogin();
    }

    @Override
    public int setHalfLoginConfig(boolean enableHalfScreenLogin, String topImageUrl) {
        if(loginImpl != null){
          return loginImpl.setHalfLoginConfig(enableHalfScreenLogin, topImageUrl);
        }
        // Zero is the fallback when no implementation is set.
        return 0;
    }

    @Override
    public void removeLoginListener2(LoginListener loginListener) {
        if (loginImpl != null) {
            loginImpl.removeLoginListener2(loginListener);
        }
    }

    /**
     * 根据Apollo配置初始化半登录配置
     */
    public int loginWithApolloConfig() {
        // Returns 0 without reading Apollo when no implementation is set, the same fallback as
        // setHalfLoginConfig.
        if (loginImpl == null) { return 0; }
        // Both values come from the "pulsar_half_login_config" toggle; the defaults are 0 and an
        // empty URL when the toggle or its keys are absent.
        int halfScreenLoginConfig = ApolloUtil.getParam(
                "pulsar_half_login_config",
                "half_login",
                0).intValue();
        String topImageUrl = ApolloUtil.getParam(
                "pulsar_half_login_config",
                "top_image_url",
                "");

        // Only an exact 1 turns half-screen login on; for example 2 or -1 maps to 0 and passes
        // false.
        int halfScreen = (halfScreenLoginConfig == 1)?1:0;
        return loginImpl.setHalfLoginConfig(halfScreen == 1, topImageUrl);
    }

    public void setLoginImpl(Class<? extends ILogin> clazz) {
        try {
            // The class needs a public no-arg constructor. If reflection fails, the trace is
            // printed and loginImpl keeps its earlier value, which stays null on a first call.
            loginImpl = clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return loginImpl != null ? loginImpl.name() : null;
    }

    @Override
    public String phone() {
        return loginImpl != null ? loginImpl.phone() : null;
    }
}
