/*
 * Runs a password verification page. onCreate builds the cashier or standard password view, shows
 * loading and calls initVerify, which fetches an encryption public key if none is stored and then
 * requests control info from the server. handleCtrlInfo uses that info to do one of three things:
 * offer password setup in a web page, show a locked message, or ready the keyboard, refreshing the
 * key when needed. Once input is complete, the password is sent for verification in one of two
 * encryption modes, and VerifyPwdCallBack either passes success to the subclass's verifySuccess or
 * shows an error with retry and forgot-password options. Several callbacks are empty hooks that
 * subclasses can override.
 */
package com.didi.didipay.pay.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayQueryManager;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.listenter.PasswordViewCallback;
import com.didi.didipay.pay.model.DDPSDKAgreementParams;
import com.didi.didipay.pay.model.DidipayCtrlInfo;
import com.didi.didipay.pay.model.DidipayEncKey;
import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.net.DidipayHttpBaseManger;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayThreadUtil;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.PreferencesUtil;
import com.didi.didipay.pay.view.DidipayPasswordView;
import com.didi.didipay.pay.view.IPasswordView;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.widget.DidipayPasswordViewForCashier;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePwdPresenter extends DidipayBaseVerifyPresenter<IPasswordView> implements PasswordViewCallback {

    private static final String TAG = "DidipayBasePwdPresenter";

    public static final int REQUEST_FORGOT_CODE = 4097;

    public static final int REQUEST_SET_PSD_CODE = 4098;

    /**
     * Static, so it is shared by every instance in the process. It is set to false on the first
     * retry of a failed key fetch, so at most one automatic retry follows a failure, and nothing
     * in this class sets it back to true.
     */
    private static boolean retryRefresh = true;

    protected IPasswordView mPasswordView;

    /**
     * onCreate reads pwdPageStyle from this without a null check, so it must be set before
     * onCreate runs.
     */
    protected DDPSDKVerifyPwdPageParams mPageParams;

    /**
     * Parsed from the control-info response in getCtrlInfo; it stays null until that request
     * succeeds with data.
     */
    protected DidipayCtrlInfo mCtrlInfo;

    protected String randomId;

    @Override
    public void onCreate() {
        // Without a context, no view is created and initVerify is not called.
        if (getContext() == null) return;

        // page style 2: cashier password page
        if (mPageParams.pwdPageStyle == 2) {
            // Only the cashier style stores the agreement params in the shared DidipayCache
            // singleton.
            if (mPageParams.agreementParams != null) {
                DidipayCache.getInstance().setAgreementInfo(mPageParams.agreementParams);
            }
            mPasswordView = new DidipayPasswordViewForCashier(getContext());
        } else {
            mPasswordView = new DidipayPasswordView(getContext());
        }

        // The listener is attached before setView, and the view stays in the loading state until
        // getCtrlInfo's response calls showContent.
        mPasswordView.addListener(this);
        mPasswordView.setCloseDrawable(R.drawable.didipay_title_close);
        setView(mPasswordView);
        mView.showLoading();
        initVerify();
    }

    @Override
    public void onDestroy() {
        // Publishes false on the screenshot event; the set-password flow publishes true just
        // before it opens its page.
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", false);
    }

    @Override
    public void initVerify() {
        DidipayVerifyHttpManager.getInstance().init(getContext());

        // The key is fetched only when none is stored; a stored but expired key is handled later
        // in handleCtrlInfo. The fetch runs on a new thread, and getCtrlInfo is called without
        // waiting for it.
        if (PreferencesUtil.getInstance(getContext()).getPublicKey() == null)
            refreshEncKey();

        getCtrlInfo();
    }

    /**
     * Shared by both verification failure paths. Cancel leads to the onForgotPasswordClick hook,
     * and confirm returns to the input screen with the entered password cleared so the user can
     * try again.
     */
    protected DidipayErrorStateView.ClickListener pwdClickListener = new DidipayErrorStateView.ClickListener() {
        @Override
        public void onCancel() {
            onForgotPasswordClick();
        }

        @Override
        public void onConfirm() {
            mView.showContent();
            mView.clearPassword();
        }
    };

    /**
     * Checks the cases in order: no password set, then password locked, then ready. The first two
     * replace the page with an error state, and only the third readies the keyboard.
     */
    private void handleCtrlInfo(final DidipayCtrlInfo ctrlInfo) {
        // guiding strategy 3: guide the user to open biometric pay
        DidipayCache.getInstance().setIsNeedOpenBiometricPay(ctrlInfo.guiding_strategy == 3);

        if (!ctrlInfo.has_pay_password) {
            mView.showError(-1, getContext().getResources().getString(R.string.didipay_set_psd), "", "", "", new DidipayErrorStateView.ClickListener() {
                @Override
                public void onCancel() {
                    onClose();
                }

                @Override
                public void onConfirm() {
                    // Publishes true on the screenshot event before leaving for the set-password
                    // page, the reverse of what onDestroy publishes.
                    DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
                    String prepayId = null;
                    if (null != DidipayTask.getInstance().getPayParams()) {
                        prepayId = DidipayTask.getInstance().getPayParams().prepay_id;
                    }

                    // The cashier style sends agreement flags, page extInfo, channel id and prepay
                    // id through the native web SDK. Other styles send only channel id and prepay
                    // id and open an H5 activity. In both cases prepay_id is null when the task
                    // has no pay params.
                    if (mPageParams.pwdPageStyle == 2) {
                        Map<String, String> mapPram = new HashMap<>();
                        DDPSDKAgreementParams agreementParams = mPageParams.agreementParams;
                        if (agreementParams != null) {
                            mapPram.put("need_agreement", agreementParams.needOpenAgreement);
                            mapPram.put("agreement_selected", String.valueOf(mPageParams.agreementParams.agreementSelected));
                        }
                        Map<String, String> extInfo = mPageParams.extInfo;
                        if (extInfo != null) {
                            // extInfo entries are put after the agreement keys, so an extInfo key
                            // named need_agreement or agreement_selected replaces them. The
                            // channelId and prepay_id puts that follow in turn override any
                            // extInfo entries with those names.
                            mapPram.putAll(extInfo);
                        }

                        AbsParams absPsdParams = getPayParams();
                        if (null != absPsdParams) {
                            String channelId = OmegaUtils.getChannelId(absPsdParams);
                            mapPram.put("channelId", channelId);
                        }

                        mapPram.put("prepay_id", prepayId);
                        String webUrl = DidipayUrlUtils.appendParams(ctrlInfo.set_password_url, mapPram);
                        gotoWebActivityForCashier(webUrl, REQUEST_SET_PSD_CODE);
                    } else {
                        AbsParams absPsdParams = getPayParams();
                        Map<String, String> params = new HashMap<>();
                        if (null != absPsdParams) {
                            String channelId = OmegaUtils.getChannelId(absPsdParams);
                            params.put("channelId", channelId);
                        }
                        params.put("prepay_id", prepayId);
                        // The cast requires the context to be an Activity.
                        gotoH5Activity((Activity) getContext(), DidipayUrlUtils.appendParams(ctrlInfo.set_password_url, params), REQUEST_SET_PSD_CODE);
                    }

                }
            });
        } else if (ctrlInfo.is_pay_password_locked) {
            mView.showError(-1, ctrlInfo.display_message, "", "", "", new DidipayErrorStateView.ClickListener() {
                @Override
                public void onCancel() {
                    onClose();
                }

                @Override
                public void onConfirm() {
                    onClose();
                }
            });
        } else {
            // Both branches ready the keyboard. The key is also refetched in the background when
            // the server asks for it or when the stored key has expired.
            if (ctrlInfo.is_need_refresh_key || PreferencesUtil.getInstance(getContext()).isEncKeyExpired()) {
                mPasswordView.initKeyboard();
                refreshEncKey();
            } else {
                mPasswordView.initKeyboard();
            }
        }
    }

    @Override
    public void inputCompletion(HashMap<String, Object> params) {
        OmegaUtils.trackEvent("fin_pay_resultwait_sw", OmegaUtils.getOmegaAttrs());
        mView.showLoading();
        // A missing or empty mode defaults to "0". "0" uses plain verification and "1" uses the
        // security variant; any other value matches no case and sends nothing.
        String encryptMode = (String) params.get("password_encrypt_mode");
        if (TextUtils.isEmpty(encryptMode)) {
            encryptMode = "0";
        }
        try {
            switch (encryptMode) {
                case "0":
                    verifyPwd(params);
                    break;
                case "1":
                    verifyPwdWithSecurity(params);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both verify methods pass a fresh VerifyPwdCallBack, so results from either mode go through
     * the same success and failure handling.
     */
    public void verifyPwdWithSecurity(HashMap<String, Object> params) {
        DidipayVerifyHttpManager.getInstance().verifyPasswordWithSecurity(params, mPageParams, new VerifyPwdCallBack());
    }

    public void verifyPwd(HashMap<String, Object> params) {
        DidipayVerifyHttpManager.getInstance().verifyPassword(params, mPageParams, new VerifyPwdCallBack());
    }

    public abstract void verifySuccess(DidipayVerifyBaseResponse response);

    @Override
    public void signBiometricPay(String signFields) {
        openBiometric(signFields);
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onForgotPasswordClick() {

    }

    @Override
    public void goToFingerprint() {

    }

    @Override
    public void completeCallBack(DDPSDKCode code, String message, Map otherInfo) {

    }

    /**
     * The view shows a success or failure result view; the success response body is not read.
     */
    private void openBiometric(String signFields) {
        DidipayVerifyHttpManager.getInstance().signBiometricPay(signFields, new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onSuccess(DidipayVerifyBaseResponse responseAll) {

                mView.showBiometricResultView(true);
            }

            @Override
            public void onFailure(int errno, String errmsg, String traceId) {
                mView.showBiometricResultView(false);
            }
        });
    }

    /**
     * Requests the key from a new thread. On success, the response data is turned back into text
     * with toString, parsed by Gson into DidipayEncKey and stored in preferences. A null response,
     * null data or null parse result stores nothing.
     */
    private void refreshEncKey() {
        DidipayThreadUtil.getInstance().runOnNewThread(new Runnable() {
            @Override
            public void run() {
                DidipayVerifyHttpManager.getInstance().getPsdEncryptKey(mPageParams, new DidipayHttpBaseManger.VerifyPwdCallback() {
                    @Override
                    public void onSuccess(DidipayVerifyBaseResponse responseAll) {
                        if (responseAll != null && responseAll.data != null) {
                            DidipayEncKey didipayEncKey = new Gson().fromJson(responseAll.data.toString(), DidipayEncKey.class);
                            if (didipayEncKey != null) {
                                PreferencesUtil.getInstance(getContext()).setPublicKey(didipayEncKey);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errno, String errmsg, String traceId) {
                        if (retryRefresh) {
                            retryRefresh = false;
                            // The retry calls refreshEncKey again, which starts another new
                            // thread.
                            refreshEncKey();
                        }
                    }
                });
            }
        });
    }

    /**
     * The error view's confirm button calls this method again, so the user can retry the
     * control-info request any number of times; cancel closes the page instead.
     */
    public void getCtrlInfo() {
        DidipayVerifyHttpManager.getInstance().getPsdCtrlInfo(mPageParams, new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onSuccess(DidipayVerifyBaseResponse responseAll) {
                // Content is shown on every success, before the response data is checked for null.
                mView.showContent();

                if (responseAll != null && responseAll.data != null) {
                    mCtrlInfo = new Gson().fromJson(responseAll.data.toString(), DidipayCtrlInfo.class);
                    handleCtrlInfo(mCtrlInfo);
                }
            }

            @Override
            public void onFailure(int errno, String errmsg, String traceId) {
                mView.showError(errno, errmsg, "", "", "", new DidipayErrorStateView.ClickListener() {
                    @Override
                    public void onCancel() {
                        onClose();
                    }

                    @Override
                    public void onConfirm() {
                        getCtrlInfo();
                    }
                });
            }
        });
    }

    /**
     * Prefers the page params, which serve as an AbsParams here, and otherwise falls back to the
     * global task's pay params, which may be null.
     */
    public AbsParams getPayParams() {
        if (mPageParams != null) {
            return mPageParams;
        }
        return DidipayTask.getInstance().getPayParams();
    }

    /**
     * 用于收银台-设置密码/找回密码 webView
     */
    public void gotoWebActivityForCashier(String url, final int requestCode) {

        // The web page's completion is mapped onto onActivityResult, so results from web pages
        // reach the same handler as results from activities.
        DidipayPageSDK.openNativeWeb(getContext(), url, mPageParams.token, mPageParams.extInfo, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String message, Map otherInfo) {
                String otherInfoStr = new Gson().toJson(otherInfo);
                LoggerFactory.getLogger(TAG).info("gotoWebActivityForCashier onComplete"
                        + ", url=" + url
                        + " ,requestCode=" + requestCode
                        + " ,code=" + code
                        + " ,message=" + message
                        + " ,otherInfoStr=" + otherInfoStr);

                // The result code starts at 131073 and becomes 131074 only on DDPSDKCodeSuccess;
                // CardListPresenter treats 131074 as success for its own pages.
                int resultCode = 131073;
                Intent data = new Intent();

                // Every otherInfo entry is copied into the Intent as a String extra, so keys and
                // values must be Strings or the casts throw.
                if (!CollectionUtil.isEmpty(otherInfo)) {
                    for (Object key : otherInfo.keySet()) {
                        data.putExtra((String) key, (String) otherInfo.get(key));
                    }
                }

                if (code == DDPSDKCode.DDPSDKCodeSuccess) {
                    resultCode = 131074;
                }
                BasePwdPresenter.this.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Handles both verification modes; its private constructor means only code inside
     * BasePwdPresenter can create it.
     */
    public class VerifyPwdCallBack implements DidipayHttpBaseManger.VerifyPwdCallback {

        private VerifyPwdCallBack() {
        }

        @Override
        public void onSuccess(DidipayVerifyBaseResponse responseAll) {
            // Server-side errors arrive here with isSuccess false and show the same error view,
            // with code 800, as transport failures do.
            if (responseAll.isSuccess()) {
                verifySuccess(responseAll);
            } else {
                // 70009: encryption key is invalid
                if (responseAll.errno == 70009) {
                    // On error 70009, a key refresh starts in the background while the error is
                    // shown, so a later retry can use the new key.
                    refreshEncKey();
                }

                mView.showError(800, responseAll.errmsg, "", "", "", pwdClickListener);
            }
        }

        @Override
        public void onFailure(int errno, String errmsg, String traceId) {
            mView.showError(800, errmsg, "", "", "", pwdClickListener);
            // Builds tracking attributes: errno and errmsg as JSON under toast, the trace id (or
            // "") under trade_id, and, while polling runs, its count and elapsed time before the
            // polling state is cleared.
            Map<String, Object> errOdinMap = new HashMap<>();
            errOdinMap.put("errno", errno);
            errOdinMap.put("errmsg", errmsg);
            String toast = new Gson().toJson(errOdinMap);

            HashMap attr = OmegaUtils.getOmegaAttrs();
            if(DidipayQueryManager.isQueryRunning()){
                attr.put("polling_sus_num", "" + DidipayQueryManager.getCount());
                // Elapsed time is now minus the polling start time; for example, a start of 1000
                // and a current time of 4500 gives "3500".
                attr.put("polling_sus_time", "" + (System.currentTimeMillis() - DidipayQueryManager.getStartTime()));
                DidipayQueryManager.clear();
            }

            attr.put("toast", toast);
            attr.put("trade_id", traceId == null ? "" : traceId);
        }
    }
}
