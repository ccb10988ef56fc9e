/*
 * Exposes login and account-cancellation actions to web pages. The login entry points register a
 * listener with the login layer, start the login flow, and answer the page with a JSON object of
 * status and user fields. callNativeBizLogin skips the flow when already logged in.
 * finishCancellation branches on the scene and isCancel values from the page to clear privacy
 * data, revoke privacy, delete app data or show dialogs. init must run first: mActivity is read by
 * every login and cancellation method, and the ones that check it return early while it is null.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.login.LoginFacade;
import com.didi.express.ps_foundation.login.LoginListener;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.login.store.LoginListeners;
import com.didi.express.ps_foundation.privacy.RevokePrivacy;
import com.didi.express.ps_foundation.privacy.store.PrivacyStore;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.express.ps_foundation.webview.WebViewModel;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.sdk.security.SecurityUtil;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.callback.CallbackManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModule extends BaseHybridModule {

    public static final String TAG = "LoginModule";
    public static final String LOGOUT_KEY_CANCELLATION_ACCOUNT = "logout_key_cancellation_account";

    /**
     * Both fields are set in init and stay null until then.
     */
    private Activity mActivity;
    private IWebView mWebView;

    public static final String INTENT_ACTION_DELETE_ACCOUNT = "com.garmetro.action.DELETE_ACCOUNT";

    public static final String DELETE_ACCOUNT_KEY_RESULT = "isCancelSuccess";

    /**
     * Key of the integer that picks the branch in finishCancellation. It is read with -1 as the
     * default, which matches no branch.
     */
    public static final String REVOKE_PRIVACY_KEY = "scene";
    public static final String DELETE_ACCOUNT_KEY_UID = "uid";
    public static final String DELETE_ACCOUNT_KEY_PID = "pids";

    public LoginModule(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
    }

    public LoginModule(IWebView iWebView) {
        super(iWebView);
    }

    @Override
    public void init(IWebView iWebView) {
        super.init(iWebView);
        mActivity = iWebView.getActivity();
        mWebView = iWebView;
    }

    @JsInterface({"requestLogin", "callNativeLoginWithCallback"})
    public void callNativeLoginWithCallback(CallbackFunction function) {
        if (mActivity == null) {
            return;
        }
        // A WebActivity host is told to show its dialog here and to hide it in onLoginResult, so
        // the two calls pair up across the login flow.
        if (mActivity instanceof WebActivity) {
            ((WebActivity) mActivity).onHandleDialog(true);
        }
        final LoginListener listener = new LoginListener() {
            @Override
            public void onSuccess(String s) {
                onLoginResult(true);
            }

            @Override
            public void onCancel() {
                onLoginResult(false);
            }
            
            // Both outcomes funnel here and build the same shape: login_result 0 with success
            // true, or 1 with success false. userInfo is read from the login and security state at
            // callback time, and token and ticket both carry getToken4(). If a put throws, the
            // partly filled object is still sent.
            public final void onLoginResult(boolean b) {
                if (mActivity instanceof WebActivity) {
                    ((WebActivity) mActivity).onHandleDialog(false);
                }
                JSONObject result = new JSONObject();
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("phone",  LoginProxy.getInstance().phone());
                    userInfo.put("token",  LoginProxy.getInstance().getToken4());
                    userInfo.put("uuid",  SecurityUtil.getUUID());
                    userInfo.put("suuid",  SecurityUtil.getSUUID());
                    userInfo.put("susig",  SecurityUtil.getSUSIGN());
                    userInfo.put("ticket",  LoginProxy.getInstance().getToken4());
                    userInfo.put("uid",  LoginProxy.getInstance().getUid3());
                    if (b) {
                        result.put("login_result", 0);
                        result.put("success", true);
                    } else {
                        result.put("login_result", 1);
                        result.put("success", false);
                    }
                    // logged before the user info is attached, so no token reaches the log
                    PSLog.logTaggedMessage(TAG, "callNativeLoginWithCallback(), login回调结果: " + result);
                    result.put("userInfo", userInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                function.onCallBack(result);
            }
        };
        // Added before goLogin, so the listener is already in place when the flow reports back.
        LoginProxy.getInstance().addLoginListener3(listener);
        LoginProxy.getInstance().goLogin(mActivity);
    }

    @JsInterface("callNativeBizLogin")
    public void callNativeBizLogin(JSONObject params, CallbackFunction function) {
        // Already logged in: answer at once with the same payload a successful login produces.
        // Otherwise run the interactive login, which answers later through the same callback.
        if (OneLoginFacade.getStore().isLoginNow()) {
            JSONObject result = new JSONObject();
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("phone",  LoginProxy.getInstance().phone());
                userInfo.put("token",  LoginProxy.getInstance().getToken4());
                userInfo.put("uuid",  SecurityUtil.getUUID());
                userInfo.put("suuid",  SecurityUtil.getSUUID());
                userInfo.put("susig",  SecurityUtil.getSUSIGN());
                userInfo.put("ticket",  LoginProxy.getInstance().getToken4());
                userInfo.put("uid",  LoginProxy.getInstance().getUid3());
                result.put("login_result", 0);
                result.put("success", true);
                result.put("userInfo", userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(result);
        } else {
            callNativeLoginWithCallback(function);
        }
    }

    @Deprecated
    @JsInterface("callNativeLogin")
    public void callNativeLogin(final CallbackFunction function) {
        if (mActivity == null) {
            return;
        }
        // Removes itself on either outcome so it fires at most once. On success it reopens the
        // page in a new WebActivity, reading the URL from mWebView at that moment.
        final LoginListeners.LoginListener listener = new LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                LoginFacade.removeLoginListener(this);
                Intent intent = new Intent(mActivity, WebActivity.class);
                WebViewModel webViewModel = new WebViewModel();
                webViewModel.url = mWebView.getUrl();
                intent.putExtra("web_view_model", webViewModel);
                mActivity.startActivity(intent);
            }

            @Override
            public void onFail() {
                LoginFacade.removeLoginListener(this);
            }
        };
        LoginFacade.addLoginListener2(listener);
        // The order is listener first, then the login screen, then finishing the current page. The
        // callback gets an empty object immediately, so the page is not told the login outcome.
        LoginFacade.startLoginActivity(mActivity, mActivity.getPackageName(), new Bundle());
        mActivity.finish();
        function.onCallBack(new JSONObject());
    }

    @JsInterface("isBizLogin")
    public void isBizLogin(JSONObject params, CallbackFunction function) {
        JSONObject result = new JSONObject();
        try {
            result.put("login", OneLoginFacade.getStore().isLoginNow());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(result);
        }
    }

    @JsInterface("finishCancellation")
    public void finishCancellation(JSONObject jsonObject, CallbackFunction callback) {
        PSLog.logTaggedMessage(TAG, "finishCancellation(), " + jsonObject);
        if (jsonObject != null && mActivity != null) {
            jsonObject.toString();
            // A missing or non-numeric scene gives -1, which matches none of the branches below,
            // so nothing happens; isCancel defaults to 0.
            int scene = jsonObject.optInt(REVOKE_PRIVACY_KEY, -1);
            RevokePrivacy revokePrivacy = new RevokePrivacy();
            JSONArray pid = jsonObject.optJSONArray("pid");
            int isCancelSuccess = jsonObject.optInt("isCancel");
            PSLog.logTaggedMessage(TAG, "finishCancellation(), scene:" + scene + ", pid:" + pid + ", isCancelSuccess=" + isCancelSuccess);
            // Scene 2 clears the privacy store whatever isCancel is. Scene 1 acts only when
            // isCancel is 1, handing the raw pid array to RevokePrivacy. Scene 0 handles account
            // cancellation below.
            if (scene == 2) {
                PrivacyStore.INSTANCE.clearAll();
            } else if (scene == 1 && isCancelSuccess == 1) {
                PSLog.logTaggedMessage(TAG, "finishCancellation(), scene == 1, 撤回隐私协议");
                revokePrivacy.handleRevokeResult(pid, mActivity);
            } else if (scene == 0) {
                // A successful cancellation requests biz status and clears the privacy store
                // before the pid list is examined.
                if (isCancelSuccess == 1) {
                    // request biz status
                    OneLoginFacade.getFunction().requestBizStatus(mActivity);
                    PrivacyStore.INSTANCE.clearAll();
                }
                if (pid != null) {
                    // Scans pids in order and stops at the first one equal to
                    // EXPRESS_BUSINESS_LINE_ID (200) or CAR_HAILING_BUSINESS_LINE_ID (-1): app
                    // data is deleted, the revoke dialog is shown, and the method returns. For
                    // example, pid [5, 200] stops at i=1, while pid [5] or [] ends the loop and
                    // shows the business dialog instead. A null pid shows neither.
                    int[] pids = new int[pid.length()];
                    for (int i = 0; i < pid.length(); i++) {
                        pids[i] = pid.optInt(i);
                        int EXPRESS_BUSINESS_LINE_ID = 200;
                        int CAR_HAILING_BUSINESS_LINE_ID = -1;
                        if (pids[i] == EXPRESS_BUSINESS_LINE_ID || pids[i] == CAR_HAILING_BUSINESS_LINE_ID) {
                            // 清理缓存
                            PSLog.logTaggedMessage(TAG, "finishCancellation(), delete_data, 注销业务线，清理缓存，i="
                                    + i + ", pids[i]=" + pids[i]);
                            revokePrivacy.deleteAppData(mActivity, null);
                            revokePrivacy.showRevokeDialog(mActivity, R.string.unregister_main_business_content);
                            return;
                        }
                    }
                    // 账户注销业务,发送广播
                    PSLog.logTaggedMessage(TAG, "finishCancellation(), 账户注销业务,发送广播");
                    revokePrivacy.showBusinessDialog(mActivity, R.string.unregister_business_content);
                }
            }
        }
    }

    @JsInterface("verifyIdentityResult")
    public void verifyIdentityResult(JSONObject jsonObject, CallbackFunction callback) {
        if (jsonObject != null) {
            // Only result 1 notifies the verify-identity callback held by CallbackManager, and
            // only when one is set. Any other value, or a null object, does nothing, and the
            // bridge callback is not called.
            int result = jsonObject.optInt("result", 0);
            if (result == 1) {//刷脸成功
                if (CallbackManager.Companion.getVerifyIdentityCallback() != null) {
                    CallbackManager.Companion.getVerifyIdentityCallback().onSuccess();
                }
            }
        }
    }
}
