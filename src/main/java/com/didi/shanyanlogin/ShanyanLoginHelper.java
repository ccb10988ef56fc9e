/*
 * Adapts the one-key login SDK (OneKeyLoginManager) to the AbsOneKeyLogin contract. The
 * constructor starts SDK initialization, whose result arrives in ShanyanInitListener; that
 * listener sets sdkSupported and, when prefetchOnInit is set, prefetches the phone number through
 * preGetPhoneInfo. preGetPhoneInfo stores the parsed number in phoneModel and the outcome in
 * phoneInfoValid, which getPhoneInfo and isPhoneInfoValid read later, then notifies the caller's
 * listener and the registered phoneFinishListener. startLogin asks the SDK for a login token and
 * hands it to the ThirdPartyLoginListener, and each outcome of both flows is also sent as a
 * tracking event.
 */
package com.didi.shanyanlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.didi.thirdpartylogin.base.OneKey;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;
import com.didi.thirdpartylogin.base.ThirdTrackUtil;
import com.didi.thirdpartylogin.base.onekey.AbsOneKeyLogin;
import com.didi.thirdpartylogin.base.onekey.OnGetPhoneListener;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.thirdpartylogin.base.onekey.RequestOneKeyScene;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanLoginHelper extends AbsOneKeyLogin {

    private static final String TAG = "ShanyanLoginHelper->";
    private static final String KEY_TOKEN = "token";
    /**
     * Code the init and phone info callbacks here treat as success; the token callback in
     * startLogin compares against 1000 instead.
     */
    private static final int CODE_SUCCESS = 1022;
    /**
     * Set only from the init callback, so isSupport returns false until init reports success and
     * stays false if it never does.
     */
    private boolean sdkSupported;
    private Context mContext;
    private OnGetPhoneListener phoneFinishListener;
    /**
     * Rewritten on each phone info reply: true whenever the reply code is CODE_SUCCESS, even if
     * parsing its JSON then fails.
     */
    private boolean phoneInfoValid;


    public ShanyanLoginHelper(Context context, String clientId) {
        this(context, clientId, false);
    }

    public ShanyanLoginHelper(Context context, String clientId, boolean prefetchOnInit) {
        super("");
        //防止内存泄漏，需要手动填写applicationcontext
        mContext = context.getApplicationContext();
        this.iconRes = R.drawable.one_key_login_image_icon;
        this.prefetchOnInit = prefetchOnInit;

        OneKeyLoginManager.getInstance().setDebug(true);
        // Init reports back through ShanyanInitListener, and only then do isSupport and the
        // optional prefetch take effect.
        OneKeyLoginManager.getInstance().init(mContext, clientId, new ShanyanInitListener());
    }

    public ShanyanLoginHelper(Context context, String clientId, boolean prefetchOnInit, int iconRes, String textRes) {
        this(context, clientId, prefetchOnInit);
        // Replaces the default icon set by the delegated constructor; an empty textRes makes
        // getText fall back to the string resource.
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    @Override
    public void startLogin(Activity activity, final ThirdPartyLoginListener thirdPartyListener) {
        // Stored before the null check, so a null listener also clears the one stored earlier.
        listener = thirdPartyListener;
        if (thirdPartyListener == null) {
            log("listener is null");
            return;
        }
        // Taken before the request so cost spans request to callback, e.g. a request at 1000 ms
        // answered at 1350 ms gives cost 350.
        final long startTime = System.currentTimeMillis();

        OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
            @Override
            public void getLoginTokenStatus(int code, String msg) {
                log("shanYan getToken result : " + code);
                long cost = System.currentTimeMillis() - startTime;
                if (code == 1000) {//成功获取token
                    try {
                        JSONObject obj = new JSONObject(msg);
                        // getString throws when the token key is missing, which drops through to
                        // the failure path below.
                        String token = obj.getString(KEY_TOKEN);
                        thirdPartyListener.onSucess(token, clientId);
                        new ThirdTrackUtil("pub_pas_one_click_login_token_ok_sw", "elapse").add("token_from", 2).add("cost", cost).add("supplier", getChannel()).add("pre_state", 0).add("woater", true).add("event", "passport_akey_token_el").send(ShanyanLoginHelper.this);
                        // Returning here skips the failure report, so each token result reaches
                        // the listener as either success or failure, not both.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for any code other than 1000, and for code 1000 whose msg is not valid
                // JSON or has no token.
                thirdPartyListener.onFailure(new Exception("get token failure"));
                new ThirdTrackUtil("pub_pas_one_click_login_token_wrg_sw", "elapse").add("token_from", 2).add("errno", code).add("cost", cost).add("supplier", getChannel()).add("pre_state", 1).add("woater", true).add("event", "passport_akey_token_el").send(ShanyanLoginHelper.this);
            }

        });
    }


    @Override
    public String getText() {
        if (TextUtils.isEmpty(textRes)) {
            // Empty covers both null and blank, so either one selects the bundled text.
            return mContext.getString(R.string.one_key_login_text);
        }
        return textRes;
    }

    @Override
    public void preGetPhoneInfo(final OnGetPhoneListener phoneListener) {
        final long startTime = System.currentTimeMillis();
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String msg) {
                long cost = System.currentTimeMillis() - startTime;
                log("getPhoneInfo:" + msg + "  cost ：" + cost);
                phoneInfoValid = code == CODE_SUCCESS;
                if (phoneInfoValid) {
                    //请求成功
                    try {
                        JSONObject obj = new JSONObject(msg);
                        // optString gives an empty string for a missing key, so a success reply
                        // with some fields absent still builds a model.
                        String phone = obj.optString("number");
                        String operator = obj.optString("telecom");
                        String name = obj.optString("protocolName");
                        String url = obj.optString("protocolUrl");
                        phoneModel = new OneKeyPhoneModel(phone, OneKeyPhoneModel.getVendorName(operator), name, url, operator);
                        // scene is 0 when there is no listener or it reports no scene; otherwise
                        // it is that scene's state number.
                        new ThirdTrackUtil("pub_one_click_login_prefetch_numberok_sw", "elapse").add("prefetch_number", 2).add("cost", cost).add("supplier", getChannel()).add("pre_state", 0).add("scene", phoneListener == null || phoneListener.onGetScene() == null ? 0 : phoneListener.onGetScene().getStateNum()).add("woater", true).add("event", "passport_prenumber_el").send(ShanyanLoginHelper.this);
                        log("trackevent preGetPhoneInfo suc");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new ThirdTrackUtil("pub_one_click_login_prefetch_numberwrg_sw", "elapse").add("prefetch_number", 2).add("errno", code).add("cost", cost).add("supplier", getChannel()).add("pre_state", 1).add("scene", phoneListener == null || phoneListener.onGetScene() == null ? 0 : phoneListener.onGetScene().getStateNum()).add("woater", true).add("event", "passport_prenumber_el").send(ShanyanLoginHelper.this);
                    log("trackevent preGetPhoneInfo failed");
                }

                if (phoneListener != null) {
                    // Success needs both a successful code and a model, which may be one parsed on
                    // an earlier call if this reply failed to parse.
                    if (phoneInfoValid && phoneModel != null) {
                        phoneListener.onGetPhoneSuccess(phoneModel);
                    } else {
                        // The failure text carries the SDK code, e.g. code 1010 gives cl:1010.
                        phoneListener.onGetPhoneFail("cl:" + code);
                    }
                }
                // Fires after every reply, success or not, and after the caller's own listener.
                if (phoneFinishListener != null) {
                    phoneFinishListener.onGetPhoneFinish();
                }
            }
        });
    }

    @Override
    public void getPhoneInfo(OnGetPhoneListener phoneListener) {
        // A cached model answers at once with no SDK call; with a null listener the cache is
        // skipped and a fresh fetch refreshes phoneModel.
        if (phoneModel != null && phoneListener != null) {
            phoneListener.onGetPhoneSuccess(phoneModel);
            return;
        }
        preGetPhoneInfo(phoneListener);
    }

    @Override
    public boolean isPhoneInfoValid() {
        return phoneInfoValid;
    }


    @Override
    public void setPhoneFinishListener(OnGetPhoneListener phoneFinishListener) {
        this.phoneFinishListener = phoneFinishListener;
    }

    @Override
    public void removePhoneFinishListener() {
        // After this, phone info replies notify only the listener passed to each request.
        this.phoneFinishListener = null;
    }

    @Override
    public OneKey getOneKey() {
        return OneKey.CHANNEL_SHAN_YAN;
    }

    /**
     * The token arrives through the loginAuth callback in startLogin, so there is no activity
     * result to handle here.
     */
    @Override
    public void handleLoginResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public boolean isSupport() {
        return sdkSupported;
    }

    @Override
    protected void log(String msg) {
        // Prefixes each message with TAG so this class's lines stand out in the shared log.
        super.log(TAG + msg);
    }

    @Override
    public String getChannel() {
        return "oneKeyCL";
    }

    class ShanyanInitListener implements InitListener {
        @Override
        public void getInitStatus(int code, String result) {
            log("getInitStatus:" + result);
            if (code == CODE_SUCCESS) {
                sdkSupported = true;
                // The prefetch waits for a successful init; its callbacks are empty, so the result
                // lands only in phoneModel and phoneInfoValid, and the init scene tags its
                // tracking event.
                if (prefetchOnInit) {
                    preGetPhoneInfo(new OnGetPhoneListener() {
                        @Override
                        public void onGetPhoneSuccess(OneKeyPhoneModel model) {
                        }

                        @Override
                        public void onGetPhoneFail(String errmsg) {
                        }

                        @Override
                        public void onGetPhoneFinish() {
                        }

                        @Override
                        public RequestOneKeyScene onGetScene() {
                            return RequestOneKeyScene.SCENE_ONE_KEY_INIT;
                        }
                    });
                }

            }
        }
    }
}
