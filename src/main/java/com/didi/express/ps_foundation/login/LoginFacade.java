/*
 * Exposes static login entry points that pass each call on to another component: listener
 * registration goes to the LoginListeners store, KD uid, token and login calls go to the KDFacade
 * singleton, and login screens are opened through OneLoginFacade or through helpers inherited from
 * CoreLoginFacade such as startLogin, getToken3 and getKdPid. The class keeps no state of its own.
 * Listener sets live in LoginListeners and screen flags live in OneLoginFacade's config API, so
 * each call's effect depends on what those components already hold.
 */
package com.didi.express.ps_foundation.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.express.ps_foundation.login.store.LoginFinishListener;
import com.didi.express.ps_foundation.login.store.LoginListeners;
import com.didi.kdlogin.api.KDFacade;
import com.didi.kdlogin.listener.KdInfoListener;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.ListenerManager;

/**
 * Description: 登录门面类
 */
public class LoginFacade extends CoreLoginFacade {
    /**
     * 加入登录监听
     */
    public static void addLoginListener2(LoginListeners.LoginListener loginListener) {
        // Registration is kept by LoginListeners, not here; pass the same instance to
        // removeLoginListener to unregister it.
        LoginListeners.addLoginListener(loginListener);
    }

    /**
     * 删除登录监听
     */
    public static void removeLoginListener(LoginListeners.LoginListener loginListener) {
        LoginListeners.removeLoginListener(loginListener);
    }

    /**
     * 加入TokenListener
     */
    public static void addTokenListener2(LoginListeners.TokenListener tokenListener) {
        // Token listeners are stored apart from login listeners, so each kind must be removed with
        // its own remove method.
        LoginListeners.addTokenListener(tokenListener);
    }

    /**
     * 删除TokenListener
     */
    public static void removeTokenListener(LoginListeners.TokenListener tokenListener) {
        LoginListeners.removeTokenListener(tokenListener);
    }

    /**
     * 添加用户信息监听
     */
    public static void addUserInfoListener(LoginListeners.UserInfoListener userInfoListener) {
        LoginListeners.addUserInfoListener(userInfoListener);
    }

    /**
     * 删除用户信息监听
     */
    public static void removeUserInfoListener(LoginListeners.UserInfoListener userInfoListener) {
        LoginListeners.removeUserInfoListener(userInfoListener);
    }

    @Deprecated
    public static void setKdUid(String uid) {
        // Writes straight into the KDFacade singleton; later KD login calls in this class go
        // through that same instance.
        KDFacade.getInstance().setUid(uid);
    }


    @Deprecated
    public static void removeLoginFinishListener(LoginFinishListener listener) {
        // The finish listener is a single slot in LoginListeners; this clears it by setting null,
        // and the argument is not used to pick which one.
        LoginListeners.setFinishListener(null);
    }

    @Deprecated
    public static void setKdToken(String token) {
        KDFacade.getInstance().setToken(token);
    }

    @Deprecated
    public static void getKdInfo(final KdInfoListener.KDListener listener) {
        // Coordinates start as the string "0" and are replaced only when a location listener is
        // registered, so the KD login always gets non-null lat and lng.
        String lat = "0", lng = "0";
        if (ListenerManager.getLocationListener() != null) {
            lat = String.valueOf(ListenerManager.getLocationListener().getLat());
            lng = String.valueOf(ListenerManager.getLocationListener().getLng());
        }
        // Uses the stored phone from OneLoginFacade and getToken3 from the parent facade, so the
        // result reflects whatever session is held when the call is made.
        KDFacade.getInstance().login(appContext, lat, lng, OneLoginFacade.getStore().getPhone(), getToken3(), listener);
    }


    @Deprecated
    public static void addKdTokenListener(LoginListeners.KDTokenListener kdTokenListener) {
        LoginListeners.addKDTokenListener(kdTokenListener);
    }

    @Deprecated
    public static void startKdLogin(@NonNull Context context, String startReason, String finishIntentReason) {
        // KD login is started only for a user who is already logged in; otherwise the call does
        // nothing and gives no callback.
        if (isLoggedIn()) {
            KDFacade.getInstance().login(context, startReason, finishIntentReason,
                    getPhone2(), getToken3(), null);
        }
    }


    @Nullable
    @Deprecated
    public static String getAccessToken() {
        // Returns the KD pid, not a token, under the access-token name; the result may be null.
        return getKdPid();
    }

    @Deprecated
    public static String getSecretKey() {
        return getToken3();
    }

    @Deprecated
    public static void getOttToken(final com.didi.unifylogin.listener.LoginListeners.OttListener<String> callback) {
        // The wrapper checks the caller's callback for null on both success and failure, so a null
        // callback is accepted and the OTT result is simply dropped.
        getOtt2(appContext, new com.didi.unifylogin.listener.LoginListeners.OttListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (callback != null) {
                    callback.onFail(throwable);
                }
            }
        });
    }

    @Deprecated
    public static void startLoginActivity(@NonNull Context context, @NonNull String startReason, Bundle option) {
        // startReason and option are not forwarded; only the context reaches startLogin.
        startLogin(context);
    }

    @Deprecated
    public static void startLoginWithClick(@NonNull Context context, @NonNull String startReason, Bundle option, View.OnClickListener v) {
        startLogin(context);
    }


    @Deprecated
    public static void startLoginWithJump(@NonNull Context context, @NonNull String startReason, Bundle option) {
        // The jump flag is set on the shared config before go2Login so it is already in place when
        // the login screen opens.
        OneLoginFacade.getConfigApi().setSupportJump(true);
        OneLoginFacade.getAction().go2Login(context);
    }

    @Deprecated
    public static void startLoginForActivityResult(@NonNull Activity activity, int requestCode, @NonNull String startReason, Bundle option) {
        // Both result-based starts set home-can-back on and jump off before go2LoginForResult; the
        // result arrives with the given requestCode in the caller's onActivityResult.
        OneLoginFacade.getConfigApi().setHomeCanBack(true);
        OneLoginFacade.getConfigApi().setSupportJump(false);
        OneLoginFacade.getAction().go2LoginForResult(activity, requestCode);
    }

    @Deprecated
    public static void startLoginForFragmentResult(@NonNull Fragment fragment, int requestCode, @NonNull String startReason, Bundle option) {
        OneLoginFacade.getConfigApi().setHomeCanBack(true);
        OneLoginFacade.getConfigApi().setSupportJump(false);
        OneLoginFacade.getAction().go2LoginForResult(fragment, requestCode);
    }

    @Deprecated
    public static void startLoginWithRequestCode(@NonNull Context context, int requestCode, @NonNull String startReason, Bundle option) {
        startLogin(context);
    }

    @Deprecated
    public static boolean isLegacyLoginEnabled() {
        // Always reports false, whatever the state.
        return false;
    }

    @Deprecated
    public static void loginOut2(Context context) {
        modifyPassword(context, null);
    }

    @Deprecated
    public static void removeKdTokenListener(LoginListeners.KDTokenListener kdTokenListener) {
        LoginListeners.removeKDTokenListener(kdTokenListener);
    }
}
