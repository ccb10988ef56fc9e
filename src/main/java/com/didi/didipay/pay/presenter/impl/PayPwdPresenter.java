/*
 * Drives the payment-password page once the password is verified: the returned token starts a
 * prepay request, and a listener set on the shared DidipayQueryManager turns the outcome into a
 * result page or an error page. Each error page's buttons choose the next step from the error code
 * and its type. The steps are: return to the main cashier with a result code, reopen the keypad,
 * go to face auth (which may prepay again with a session id), open a bind-card or forgot-password
 * H5 page, or restart polling. mPayInfo, set through update, supplies the card list, URLs and pay
 * type detail. The screen-shot event is published true while the keypad or an H5 page is up and
 * false on result and error pages.
 */
package com.didi.didipay.pay.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.didipay.DidipayFaceSDK;
import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayQueryManager;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.DidipayUtmInfo;
import com.didi.didipay.pay.constant.DidipayErrorCodeUtils;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.model.pay.DDPSDKFaceParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.net.DidipayHttpManager;
import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayFaceUtil;
import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.didipay.pay.util.ToastUtil;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPwdPresenter extends BasePwdPresenter {

    /**
     * 关闭收银台
     */
    public static final int RESULT_CODE_CLOSE = 0x3001;
    /**
     * 重新拉起收银台
     */
    public static final int RESULT_CODE_REFRESH = 0x3002;

    /**
     * 支付 payInfo
     */
    private DidipayGetPayInfo mPayInfo;

    /**
     * 重新预下单兜底
     */
    private final String PREPAY_ERROR = "didipay_query_prepay_error";
    /**
     * 轮询兜底
     */
    private final String QUERY_END = "didipay_query_end";

    @Override
    public void update(Object model) {
        // A null model is ignored, so earlier pay info stays in place; a model of any other class
        // throws ClassCastException on the cast.
        if (model != null) {
            mPayInfo = (DidipayGetPayInfo) model;
        }
    }

    @Override
    public void showOpenBiometricView() {
    }

    /**
     * Back is disabled while loading; showContent and showError enable it again, and showSuccess
     * keeps it disabled.
     */
    private void showLoading() {
        mView.showLoading();
        setBackAble(false);
    }

    private void setBackAble(boolean backAble) {
        mView.setBackAble(backAble);
    }

    @Override
    public void doContractClick(boolean checked) {
    }

    /**
     * Returns to password entry: the keyboard is reset before the content is shown, and back is
     * allowed again.
     */
    private void showContent() {
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
        mPasswordView.initKeyboard();
        mView.showContent();
        setBackAble(true);
    }

    @Override
    public void verifySuccess(DidipayVerifyBaseResponse response) {
        // The token stays null when the response or its data is missing, and prepay still runs
        // with that null token.
        String token = null;
        if (response != null && response.data != null) {
            token = response.data.optString("token");
        }

        prepay(token);
    }

    private void prepay(final String token) {
        prepay(token, null);
    }

    /**
     * The listener is set before the request is sent, and it replaces any listener set by an
     * earlier call, so its callbacks always use this call's token and pass it on to showSuccess,
     * showError and later face auth.
     */
    private void prepay(final String token, final String sessionId) {
        DidipayQueryManager.getInstance().setQueryListener(new DidipayQueryManager.DidipayQueryListener() {
            @Override
            public void onQuerySuccess(DidipayBaseResponse serverResponse) {
                // 展示成功页
                DidipayResultInfoResponse result = (DidipayResultInfoResponse) serverResponse;
                // A success without result info is shown as a polling timeout with code 0 and type
                // QUERY_END, so its confirm button can restart the query.
                if (result.getResultInfo() == null) {
                    RavenUtils.trackEvent("onQuerySuccess, no result data");
                    showError(token,
                            QUERY_END,
                            0,
                            getContext().getResources().getString(R.string.didipay_query_error), "", "");
                } else {
                    showSuccess(result, token);
                    HashMap<String, Object> attr = new HashMap<>();
                    // Polling stats are recorded, and the manager is cleared, only when polling
                    // actually ran; for example, a start time of 1000 and success at 4500 gives
                    // polling_sus_time "3500".
                    if (DidipayQueryManager.isQueryRunning()) {
                        attr.put("polling_sus_num", DidipayQueryManager.getCount()
                                + "");
                        attr.put("polling_sus_time",
                                (System.currentTimeMillis() - DidipayQueryManager
                                        .getStartTime())
                                        + ""
                        );
                        DidipayQueryManager.clear();
                    }
                    OmegaUtils.trackEvent("fin_pay_paysuc_sw",
                            OmegaUtils.getOmegaAttrs(attr));
                }
            }

            @Override
            public void onPrepayError(int requestCode, String body) {
                // These stay empty if parsing fails, and errTip falls back to the generic message
                // both when error_msg is absent and when the body is not valid JSON.
                String errTip = "";
                String bankPhone = "";
                String bankName = "";
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    errTip = jsonObject.has("error_msg") ? jsonObject.getString("error_msg") : "未知异常";
                    bankName = jsonObject.has("bank_name") ? jsonObject.getString("bank_name") : "";
                    bankPhone = jsonObject.has("bank_phone") ? jsonObject.getString("bank_phone") : "";
                    // Stores the credit default in DidipayCache as a side effect, even though this
                    // page then shows an error.
                    if (jsonObject.has("default_select_credit")) {
                        String selectCredit = jsonObject.getString("default_select_credit");
                        DidipayCache.getInstance().setDefaultSelectCredit(selectCredit);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is logged, and the error page shows a generic
                    // message.
                    DidipayLog.e("onPrepayError, invalid body: " + e.getMessage());
                    errTip = "未知异常";
                }
                // Codes 916, 917 and 922 keep their own code and drop the bank details. Every
                // other code is remapped to 800, which carries the bank name and phone and makes
                // the cancel button open forgot-password.
                if (requestCode == 916
                        || requestCode == 917
                        || requestCode == 922) {
                    showError(token,
                            PREPAY_ERROR, requestCode,
                            errTip, "", "");
                } else {
                    showError(token,
                            PREPAY_ERROR,
                            800,
                            errTip, bankName, bankPhone);
                }
            }

            @Override
            public void onQueryEnd(int requestCode, String body) {
                RavenUtils.trackEvent("onQueryEnd,no data");
                // The request code passes through as the error code, with the generic query-error
                // text instead of the body.
                showError(token,
                        QUERY_END,
                        requestCode,
                        getContext().getResources().getString(R.string.didipay_query_error), "", "");
            }
        });

        DidipayHttpManager.getInstance().prepay(token, getPayTypeDetail(), sessionId);
    }

    /**
     * pwd here holds the prepay token, handed on to the result view.
     */
    private void showSuccess(DidipayResultInfoResponse result, String pwd) {
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", false);
        setBackAble(false);
        mView.showResult(result, pwd);
    }

    private void showError(final String pwd, final String type, final int errorCode, String errorMsg, String bankName, String bankPhone) {
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", false);
        setBackAble(true);

        // The title depends on the code: the face-auth label for 916 and 917, and the acknowledge
        // label for everything except 922 and 607. For 607 the title stays empty unless
        // DidipayErrorCodeUtils lists that code.
        String title = "";
        if (errorCode == 916
                || errorCode == 917) {
            title = getContext().getResources().getString(R.string.didipay_face_auth_now);
        } else if (errorCode == 922) {
            title = getContext().getResources().getString(R.string.didipay_error_i_know);
            // Code 922 gets a one-button dialog whose confirm always returns to the main page with
            // RESULT_CODE_REFRESH; the early return keeps the two-button listener below from being
            // attached.
            mView.showError(errorCode, errorMsg, title, bankName, bankPhone, new DidipayErrorStateView.SingleListener() {
                @Override
                public void onConfirm() {
                    DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", false);
                    onMainBack(PayPwdPresenter.this, 4354, RESULT_CODE_REFRESH,
                            null, true);
                }
            });
            return;
        } else if (errorCode != 607) {
            title = getContext().getResources().getString(R.string.didipay_error_i_know);
        } else {
            if (DidipayErrorCodeUtils.exits(errorCode)) {
                title = "换卡支付";
            }
        }

        // Both buttons branch on the captured errorCode and type, so the same code can lead to
        // different actions for prepay errors and polling errors.
        mView.showError(errorCode, errorMsg, title, bankName, bankPhone, new DidipayErrorStateView.ClickListener() {
            @Override
            public void onCancel() {
                if (errorCode == 800) {
                    // 忘记密码按钮
                    onForgotPasswordClick();
                } else {
                    // Any cancel other than code 800 returns to the main page with request 4609
                    // and result 4355.
                    onMainBack(PayPwdPresenter.this, 4609, 4355,
                            null, true);
                }
            }

            @Override
            public void onConfirm() {
                // Codes listed by DidipayErrorCodeUtils come before the type check. If more than
                // one card is displayable, the main page gets result 12291; otherwise the
                // bind-card page opens without closing this one.
                if (DidipayErrorCodeUtils.exits(errorCode)) {
                    if (hasMoreCard()) {
                        onMainBack(PayPwdPresenter.this, 4354, 12291,
                                null, true);
                    } else {
                        goBindCard(false);
                    }
                } else if (PREPAY_ERROR.equals(type)) {
                    if (errorCode == 444) {
                        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", false);
                        onMainBack(PayPwdPresenter.this, 4354, RESULT_CODE_REFRESH,
                                null, true);
                    } else if (errorCode == 800) {
                        // Reopens the keypad with an empty password so the user can try again on
                        // this page.
                        showContent();
                        mView.clearPassword();
                        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
                    } else if (errorCode == 916) {
                        // A user with no cards, or whose only card has detail_type "1", is sent to
                        // bind a card and this page closes; anyone else does face auth without a
                        // second prepay.
                        if (isCardEmptyOrOnlyBalance()) {
                            goBindCard(true);
                        } else {
                            goToFaceAuth(pwd, false, errorCode);
                        }
                    } else if (errorCode == 917) {
                        // After face auth this code prepays again with the returned session id.
                        goToFaceAuth(pwd, true, errorCode);
                    } else {
                        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", false);
                        onMainBack(PayPwdPresenter.this, 4354, RESULT_CODE_CLOSE,
                                null, true);
                    }
                } else if (QUERY_END.equals(type)) {
                    // 轮询查询超时兜底
                    showLoading();
                    DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", false);
                    DidipayQueryManager.getInstance().startQuery();
                }

            }
        });
    }

    @Override
    public void onClose() {
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", false);
        onMainBack(this, 4354, RESULT_CODE_CLOSE, null, true);
    }

    /**
     * 刷脸
     */
    private void goToFaceAuth(String token, boolean needConfirm, int errorCode) {
        mView.showLoading();
        DDPSDKFaceParams faceParams = new DDPSDKFaceParams();
        faceParams.usageScene = String.valueOf(26);
        faceParams.clientSource = String.valueOf(2);
        faceParams.appSource = DidipayCache.getInstance().getFaceAppSource();
        faceParams.authScene = DidipayTransUtil.convertToAthScene(errorCode);  //转换人脸scene
        DidipayFaceUtil.goToFaceAuth(getContext(), faceParams, new DidipayFaceSDK.IFaceCallback2() {
            @Override
            public void onSuccessWithResult(Map<String, String> reserve) {
                if (needConfirm) {
                    String sessionId = CollectionUtil.isEmpty(reserve) ? null : reserve.get("session_id");
                    // 进行预下单
                    prepay(token, sessionId);
                } else {
                    mView.hideLoading(false);
                    onClose();
                }
            }

            @Override
            public void onFail(int errNo, String errMsg) {
                mView.hideLoading(true);
                String title = getContext().getString(R.string.didipay_face_auth_fault_retry);
                ToastUtil.show(getContext(), title);
            }
        });
    }

    /**
     * Counts only cards whose isDisplay is true; for example, three cards with two displayed
     * returns true, and with one displayed returns false.
     */
    private boolean hasMoreCard() {
        if (mPayInfo == null) {
            return false;
        }
        if (mPayInfo.bank_card_list == null || mPayInfo.bank_card_list.size() == 0) {
            return false;
        }

        int displayCount = 0;

        for (DidipayCardInfo bankCardInfo : mPayInfo.bank_card_list) {
            if (bankCardInfo.isDisplay()) {
                displayCount++;
            }
        }

        return displayCount > 1;
    }

    /**
     * Missing pay info or an empty list counts as empty. A single card counts only if its
     * detail_type equals "1", and two or more cards always return false.
     */
    private boolean isCardEmptyOrOnlyBalance() {
        if (mPayInfo == null) {
            return true;
        }
        if (isCardEmpty()) {
            return true;
        } else if (mPayInfo.bank_card_list.size() == 1) {
            return "1".equals(mPayInfo.bank_card_list.get(0).detail_type);
        } else {
            return false;
        }

    }

    private boolean isCardEmpty() {
        if (mPayInfo == null) {
            return true;
        }
        if (mPayInfo.bank_card_list == null || mPayInfo.bank_card_list.size() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Without a bind-card URL only a log line is written, so the error dialog stays up.
     */
    private void goBindCard(boolean isNewAddCard) {
        String url = getBindCardURL();
        if (TextUtils.isEmpty(url)) {
            DidipayLog.e("checkPayStatus mPayInfo err!");
            return;
        }

        // In the new-card flow this page closes before the H5 page opens.
        if (isNewAddCard) {
            mView.hideLoading(false);
            onClose();
        }

        setOtherExtInfo(isNewAddCard);
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
        // prepay_id is null when DidipayTask has no pay params; getContext must be an Activity for
        // the cast below.
        String prepayId = DidipayTask.getInstance().getPayParams() == null ? null :
                DidipayTask.getInstance().getPayParams().prepay_id;
        url = DidipayUrlUtils.urlAddChannelId(url);
        url = DidipayUrlUtils.appendParam(url, "prepay_id", prepayId);
        gotoH5Activity((Activity) getContext(), url, 4355);
    }

    private String getPayTypeDetail() {
        // Empty when the pay info or extra_info is missing; otherwise pay_type_detail as stored,
        // which may itself be null.
        return mPayInfo == null ? "" : mPayInfo.extra_info == null ? "" : mPayInfo.extra_info.pay_type_detail;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Coming back from the forgot-password page with result 131074 reopens the keypad with a
        // cleared password. Request 4098 reloads control info, and other results are ignored.
        if (requestCode == REQUEST_FORGOT_CODE && resultCode == 131074) {

            showContent();
            mView.clearPassword();


        } else if (requestCode == 4098) {
            getCtrlInfo();
        }

    }

    private String getForgotURL() {
        // Empty when the pay info or extra info is missing.
        if (mPayInfo == null || mPayInfo.extra_info == null) {
            return "";
        }
        return "" + mPayInfo.extra_info.forget_pwd_url;
    }

    @Override
    public void onProtocolClick() {
    }

    @Override
    public void onForgotPasswordClick() {
        // 忘记密码按钮
        OmegaUtils.trackEvent("fin_pay_forgetpwd_ck", OmegaUtils.getOmegaAttrs());
        // The forgot-password page's result returns to onActivityResult under REQUEST_FORGOT_CODE.
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
        String url = getForgotURL();
        url = DidipayUrlUtils.urlAddChannelId(url);
        gotoH5Activity((Activity) getContext(), url, REQUEST_FORGOT_CODE);
    }


    @Override
    public void onCreate() {
        // mPageParams is built and cached in DidipayCache before super.onCreate is called.
        mPageParams = getNewPayParams();
        DidipayCache.getInstance().setPageParams(mPageParams);
        super.onCreate();
    }

    private DDPSDKVerifyPwdPageParams getNewPayParams() {
        DDPSDKVerifyPwdPageParams params = new DDPSDKVerifyPwdPageParams();
        // The token comes from the HTTP manager's ticket, not from the password verification.
        params.token = DidipayHttpManager.getInstance().getTicket();
        // Without cached params, extInfo and UTM info fall back to new empty objects.
        params.extInfo = DidipayCache.getInstance().getParams() == null ? new HashMap<String, String>()
                : DidipayCache.getInstance().getParams().extInfo;
        params.setUtmInfo(DidipayCache.getInstance().getParams() == null ? new DidipayUtmInfo()
                : DidipayCache.getInstance().getParams().getUtmInfo());
        return params;
    }

    private String getBindCardURL() {
        if (mPayInfo == null) {
            return null;
        }
        if (mPayInfo.extra_info == null || mPayInfo.extra_info.bindCardInfo == null) {
            return null;
        }
        return mPayInfo.extra_info.bindCardInfo.bind_card_url;
    }

    private void setOtherExtInfo(boolean isNewCard) {
        String amount = "";
        // order_amount starts from the order total and is overridden by
        // query_discount_order_amount when that is set; for example, a total of 10.00 with a
        // discount amount of 8.00 sends 8.00.
        if ((mPayInfo != null) && (mPayInfo.order_info != null) && !TextUtils.isEmpty(mPayInfo.order_info.total_amount)) {
            amount = mPayInfo.order_info.total_amount;
        }
        HashMap<String, String> otherInfo = new HashMap();
        if (!TextUtils.isEmpty(amount)) {
            otherInfo.put("order_amount", amount);
        }
        if (mPayInfo.extra_info != null
                && mPayInfo.extra_info.bindCardInfo != null
                && !TextUtils.isEmpty(mPayInfo.extra_info.bindCardInfo.query_discount_order_amount)) {
            otherInfo.put("order_amount", mPayInfo.extra_info.bindCardInfo.query_discount_order_amount);
        }
        // "1" marks the new-card flow and "0" marks every other case.
        otherInfo.put("is_account_upgrade", isNewCard ? "1" : "0");
        setOtherExtInfo(otherInfo);
    }
}
