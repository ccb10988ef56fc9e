/*
 * ILogin implementation built on the OneLoginFacade login SDK. The constructor sets up the SDK
 * once: environment, web view, face check and log hooks; WeChat and, after consent or with an
 * existing login, one-key helpers; clause links, theme and home-screen texts. Session queries read
 * the SDK's LoginStore. Listener methods wrap each caller listener in an SDK listener and keep the
 * pair in the shared maps on ILogin, so removal can find the same wrapper. setHalfLoginConfig
 * saves half-screen settings in fields, and goLogin applies them each time the login screen opens.
 */
package com.didi.express.ps_foundation.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.privacy.store.PrivacyStore;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.onekeylogin.OneKeyAliLoginHelper;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.thirdpartylogin.base.onekey.AbsOneKeyLogin;
import com.didi.unifylogin.api.LoginConfigApi;
import com.didi.unifylogin.api.LoginCountryEnum;
import com.didi.unifylogin.api.LoginInitParam;
import com.didi.unifylogin.api.LoginResDataAdapter;
import com.didi.unifylogin.api.LoginTextAdapter;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.net.LoginEnvironment;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.pojo.WebViewModel;
import com.didi.unifylogin.store.LoginStore;
import com.didi.wechatlogin.WechatLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于用户的实际登录
 */
public class PassportLogin implements ILogin {
    /**
     * 登录页半屏背景图
     */
    public String topImageUrl = "";
    /**
     * Set only by setHalfLoginConfig and read in goLogin. It stays false until a non-empty top
     * image URL is configured.
     */
    public boolean halfScreenEnabled = false;

    /**
     * Static accessor used by the anonymous adapter in goLogin to read this instance's current
     * URL.
     */
    public static String getTopImageUrl(PassportLogin passportLogin) {
        return passportLogin.topImageUrl;
    }



    /**
     * OneLoginFacade.init runs after the init parameters and the default country are set. The
     * config API calls that follow come after init.
     */
    public PassportLogin() {
        LoginInitParam initParam = new LoginInitParam(121449);
        // Each hook is a lambda that calls a static method below, so the SDK asks for the
        // environment, web pages and log lines through this class.
        initParam.netModeListener = () -> getEnvironment();
        initParam.webViewListener = (model) -> openWebView(model);
        initParam.faceListener = new LoginFaceListener(PulsarContext.getContext());
        // The default country is set on the LoginStore singleton before the SDK is initialised.
        LoginStore.getInstance().setDefCountryId(LoginCountryEnum.CHAIN.getCountryId());
        initParam.logListener = (s) -> logLoginParam(s);

        OneLoginFacade.init(PulsarContext.getContext(), initParam);

        // 注册微信登录
        WechatLoginHelper wechatLoginHelper = new WechatLoginHelper(PulsarContext.getContext(), "YOUR_WECHAT_APP_ID");
        ThirdPartyLoginManager.b(wechatLoginHelper);

        // The one-key helper is made and registered only if the launch privacy terms were agreed
        // or a session already exists. Its last argument is true exactly when nobody is logged in
        // now.
        if (PrivacyStore.INSTANCE.isLaunchPrivacyAgreed() || OneLoginFacade.getStore().isLoginNow()) {
            // 注册阿里云一键登录
            OneKeyAliLoginHelper aliLoginHelper = new OneKeyAliLoginHelper(
                    PulsarContext.getContext(),
                    "abNS1wgpKtj1Ct8vPcPTI5X0ZLxmQJ4t/7irfEJL/SbETbq0wg7aErBrpynRRWpNiO" +
                            "aecnabnxqxesS+CcHxAgZFGvNvmQkzAd/nYXqXWoIJ4/8/jif+XLIsnBAGD1oXTsSRK5RohRkFCGNp" +
                            "37AK04H810c7LCF/+ytgZ8p1r6lpnkFT51y3P54OenqqN7/8LtShGCGCsZVAEYtKxuFus/6B+9WmsdBxC5t" +
                            "rHmMMTGNTYFmwoegCvpijSanFLp++O3Dx6cZQORjSYsTbROv/YtyYOwxSJeWzvctEn1TMV0oEsI9i5H1b2A==",
                    !OneLoginFacade.getStore().isLoginNow());
            ThirdPartyLoginManager.b(aliLoginHelper);
            ThirdPartyLoginManager.j(aliLoginHelper);
        }

        OneLoginFacade.getConfigApi().setIsLawCbUseCache(false);
        //条款设置
        OneLoginFacade.getConfigApi().setLawClauseConfig(
                PulsarContext.getContext().getString(R.string.pulsar_login_deal),
                "https://page.example/policy-agreement/index.html?" +
                        "mode=2&policy_id=50063625",
                "freightLaunch");

        //是否展示实名认证入口
        OneLoginFacade.getConfigApi().setShowRealNameEntrance(false);
        OneLoginFacade.getConfigApi().setCloseRetrieve(true);
        //一键登录条款设置
        OneLoginFacade.getConfigApi().setPISClauseConfig(R.string.one_key_login_policy,
                "https://page.example/policy-agreement/index.html?mode=1&cnt_id=22070520500",
                "one_key_login_policy");

        OneLoginFacade.getConfigApi().setIsUpgradePasswordEncrypt(true);
        //设置主题
        OneLoginFacade.getConfigApi().setTheme(R.style.PulsarHalfLoginStyle);
        // 首次登出后移除自身监听
        OneLoginFacade.getFunction().addLoginOutListener(new LoginListeners.LoginOutListener() {
            @Override
            public void onSuccess() {
                // Inside the anonymous class, this is the listener itself. So the first successful
                // logout removes it, and it fires only once.
                OneLoginFacade.getFunction().removeLoginOutListener(this);
            }
        });
        // Each method ignores the context it is given and uses the app context. The old-user title
        // and subtitle return the same resources as the new-user ones, so both home variants show
        // the same text.
        LoginConfigApi.setTextAdapter(new LoginTextAdapter() {
            @Override
            public String getHomeNewTitle(Context context) {
                return PulsarContext.getContext().getString(R.string.login_home_new_user_title);
            }

            @Override
            public String getHomeNewSubTitle(Context context) {
                return PulsarContext.getContext().getString(R.string.login_home_new_user_sub_title);
            }

            @Override
            public String getHomeOldTitle(Context context) {
                return PulsarContext.getContext().getString(R.string.login_home_new_user_title);
            }

            @Override
            public String getHomeOldSubTitle(Context context) {
                return PulsarContext.getContext().getString(R.string.login_home_new_user_sub_title);
            }
        });
    }


    /**
     * Provider environment values above 1 choose DEBUG. For example, 2 gives DEBUG, while 0 or 1
     * gives RELEASE.
     */
    public static LoginEnvironment getEnvironment() {
        if (PulsarContext.getProvider().getEnv() > 1) {
            return LoginEnvironment.DEBUG;
        } else {
            return LoginEnvironment.RELEASE;
        }
    }

    /**
     * Only the URL is copied from the SDK model into the app's own WebViewModel. WebActivity is
     * then started from the activity the SDK supplied, with the model under the "web_view_model"
     * extra.
     */
    public static void openWebView(WebViewModel webViewModel) {
        Intent intent = new Intent(webViewModel.getActivity(), WebActivity.class);
        com.didi.express.ps_foundation.webview.WebViewModel model = new com.didi.express.ps_foundation.webview.WebViewModel();
        model.url = webViewModel.getUrl();
        intent.putExtra("web_view_model", model);
        webViewModel.getActivity().startActivity(intent);
    }

    /**
     * Every login parameter string from the SDK is written at error level with a "login param="
     * prefix.
     */
    public static void logLoginParam(String s) {
        PSLog.logError("login param=" + s);
    }


    /**
     * Always an empty string; no source is tracked.
     */
    @Override
    public String getLoginSource() {
        return "";
    }

    @Override
    public String getUid3() {
        return OneLoginFacade.getStore().getUid();
    }

    @Override
    public String getToken4() {
        return OneLoginFacade.getStore().getToken();
    }

    /**
     * Synchronous: the listener, if given, is called before the method returns, and the return
     * value matches the callback. It succeeds when the store reports a current login and fails
     * with an empty message otherwise.
     */
    @Override
    public boolean verifyLogin(VerifyListener verifyListener) {
        if (OneLoginFacade.getStore().isLoginNow()) {
            if (verifyListener != null) {
                verifyListener.onSuccess();
            }
            return true;
        }
        if (verifyListener != null) {
            verifyListener.onFailed("");
        }

        return false;
    }

    /**
     * Applies the saved half-screen flag and installs a new data adapter on every call, then
     * allows going back and opens the login screen. Settings changed through setHalfLoginConfig
     * therefore take effect on the next goLogin.
     */
    @Override
    public void goLogin(Context context) {
        OneLoginFacade.getConfigApi().setEnableHalfScreenLogin(halfScreenEnabled);
        LoginConfigApi.setLoginResDataAdapter(new LoginResDataAdapter() {
            @NonNull
            @Override
            public JSONObject getData() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The field is read when the SDK calls getData, not when the adapter is
                    // installed. A null or empty URL is sent as "" under the "image" key.
                    jsonObject.put("image", TextUtils.isEmpty(PassportLogin.getTopImageUrl(PassportLogin.this)) ? "" : PassportLogin.getTopImageUrl(PassportLogin.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @NonNull
            @Override
            public LoginListeners.ResourceTrackListener getListener() {
                return new LoginListeners.ResourceTrackListener() {
                    @Override
                    public void onClick() {

                    }
                    @Override
                    public void onShow() {

                    }
                    @Override
                    public void onClose() {

                    }
                };
            }
        });
        OneLoginFacade.getConfigApi().setHomeCanBack(true);
        OneLoginFacade.getAction().go2Login(context);
    }

    @Override
    public void removeLoginOutListener2(LoginOutListener loginOutListener) {
        // Finds the SDK wrapper registered for this listener in the shared map and removes that
        // entry. For a listener that was never added, remove returns null, and that null is what
        // gets passed to the SDK.
        LoginListeners.LoginOutListener listener = (LoginListeners.LoginOutListener) ILogin.loginOutListenerMap.remove(loginOutListener);

        OneLoginFacade.getFunction().removeLoginOutListener(listener);
    }

    @Override
    public void addLoginOutListener2(LoginOutListener loginOutListener) {
        // The SDK listener is a method reference to the caller's onSuccess. The pair is stored in
        // the map so removeLoginOutListener2 can find this exact wrapper.
        LoginListeners.LoginOutListener listener = loginOutListener::onSuccess;

        loginOutListenerMap.put(loginOutListener, listener);

        OneLoginFacade.getFunction().addLoginOutListener(listener);
    }

    @Override
    public void addLoginListener3(LoginListener loginListener) {
        // Adapts the SDK callback to the two-method LoginListener. The Activity from the SDK is
        // dropped and only the token is passed on.
        LoginListeners.LoginListener listener = new LoginListeners.LoginListener() {
            @Override
            public void onCancel() {
                loginListener.onCancel();
            }

            @Override
            public void onSuccess(Activity activity, String token) {
                PSLog.logError("login>>>>> loginListener=" + loginListener);
                loginListener.onSuccess(token);
            }
        };

        // Keyed by the caller's listener, so removeLoginListener2 can find and unregister this
        // same wrapper.
        loginListenerMap.put(loginListener, listener);

        PSLog.logError("login>>>>>" + listener.toString() + " loginListener=" + loginListener);

        OneLoginFacade.getFunction().addLoginListener(listener);
    }

    @Override
    public void loginOut3() {
        // Uses the app context rather than a caller context, so logout needs no arguments.
        OneLoginFacade.getAction().loginOut(PulsarContext.getContext());
    }

    @Override
    public boolean isLogin() {
        return OneLoginFacade.getStore().isLoginNow();
    }

    /**
     * An empty or null URL turns half-screen off and returns 0, whatever the flag was. For
     * example, (true, "") leaves halfScreenEnabled false. With a URL, both values are stored, and
     * the result is 1 only when one-key login is supported, so (true, URL) on a device without it
     * stores true but returns 0.
     */
    @Override
    public int setHalfLoginConfig(boolean enableHalfScreenLogin, String topImageUrl) {
        if (TextUtils.isEmpty(topImageUrl)) {
            this.topImageUrl = "";
            this.halfScreenEnabled = false;
            return 0;
        } else {
            this.halfScreenEnabled = enableHalfScreenLogin;
            this.topImageUrl = topImageUrl;
            return isOneKeyLoginSupported() ? 1 : 0;
        }
    }

    @Override
    public void removeLoginListener2(LoginListener loginListener) {
        // Same lookup as removeLoginOutListener2. A listener never added gives null from the map,
        // and that null is passed on to the SDK.
        LoginListeners.LoginListener listener = (LoginListeners.LoginListener) loginListenerMap.remove(loginListener);
        OneLoginFacade.getFunction().removeLoginListener(listener);
    }

    /**
     * Returns the stored phone number, the same value phone() returns.
     */
    @Override
    public String name() {
        return OneLoginFacade.getStore().getPhone();
    }

    /**
     * True only when ThirdPartyLoginManager.d() returns a one-key login object and both its
     * isSupport() and f() return true.
     */
    public boolean isOneKeyLoginSupported() {
        AbsOneKeyLogin login = ThirdPartyLoginManager.d();
        return login != null && login.isSupport() && login.f();
    }

    @Override
    public String phone() {
        return OneLoginFacade.getStore().getPhone();
    }
}
