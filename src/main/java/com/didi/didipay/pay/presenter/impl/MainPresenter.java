/*
 * Runs the main payment page: it builds the main view, loads pay information from the server, and
 * decides from that information whether tapping pay leads to binding a card, opening an account,
 * the card list, or a verification step before the prepay request. Server replies reach
 * onPayInfoEvent, which stores them in mPayInfo and may continue the flow through flags set
 * earlier (isAutoCardList, isAutoPay). Choices made on child pages return through
 * onActivityResult, which edits mPayInfo and requests fresh pay info with the selection encoded by
 * getSelectedDetail. Verification goes to the password presenter, to a biometric check chosen from
 * the auth-info reply, or to a face check after certain prepay errors, and then to startPay, whose
 * query listener shows success, retry or error states. The pay token from verification or returned
 * pages is kept in mPayToken and sent with prepay.
 */
package com.didi.didipay.pay.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.didi.didipay.DidipayFaceSDK;
import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayQueryManager;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.DidipayUtmInfo;
import com.didi.didipay.pay.constant.DidipayErrorCodeUtils;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.listenter.MainViewCallback;
import com.didi.didipay.pay.model.AgreementDiscountInfo;
import com.didi.didipay.pay.model.DidipayAuthCtrlModel;
import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.model.DidipayCouponInfo;
import com.didi.didipay.pay.model.DidipayDiscount;
import com.didi.didipay.pay.model.DidipayEncKey;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.model.DidipayPayAuthModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKFaceParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.net.DidipayHttpBaseManger;
import com.didi.didipay.pay.net.DidipayHttpManager;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didi.didipay.pay.net.response.DidipayPayInfoResponse;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.presenter.IPresenter;
import com.didi.didipay.pay.util.DidipayBiometricUtils;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayCovertUtils;
import com.didi.didipay.pay.util.DidipayFaceUtil;
import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.pay.util.DidipayMoneyTextUtil;
import com.didi.didipay.pay.util.DidipayThreadUtil;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.PreferencesUtil;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.didipay.pay.util.ToastUtil;
import com.didi.didipay.pay.view.DidipayMainView;
import com.didi.didipay.pay.view.IPayMainView;
import com.didi.didipay.pay.view.dialog.DidipayDialog;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the main view that also receives the view's callbacks through MainViewCallback,
 * since onCreate registers it as the view's listener.
 */
public class MainPresenter extends IPresenter<IPayMainView> implements MainViewCallback {

    /**
     * Request codes choose the branch in onActivityResult; the bind-card web page uses
     * REQUEST_CODE_PSD + 1 (0x1103) without a constant of its own.
     */
    public static final int REQUEST_CODE_CARDLIST = 0x1101;               //cardlist
    public static final int REQUEST_CODE_PSD = 0x1102;                    //password
    public static final int REQUEST_CODE_COUPON = 0x1104;                 //coupon
    public static final int REQUEST_CODE_RESULT = 0x1105;                 //result

    /**
     * Result codes set on this activity before it finishes: onClose sets the cancel code and
     * onPayComplete the success code.
     */
    public static final int RESULT_CODE_CANCEL = 0x1201; //cancel pay
    public static final int RESULT_CODE_PAYFAIL = 0x1202; //pay fail
    public static final int RESULT_CODE_PAYSUCCESS = 0x1203; //pay success

    private Activity mActivity;
    private IPayMainView mMainView;
    /**
     * Latest pay information; replaced on every onPayInfoEvent, a failed one included, and edited
     * in place by card, coupon and balance choices before the next request.
     */
    private DidipayGetPayInfo mPayInfo;
    /**
     * Caller's listener taken from DidipayTask in onCreate; onPayComplete and callBackOnCancel
     * check it for null, so clearing it in onDestroy stops further caller notifications.
     */
    private DidipayTask.CallBack mDidipayCallBack;
    private boolean isAutoPay = false; //是否是自动支付
    private boolean isAutoCardList = false; //是否自动跳转到卡列表页面, 如果自动跳转到零钱 or 卡列表页面, 需要主动发起刷新
    private boolean notUseCoupon = false; //主页面点击"不使用优惠券"
    /**
     * When true, getSelectedDetail leaves the selected coupon out unless includeCoupon is passed;
     * set after a card is chosen and when the coupon page returns with no coupon before and after.
     */
    private boolean notUseCouponForSelectDetail = false;
    private CouponPresenter mCouponPresenter;
    /**
     * Ratio between neighbouring money units, used as the divisor by the conversion helpers at the
     * end of the class.
     */
    private final BigDecimal GAP_OF_YUAN_JIAO_FEN = new BigDecimal("10");
    /**
     * Sent with every prepay request; filled from extraData of returned pages or from a successful
     * biometric check.
     */
    private String mPayToken; // 密码
    /**
     * Static, so it is shared by every instance in the process: once refreshEncKey has used its
     * single retry, later failures are not retried until the process restarts.
     */
    private static boolean retryRefresh = true;

    /**
     * The view is created and given this presenter as listener before setView, and the first
     * pay-info request comes last, so mPayInfo stays null until that reply arrives.
     */
    @Override
    public void onCreate() {
        if (getContext() != null) {
            mMainView = new DidipayMainView(getContext());
            mActivity = (Activity) getContext();
        }
        mMainView.addListener(this);
        setView(mMainView);
        mDidipayCallBack = DidipayTask.getInstance().getPayListener();
        // The verify HTTP manager is initialised here before getAuthInfo or refreshEncKey can send
        // requests through it.
        initHttp();
        // The first load sends an empty selection and no token; later refreshes send the current
        // selection from getSelectedDetail.
        getPayInfo(false, null); // 默认不带上
    }

    /**
     * Each branch keys on the request code this presenter used to open the page and acts only on
     * the result codes listed; any other result leaves the page unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CODE_CARDLIST: // 卡列表
                // 8194 carries the chosen card item under key_card_selected: the coupon is then
                // dropped from later selection details, the card flags are rewritten and pay info
                // is refreshed with that selection.
                if (resultCode == 8194) {
                    DidipayCardItem dipayCardItem = (DidipayCardItem) intent.getSerializableExtra("key_card_selected");
                    if (dipayCardItem != null) {
                        notUseCouponForSelectDetail = true;
                        refreshCurSelectedCard(dipayCardItem);
                        refreshPayInfo(true, null);// 带上所有选项
                    }
                } else if (resultCode == 8195) {
                    refreshPayInfo(false, getPayToken(intent)); // 不带上所有选项
                    mPayToken = getPayToken(intent);
                }
                break;
            case REQUEST_CODE_PSD:
                // Both codes refresh with the current selection. 12291 also sets isAutoCardList so
                // that onPayInfoEvent opens the card list once the refresh arrives; startPay's
                // error dialog reuses this branch with a null intent.
                if (resultCode == 12290
                        || resultCode == 12289) {
                    refreshPayInfo(true, null);// 带上所有选项
                } else if (resultCode == 12291) {
                    isAutoCardList = true;
                    refreshPayInfo(true, null); // 带上所有选项
                }
                break;
            case REQUEST_CODE_COUPON:
                if (resultCode == 12290) {
                    DidipayDiscount didipayDiscount = (DidipayDiscount) intent.getSerializableExtra("key_coupon_selected");
                    if (didipayDiscount != null) {
                        // An empty unique_id means no coupon was picked; when the page also showed
                        // no coupon (isDiscountEmpty), nothing has changed and no request is sent.
                        if (TextUtils.isEmpty(didipayDiscount.unique_id)
                                && isDiscountEmpty()) {
                            //点击不使用优惠券，且当前不传账户中没有优惠券时，直接返回
                            break;
                        }

                        // The coupon is left out of later selection details only when neither the
                        // previous nor the new discount has a unique_id. notUseCoupon, which the
                        // view receives on update, is true only for a null unique_id, not an empty
                        // one.
                        notUseCouponForSelectDetail = TextUtils.isEmpty(mPayInfo.discount.unique_id)
                                && TextUtils.isEmpty(didipayDiscount.unique_id);
                        mPayInfo.discount = didipayDiscount;
                        notUseCoupon = (didipayDiscount.unique_id == null);
                        refreshPayInfo(true, null); // 带上所有选项
                    }
                }
                break;
            // Result of the bind-card web page opened by goBindCard: 131074 reloads with the full
            // loading state and no selection, and keeps the returned token for prepay.
            case REQUEST_CODE_PSD + 1: //去绑卡
                if (resultCode == 131074) {
                    getPayInfo(false, getPayToken(intent)); //nothing change
                    mPayToken = getPayToken(intent);
                }
                break;
            case REQUEST_CODE_RESULT:
                break;
        }
    }

    /**
     * 获取payToken
     */
    private String getPayToken(Intent intent) {
        // Returns null when the intent or its extraData is missing or extraData is not valid JSON;
        // valid JSON without payPwdToken gives an empty string, since optString returns "" for an
        // absent key.
        String payToken = null;
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("extraData"))) {
            try {
                JSONObject object = new JSONObject(intent.getStringExtra("extraData"));
                payToken = object.optString("payPwdToken");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return payToken;
    }

    @Override
    public void onDestroy() {
        // Dropping the callback here and in DidipayTask means a later callBackOnCancel or
        // onPayComplete reports nothing to the caller.
        mDidipayCallBack = null;
        DidipayTask.getInstance().clearCallback();
        mActivity = null;
    }

    @Override
    public void onClose() {
        // The result code is set before finish so the calling activity receives it; the caller's
        // cancel callback runs after the page has started closing.
        mActivity.setResult(RESULT_CODE_CANCEL);
        mActivity.finish();
        callBackOnCancel();
    }

    /**
     * The result page is done: the success result reaches the caller, then the success callback
     * runs.
     */
    public void onPayComplete() {
        mActivity.setResult(RESULT_CODE_PAYSUCCESS);
        mActivity.finish();
        if (mDidipayCallBack != null) {
            mDidipayCallBack.onSuccess();
        }
    }

    /**
     * Reports a cancel to the caller without closing the page; does nothing once onDestroy has
     * cleared the callback.
     */
    public void callBackOnCancel() {
        if (mDidipayCallBack != null) {
            mDidipayCallBack.onCancel();
        }
    }


    /**
     * Checks run in order and the first match wins. isPaymentEmpty returns true for a null or
     * empty card list, so isPayAvailable never iterates a missing list. Example: a list whose only
     * visible entry needs re-signing makes isPaymentEmpty true, so the user goes to bind card
     * rather than the card list.
     */
    @Override
    public void doPay() {
        //判空.1.card_list是空；2.card_list不空时：有一张不可用的绑卡卡片 or 可用绑卡卡片需要补签 or 有一张不可用零钱
        if (isPaymentEmpty(true)) {
            goBindCard();
        } else if (needOpenAccount()) {
            showOpenAccount();
        } else if (!isPayAvailable()) {
            // 不可用 or 需要补签，点击支付 前端直接跳转到cardList
            gotoCardlist();
        } else { //绑卡/代付/零钱可以一起使用
            checkPayStatus();
        }
    }

    /**
     * 去开户
     */
    private void showOpenAccount() {
        // Two-button dialog with fixed texts; cancel only dismisses it.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DidipayDialog.dismiss();
            }
        };

        View.OnClickListener confirm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens the bind-card page with the task's ext info plus the current
                // prepay_id (null when no pay params exist), and refreshes pay info with the
                // current selection whatever code that page completes with.
                DDPSDKCommonPageParams commonPageParams = new DDPSDKCommonPageParams(PageType.BINDCARD);
                commonPageParams.extInfo = DidipayTask.getInstance().getExtInfo();
                String prepay_id = (DidipayTask.getInstance().getPayParams() == null) ? null : DidipayTask.getInstance().getPayParams().prepay_id;
                commonPageParams.extInfo.put("prepay_id", prepay_id);
                DidipayPageSDK.bindCardWithParams(mActivity, commonPageParams, new DidipayPageSDK.CompletionCallBack() {
                    @Override
                    public void onComplete(DDPSDKCode code, String errorMsg, Map resultMap) {
                        refreshPayInfo(true, null);
                    }
                });
                DidipayDialog.dismiss();
            }
        };

        DidipayDialog.showCommonDialog(mActivity, "\u4e3a\u4e86\u60a8\u7684\u8d26\u6237\u5b89\u5168, \u8bf7\u8fdb\u884c\u8eab\u4efd\u9a8c\u8bc1", "\u53d6\u6d88", "\u7acb\u523b\u53bb\u8ba4\u8bc1", cancel, confirm);
    }

    /**
     * 支付流程控制
     */
    private void checkPayStatus() {
        // Resetting isAutoPay first keeps onPayInfoEvent from calling back into this method when a
        // later refresh arrives.
        isAutoPay = false;
        if (mPayInfo.isNeedPsd()) { // 需要密码
            // Devices without biometric support skip the auth-info request and go straight to the
            // password page.
            if (!DidipayBiometricUtils.isSupportBiometric(getContext())) {
                payWithPwd(); //设备不支持指纹
            } else {
                getAuthInfo(); // 需要走exemp接口，判断是否要输入密码/指纹，如果是指纹，就走指纹
            }
        } else {
            startPay(null); // 不需要密码
        }
    }


    /**
     * 检查是否需要密码
     */
    private void getAuthInfo() {
        // Loading stays until the auth-info reply. Every failure path, an unsuccessful reply or
        // data that does not convert included, falls back to the password page with a null auth
        // model.
        mMainView.showLoading();
        DDPSDKVerifyPwdPageParams params = new DDPSDKVerifyPwdPageParams();
        params.token = DidipayAPI.getToken();
        if (params.extInfo == null) {
            params.extInfo = new HashMap<>();
        }
        if (mPayInfo != null) {
            if (mPayInfo.extra_info != null
                    && mPayInfo.extra_info.pay_info != null) {
                // The amount comes from extra_info.pay_info and is added only when translateAmount
                // yields text.
                String amount = DidipayMoneyTextUtil.translateAmount(mPayInfo.extra_info.pay_info);
                if (!TextUtils.isEmpty(amount)) { // 只有不为空才添加
                    params.extInfo.put("amount", amount);
                }
            }
        }
        DidipayVerifyHttpManager.getInstance().getAuthInfo(getContext(), params, new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onSuccess(DidipayVerifyBaseResponse response) {
                mMainView.hideLoading(false);
                if (response != null && response.isSuccess()) {
                    DidipayAuthCtrlModel authCtrlModel = DidipayCovertUtils.convertJsonToObj(response.data, DidipayAuthCtrlModel.class);
                    if (authCtrlModel == null) {
                        goToPwd(null);
                        return;
                    }

                    // The key is compared as raw text with the stored enc_key; when it differs it
                    // is parsed with Gson and stored, and a null parse result is not stored.
                    if (!TextUtils.isEmpty(authCtrlModel.getEncKey())
                            && getContext() != null) {
                        //后台返回的加密公钥和本地的不一致时直接替换本地
                        DidipayEncKey localEncKey = PreferencesUtil.getInstance(getContext()).getPublicKey();
                        if (localEncKey == null || !TextUtils.equals(localEncKey.enc_key, authCtrlModel.getEncKey())) {
                            DidipayEncKey didipayEncKey = new Gson().fromJson(authCtrlModel.getEncKey(), DidipayEncKey.class);
                            if (didipayEncKey != null) {
                                PreferencesUtil.getInstance(getContext()).setPublicKey(didipayEncKey);
                            }
                        }
                    }
                    // The auth model is cached before branching; goToPwd hands it to the cache
                    // again after opening the password page.
                    DidipayPayAuthModel didipayAuthModel = new DidipayPayAuthModel(authCtrlModel.getAuthType());
                    DidipayCache.getInstance().setAuthModel(didipayAuthModel);
                    if (authCtrlModel.getAuthType() == 2) {
                        // 2是指纹
                        refreshEncKey();
                        payWithFingerPrint(params, authCtrlModel);
                    } else {
                        goToPwd(didipayAuthModel);
                    }
                } else {
                    goToPwd(null);
                } // end if(response != null..
            }

            @Override
            public void onFailure(int errNo, String errMsg, String errResult) {
                mMainView.hideLoading(false);
                goToPwd(null);
            }
        });
    }

    /**
     * 支付
     */
    private void startPay(final String faceSessionId) {
        // The query listener is installed before the prepay request so each outcome of this
        // payment reaches the callbacks below; faceSessionId is null except after a face check and
        // is passed again on retry.
        DidipayLog.d("startPay: ");
        mMainView.showLoading();
        DidipayQueryManager.getInstance().setQueryListener(new DidipayQueryManager.DidipayQueryListener() {
            @Override
            public void onPrepayError(int errCode, String errOrder) {
                // errOrder is read as JSON; when it is not valid JSON the message keeps its
                // default text and the bank fields stay empty. default_select_credit, when
                // present, is put in the cache.
                JSONObject jsonObject;
                String errMsg = "\u672a\u77e5\u5f02\u5e38";
                String bankName = "";
                String bankPhone = "";
                try {
                    jsonObject = new JSONObject(errOrder);
                    errMsg = (jsonObject.has("error_msg") ? jsonObject.getString("error_msg") : "\u672a\u77e5\u5f02\u5e38");
                    bankName = (jsonObject.has("bank_name") ? jsonObject.getString("bank_name") : "");
                    bankPhone = (jsonObject.has("bank_phone") ? jsonObject.getString("bank_phone") : "");
                    if (jsonObject.has("default_select_credit")) {
                        String default_select_credit = jsonObject.getString("default_select_credit");
                        DidipayCache.getInstance().setDefaultSelectCredit(default_select_credit);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 916 and 917 open a single-button face dialog. For 916 payment does not resume
                // after the face check, and a user with no card or only balance is sent to bind
                // card in account-upgrade mode instead. For 917 a successful face check starts
                // prepay again with its session id.
                if (errCode == 916) {
                    String btn_left = getContext().getResources().getString(R.string.didipay_face_auth_now);
                    showFaceAuthError(errMsg, btn_left, false, errCode, isCardEmptyOrOnlyBalance());
                } else if (errCode == 917) {
                    String btn_left = getContext().getResources().getString(R.string.didipay_face_auth_now);
                    showFaceAuthError(errMsg, btn_left, true, errCode, false);
                } else {
                    showErrorNormal(errCode, errMsg, bankName, bankPhone, new DidipayErrorStateView.ClickListener() {
                        @Override
                        public void onCancel() {
                            onClose();
                        }

                        // For codes DidipayErrorCodeUtils recognises, the confirm button carries
                        // the fixed label set in getErrorConfig; 444 reloads pay info with the
                        // current selection, and any other code repeats prepay with the same face
                        // session.
                        @Override
                        public void onConfirm() {
                            //根据返回的错误码去做相应的处理
                            if (DidipayErrorCodeUtils.exits(errCode)) {
                                //如果用户有两张及以上的支付方式，可以使用，需要切换卡支付
                                if (hasMoreCard()) { //有多张卡去卡列表，否则去添加银行卡
                                    // With more than one displayed entry, the
                                    // REQUEST_CODE_PSD/12291 branch refreshes and then opens the
                                    // card list; otherwise bind card opens.
                                    onActivityResult(MainPresenter.REQUEST_CODE_PSD, 12291, null);
                                } else { //去绑卡
                                    goBindCard();
                                }
                            } else if (errCode == 444) {
                                getPayInfo(true, null);
                            } else {
                                startPay(faceSessionId);
                            }
                        }
                    });
                }
            }

            @Override
            public void onQueryEnd(int errCode, String errOrder) {
                // 607 treats errOrder as a trade id and goes to the insufficient-balance flow; any
                // other end of querying shows the query error state.
                if (errCode == 607) {
                    moneyNotEnough(errOrder);
                } else {
                    showPayError();
                }
            }

            @Override
            public void onQuerySuccess(DidipayBaseResponse baseResponse) {
                // The reply is cast without a check, so this listener relies on the query manager
                // delivering a DidipayResultInfoResponse here.
                DidipayResultInfoResponse infoResponse = (DidipayResultInfoResponse) baseResponse;
                if (infoResponse.getResultInfo() == null) {
                    showPayError();
                } else {
                    mMainView.showSuccess(infoResponse);
                    HashMap<String, Object> params = new HashMap<>();
                    if (DidipayQueryManager.isQueryRunning()) { // 说明有请求
                        // The poll count and the milliseconds since the query started are
                        // reported, then the query state is cleared; e.g. 3 polls started 1500 ms
                        // ago give "3" and "1500".
                        params.put("polling_sus_num", String.valueOf(DidipayQueryManager.getCount()));
                        params.put("polling_sus_time", String.valueOf(System.currentTimeMillis() - (DidipayQueryManager.getStartTime())));
                        DidipayQueryManager.clear();
                    }
                    OmegaUtils.trackEvent("fin_pay_paysuc_sw", OmegaUtils.getOmegaAttrs(params));
                }
            }
        });
        // Prepay is sent only when extra_info exists; it uses the stored pay token and the
        // pay_type_detail of the last pay-info reply.
        if (mPayInfo.extra_info != null) {
            DidipayHttpManager.getInstance().prepay(mPayToken, mPayInfo.extra_info.pay_type_detail, faceSessionId);
        }
    }


    /**
     * 钱不足的情况
     *
     * @param tradeId
     */
    private void moneyNotEnough(String tradeId) {
        // Tracks the insufficient-balance event with the same polling stats as onQuerySuccess plus
        // trade_id (empty when null), then refreshes with isAutoCardList set so the card list
        // opens once new pay info arrives.
        HashMap<String, Object> params = new HashMap<>();
        if (DidipayQueryManager.isQueryRunning()) { // 说明有请求
            params.put("polling_sus_num", String.valueOf(DidipayQueryManager.getCount()));
            params.put("polling_sus_time", String.valueOf(System.currentTimeMillis() - (DidipayQueryManager.getStartTime())));
            DidipayQueryManager.clear();
        }
        params.put("trade_id", tradeId == null ? "" : tradeId);
        OmegaUtils.trackEvent("fin_pay_lessbalance_sw", OmegaUtils.getOmegaAttrs(params));
        isAutoCardList = true;
        refreshPayInfo(true, null); // 带上所有选项
    }

    /**
     * 查询失败
     */
    private void showPayError() {
        // Confirm restarts the result query for the same payment instead of sending a new prepay;
        // cancel closes the page as a cancel.
        RavenUtils.trackEvent("showPayError");
        mMainView.showError(getErrorConfig(0, mActivity.getResources().getString(R.string.didipay_query_error)), new DidipayErrorStateView.ClickListener() {
            @Override
            public void onCancel() {
                onClose();
            }

            @Override
            public void onConfirm() {
                mMainView.showLoading();
                DidipayQueryManager.getInstance().startQuery();
            }
        });
    }

    /**
     * 去支付密码页
     *
     * @param didipayAuthModel
     */
    private void goToPwd(DidipayPayAuthModel didipayAuthModel) {
        // The password page opens first and the auth model, possibly null, is handed to the cache
        // afterwards.
        payWithPwd();
        DidipayCache.getInstance().setAuthModel(didipayAuthModel);
    }

    /**
     * 使用密码
     */
    public void payWithPwd() {
        // The password presenter receives the current pay info and answers through
        // REQUEST_CODE_PSD; the same screen-shot event goBindCard sends is published.
        onNewPresenter(new PayPwdPresenter(), REQUEST_CODE_PSD, mPayInfo);
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
    }

    /**
     * 用指纹验证
     *
     * @param params
     * @param authCtrlModel
     */
    private void payWithFingerPrint(DDPSDKVerifyPwdPageParams params, DidipayAuthCtrlModel authCtrlModel) {
        // bioScene is set on the params built in getAuthInfo, so token and amount carry over.
        // Cancel falls back to the password page; success moves payPwdToken from the result map
        // into mPayToken and starts prepay without a face session; other codes do nothing here.
        params.bioScene = "2";
        DidipayPageSDK.verifyBiometricNativeWithParams(getContext(), params, authCtrlModel, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String errorMsg, Map resultMap) {
                if (code == DDPSDKCode.DDPSDKCodeCancel) { // 用户主动取消
                    payWithPwd(); //人脸+指纹:失败用密码替代
                } else if (code == DDPSDKCode.DDPSDKCodeSuccess) { // success
                    mPayToken = (String) resultMap.get("payPwdToken"); //成功的token
                    startPay(null); // session_id:null
                }
            }
        });
    }


    /**
     * 去卡列表页
     */
    private void gotoCardlist() {
        // The card list presenter answers through REQUEST_CODE_CARDLIST with 8194 or 8195.
        onNewPresenter(new CardListPresenter(), REQUEST_CODE_CARDLIST, mPayInfo);
    }

    @Override
    public void gotoCardListPage() {
        gotoCardlist();
    }

    @Override
    public void updateChangeInfo(String selected) {
        // Only the balance selected flag changes; without balance_info no request is sent.
        if (mPayInfo != null && mPayInfo.balance_info != null) {
            mPayInfo.balance_info.selected = selected;
            refreshPayInfo(true, null); // 带上所有选项
        }
    }

    /**
     * 更新主页面信息
     * <p>
     * 说明: 一下几种情况需要刷新
     * 1.这样处理逻辑的原因,密码页的部分逻辑在看当前页面展示的情况，(例如1数据没加载完成2.分支没加载)
     * 会影响到密码页面的流程
     */
    public void onPayInfoEvent(DidipayPayInfoResponse infoResponse) {
        // mPayInfo is replaced before the success check. On success the agreement discount info is
        // cached (an empty one when extra_info is missing) and the view updated; then at most one
        // follow-up runs, checked in order: bind-card jump flag, pending card list, then automatic
        // pay when no usable coupon is shown.
        mPayInfo = infoResponse.payInfo;
        if (infoResponse.isSuccess()) {
            DidipayCache.getInstance().setAgreementDiscountInfo(mPayInfo == null || mPayInfo.extra_info == null
                    ? new AgreementDiscountInfo()
                    : mPayInfo.extra_info.getAgreementDiscountInfo());
            mMainView.update(infoResponse.payInfo, notUseCoupon);
            // 4.优惠券跳转绑卡处理
            if (mPayInfo != null
                    && mPayInfo.extra_info != null
                    && mPayInfo.extra_info.bindCardInfo != null
                    && mPayInfo.extra_info.bindCardInfo.bind_card_jump_flag) {
                goBindCard();
                return;
            }

            // 2.在弹出密码时选择去卡列表，这时需要重新获取infoResponse，同时去往CardList
            //  注意 doPay -> checkPayStatus -> onNewPresenter(密码页) ... startPay()
            //  refreshPayInfo ... update ...cardList， 这个时候不能去startPay，会一直循环调起支付
            if (isAutoCardList) {
                // The flag is cleared after navigating so later refreshes stay on the main page.
                gotoCardlist();
                isAutoCardList = false;
                return;
            }

            // 3.点击支付逻辑处理 ，正常去弹窗，做支付相关工作
            if (isAutoPay && !containCoupons()) {
                checkPayStatus();
            }

        } else {
            // The error state's confirm reloads pay info with the current selection; cancel closes
            // the page.
            showErrorNormal(infoResponse.error_msg);
        }
    }


    @Override
    public void updateCouponPage(DidipayCouponInfo item) {
        // mCouponPresenter is only assigned in gotoCouponPage, so this call must follow it.
        mCouponPresenter.updateCouponPage(item);
    }

    @Override
    public void getCouponInfo() { // 主页面点击优惠券
        mMainView.showLoading();
        // This selection detail always includes the selected coupon, even after
        // notUseCouponForSelectDetail was set.
        DidipayHttpManager.getInstance().getCouponInfo("didipay_event_get_coupon_info_main_view", getSelectedDetail(true), 1);
    }


    @Override
    public void gotoCouponPage(DidipayCouponInfo item) {
        isAutoPay = false;
        mMainView.dismissLoading();
        // The presenter is kept so updateCouponPage can forward to it; it gets the selection
        // detail with coupon and the coupon info item, and answers through REQUEST_CODE_COUPON.
        mCouponPresenter = new CouponPresenter(getSelectedDetail(true));
        onNewPresenter(mCouponPresenter, REQUEST_CODE_COUPON, item);
    }

    @Override
    public void openProtocolPage(String url) {
        // Empty URLs are ignored; the page opens with request code -1, which matches no branch of
        // onActivityResult.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        gotoH5Activity((Activity) getContext(), url, -1);
    }


    /**
     * 更新选中支付方式
     *
     * @param carditem
     */
    private void refreshCurSelectedCard(DidipayCardItem carditem) {
        // Only card or balance items change the list: each entry gets "1" when its card_id equals
        // the chosen one and "0" otherwise, e.g. choosing c2 in [c1, c2, c3] gives 0, 1, 0. Other
        // item kinds or a null pay info leave the flags unchanged.
        if (carditem != null) {
            if (mPayInfo != null && (carditem.isCard() || carditem.isMoney())) {
                List<DidipayCardInfo> bank_card_list = mPayInfo.bank_card_list;
                if (bank_card_list != null && bank_card_list.size() > 0) {
                    for (DidipayCardInfo cardInfo : mPayInfo.bank_card_list) {
                        if (carditem.card_id.equals(cardInfo.card_id)) {
                            cardInfo.selected = "1";
                        } else {
                            cardInfo.selected = "0";
                        }
                    }
                }
            }
        }
    }

    private String getBindCardURL() {
        // Null when pay info, extra_info or bindCardInfo is missing.
        if (mPayInfo == null) {
            return null;
        }
        if (mPayInfo.extra_info != null
                && mPayInfo.extra_info.bindCardInfo != null) {
            return mPayInfo.extra_info.bindCardInfo.bind_card_url;
        }
        return null;
    }

    /**
     * Ordinary bind card, sent with is_account_upgrade "0".
     */
    private void goBindCard() {
        goBindCard(false);
    }

    /**
     * Without a URL it only logs and returns. Otherwise ext info gets the order amount and upgrade
     * flag, the channel id and prepay_id are appended, and the page opens with REQUEST_CODE_PSD +
     * 1 so its result reaches the bind-card branch of onActivityResult.
     */
    private void goBindCard(boolean isAccountUpgrade) {
        String url = getBindCardURL();
        if (TextUtils.isEmpty(url)) {
            DidipayLog.e("checkPayStatus mPayInfo err!");
            return;
        }

        setOtherExtInfo(isAccountUpgrade);
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
        String prepay_id = (DidipayTask.getInstance().getPayParams() == null) ? null : DidipayTask.getInstance().getPayParams().prepay_id;
        url = DidipayUrlUtils.urlAddChannelId(url);
        gotoH5Activity((Activity) getContext(), DidipayUrlUtils.appendParam(url, "prepay_id", prepay_id), MainPresenter.REQUEST_CODE_PSD + 1);
    }

    /**
     * scene is the prepay error code (916 or 917) converted to the face auth scene. Failure hides
     * loading and shows a retry toast only; success starts prepay with the returned session_id
     * only when payImmediately is true, with a null session id when the result map is empty.
     */
    private void goToFaceAuth(final boolean payImmediately, int scene) {
        mView.showLoading();
        DDPSDKFaceParams params = new DDPSDKFaceParams();

        params.usageScene = String.valueOf(26);
        params.clientSource = String.valueOf(2);
        params.appSource = DidipayCache.getInstance().getFaceAppSource();
        params.authScene = DidipayTransUtil.convertToAthScene(scene);

        DidipayFaceUtil.goToFaceAuth(getContext(), params, new DidipayFaceSDK.IFaceCallback2() {
            @Override
            public void onFail(int errCode, String errMsg) {
                mMainView.hideLoading(true);
                String showMsg = getContext().getString(R.string.didipay_face_auth_fault_retry);
                ToastUtil.show(getContext(), showMsg);
            }

            @Override
            public void onSuccessWithResult(Map<String, String> authinfo) {
                mMainView.hideLoading(false);
                if (payImmediately) {
                    String sessionId = null;
                    if (!CollectionUtil.isEmpty(authinfo)) {
                        sessionId = authinfo.get("session_id");
                    }
                    startPay(sessionId);
                }
            }
        });
    }


    /**
     * 是否有零钱可用
     *
     * @return
     */
    private boolean hasBalance() {
        // True only when a balance entry with a non-empty name exists.
        if (mPayInfo != null && mPayInfo.balance_info != null && !TextUtils.isEmpty(mPayInfo.balance_info.balance_name)) {
            return true;
        }
        return false;
    }

    private boolean isBalanceEmpty() {
        return true;
    }

    /**
     * Default selection detail: balance included, coupon included unless
     * notUseCouponForSelectDetail is set.
     */
    private String getSelectedDetail() {
        return getSelectedDetail(true, false);
    }

    /**
     * Balance is always included; includeCoupon true puts the coupon in even when
     * notUseCouponForSelectDetail is set.
     */
    private String getSelectedDetail(boolean includeCoupon) {
        return getSelectedDetail(true, includeCoupon); // 默认带上零钱
    }

    /**
     * 主页面是否有优惠券
     *
     * @return
     */
    private boolean containCoupons() {
        // A usable coupon on the page blocks the automatic pay step in onPayInfoEvent.
        return (mPayInfo != null && mPayInfo.discount != null && mPayInfo.discount.isAvaiable());
    }

    private boolean isDiscountEmpty() {
        // False only when a discount with a unique_id exists and its display_type is not "2";
        // everything else counts as empty.
        if (mPayInfo != null && mPayInfo.discount != null && !TextUtils.isEmpty(mPayInfo.discount.unique_id)
                && !"2".equals(mPayInfo.discount.display_type)) {
            return false;
        }
        return true;
    }

    /**
     * 是否有多张卡可用
     *
     * @return
     */
    private boolean hasMoreCard() {
        // Counts displayed entries of every kind in bank_card_list. Example: three entries with
        // two displayed gives true; one displayed gives false, and startPay's error confirm then
        // goes to bind card.
        if (mPayInfo == null) {
            return false;
        } else if (mPayInfo.bank_card_list == null
                || mPayInfo.bank_card_list.size() == 0) {
            return false; // 数据异常or 没有可用卡片
        } else { // 判断卡列表
            int count = 0;
            for (DidipayCardInfo tmpInfo : mPayInfo.bank_card_list) {
                if (tmpInfo.isDisplay()) {
                    count++;
                }
            }
            return count > 1;
        }
    }

    /**
     * 是否可以支付（可用的绑卡or可用的代付）
     *
     * @return
     */
    private boolean isPayAvailable() {
        // Needs a non-null bank_card_list, which doPay ensures by calling isPaymentEmpty first.
        // Returns true at the first displayed or selected entry that does not need signing; e.g.
        // [displayed but needs sign, selected without sign] gives true on the second.
        for (DidipayCardInfo card : mPayInfo.bank_card_list) {
            if (card.isDisplay() || card.isSelected()) {// 可用卡片 or 最后操作是选中
                if (!card.needSign()) { // 不需要补签的卡
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有可用卡(绑卡  + 代付 + 零钱)方式 or 签约扣款失败后的补签
     *
     * @param checkSign
     * @return
     */
    private boolean isPaymentEmpty(boolean checkSign) {
        // Null pay info, an empty list, or a single balance entry that is not displayed count as
        // empty. Otherwise hidden and unusable entries are skipped and the loop stops at the first
        // remaining entry that does not need signing (any entry when checkSign is false). Example
        // with checkSign true: [hidden, needs sign] stays empty; [needs sign, plain usable] is
        // not.
        if (mPayInfo == null) {
            return true;
        } else if (isCardEmpty()) { // 卡片数量为0
            return true;
        } else if (onlyUnableBalance()) { // 可用卡为0
            return true;
        }

        boolean isEmpty = true; //默认为空
        if (!isCardEmpty()) {
            for (DidipayCardInfo card : mPayInfo.bank_card_list) {
                if (card.isInVisible() || card.isUnable()) { //隐藏or 不可用
                    continue;
                }
                if (checkSign && card.needSign()) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                if (!isEmpty) {
                    break;
                }
            }
        } else {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * 是否有可用卡(绑卡)（空数据给置空处理）
     *
     * @return
     */
    private boolean isCardEmpty() {
        // Needs a non-null mPayInfo; each caller here checks it first.
        return mPayInfo.bank_card_list == null || mPayInfo.bank_card_list.size() == 0;
    }

    /**
     * 没有卡，或者只有零钱
     */
    private boolean isCardEmptyOrOnlyBalance() {
        // True for no pay info, an empty list, or exactly one entry whose detail_type is "1"; two
        // or more entries give false.
        if (mPayInfo != null && !isCardEmpty()) {
            if (mPayInfo.bank_card_list.size() == 1) {
                return "1".equals(mPayInfo.bank_card_list.get(0).detail_type);
            }
            return false;
        }
        return true;
    }

    /**
     * 可用绑卡
     *
     * @return
     */
    private boolean isChangeAvailable() {
        // Like isPayAvailable without the signing check: any displayed or selected entry gives
        // true; needs a non-null list.
        for (DidipayCardInfo card : mPayInfo.bank_card_list) {
            if (card.isDisplay() || card.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 需要开户
     */
    private boolean needOpenAccount() {
        // user_status "2" or "3" sends doPay to the open-account dialog.
        if (mPayInfo == null) {
            return false;
        } else return "2".equals(mPayInfo.user_status) || "3".equals(mPayInfo.user_status);
    }

    /**
     * 只有零钱，且零钱不可用
     */
    private boolean onlyUnableBalance() {
        // True only for a list of exactly one entry of detail_type "1" that is not displayed.
        if (mPayInfo != null
                && !isCardEmpty()
                && mPayInfo.bank_card_list.size() == 1) {
            DidipayCardInfo card = mPayInfo.bank_card_list.get(0);
            return "1".equals(card.detail_type) && !card.isDisplay();
        }
        return false;
    }

    /**
     * 获取 Pay ext info
     *
     * @param includeBalance 是否包含零钱
     * @return
     */
    private String getSelectedDetail(boolean includeBalance, boolean includeCoupon) {
        // Builds a JSON array string of the current choices, or null when pay info or its list is
        // missing or nothing was added. Example: selected card c1 of type "0", selected coupon u1,
        // displayed unselected balance give
        // [{"detail_type":"0","card_id":"c1"},{"detail_type":"2","unique_id":"u1"},{"detail_type":"1","selected":"0"}].
        JSONArray jaDetail = new JSONArray();
        if (mPayInfo != null
                && mPayInfo.bank_card_list != null) {//选择卡片
            try {
                for (DidipayCardInfo card : mPayInfo.bank_card_list) {
                    // Selected entries of detail_type "1" are left out; the only "1" item comes
                    // from balance_info below.
                    if (card.isSelected() && !"1".equals(card.detail_type)) {
                        JSONObject itemJo = new JSONObject();
                        itemJo.put("detail_type", card.detail_type);
                        itemJo.put("card_id", card.card_id);

                        jaDetail.put(itemJo);
                    }
                }

                //支付方式中的优惠券
                boolean couponSelect = mPayInfo.discount != null && mPayInfo.discount.isSelected();
                // The coupon item is skipped only when notUseCouponForSelectDetail is set and
                // includeCoupon is false; a missing unique_id is sent as an empty string.
                if (!notUseCouponForSelectDetail || includeCoupon) {
                    if (couponSelect) {
                        JSONObject itemJo = new JSONObject();
                        itemJo.put("detail_type", "2");
                        itemJo.put("unique_id", TextUtils.isEmpty(mPayInfo.discount.unique_id) ? "" : mPayInfo.discount.unique_id);
                        jaDetail.put(itemJo);
                    }
                }

                if (includeBalance) { //支付方式中的零钱
                    // A displayed balance is always sent, with selected "1" or "0", so the server
                    // sees whether balance is chosen.
                    if (mPayInfo.balance_info != null && mPayInfo.balance_info.isDisplay()) {
                        JSONObject balanceJo = new JSONObject();
                        balanceJo.put("detail_type", "1"); //零钱
                        balanceJo.put("selected", mPayInfo.balance_info.isSelected() ? "1" : "0");
                        jaDetail.put(balanceJo);
                    }
                }
            } catch (Exception e) {
                // A JSON error stops adding items but keeps those already added.
                e.printStackTrace();
            }

            if (jaDetail.length() == 0) {
                return null;
            } else {
                return jaDetail.toString();
            }
        } else {
            return null;
        }
    }

    /**
     * Same request as refreshPayInfo but with the full loading state; without haveParam an empty
     * string, not null, is sent as the selection.
     */
    private void getPayInfo(boolean haveParam, String payPwdToken) {
        mMainView.showLoading();
        if (haveParam) {
            DidipayHttpManager.getInstance().getPayInfo(getSelectedDetail(), payPwdToken);
        } else {
            DidipayHttpManager.getInstance().getPayInfo("", payPwdToken);
        }
    }

    /**
     * Shows the lighter refreshing state instead of loading; otherwise the same request as
     * getPayInfo.
     */
    private void refreshPayInfo(boolean haveParam, String payPwdToken) {
        mMainView.showRefreshing();
        if (haveParam) {
            DidipayHttpManager.getInstance().getPayInfo(getSelectedDetail(), payPwdToken);
        } else {
            DidipayHttpManager.getInstance().getPayInfo("", payPwdToken);
        }
    }

    /**
     * Two-button config with no bank info and the default retry label.
     */
    private DidipayErrorStateView.Config getErrorConfig(int errCode, String message) {
        return getErrorConfig(errCode, message, "", "", false, "");
    }

    /**
     * The confirm label is btnLeft when given; otherwise the retry text, which becomes a fixed
     * label for codes DidipayErrorCodeUtils recognises.
     */
    private DidipayErrorStateView.Config getErrorConfig(int errCode, String message, String bankName, String bankPhone, boolean singleButton, String btnLeft) {
        DidipayErrorStateView.Config config = new DidipayErrorStateView.Config();
        config.message = message;
        config.singleButton = singleButton;
        config.cancelText = getContext().getResources().getString(R.string.didipay_error_cancel);
        String retry = getContext().getResources().getString(R.string.didipay_error_retry);
        if (DidipayErrorCodeUtils.exits(errCode)) {
            retry = "\u6362\u5361\u652f\u4ed8";
        }
        config.confirmText = TextUtils.isEmpty(btnLeft) ? retry : btnLeft;
        config.icon = R.drawable.didipay_ic_exclam;
        config.bankName = bankName;
        config.bankPhone = bankPhone;
        return config;
    }


    private void showErrorNormal(int errCode, String message, String bankName, String bankPhone, DidipayErrorStateView.ClickListener listener) {
        mMainView.showError(getErrorConfig(errCode, message, bankName, bankPhone, false, ""), listener);
    }

    /**
     * Used for pay-info errors: confirm reloads with the current selection, cancel closes the
     * page.
     */
    private void showErrorNormal(String message) {
        mMainView.showError(getErrorConfig(0, message), new DidipayErrorStateView.ClickListener() {
            @Override
            public void onCancel() {
                onClose();
            }

            @Override
            public void onConfirm() {
                getPayInfo(true, null);
            }
        });
    }


    /**
     * Single-button dialog whose confirm opens bind card in account-upgrade mode when isBindCard
     * is true, and otherwise starts the face check with the error code as scene.
     */
    private void showFaceAuthError(String errMsg, String btnLeft, boolean payImmediately, int errCode, boolean isBindCard) {
        mMainView.showError(getErrorConfig(errCode, errMsg, "", "", true, btnLeft), new DidipayErrorStateView.ClickListener() {
            @Override
            public void onCancel() {
                onClose();
            }

            @Override
            public void onConfirm() {
                if (isBindCard) {
                    mMainView.hideLoading(false);
                    goBindCard(true);
                } else {
                    goToFaceAuth(payImmediately, errCode);
                }
            }
        });
    }

    /**
     * 更新exinfo
     */
    private void setOtherExtInfo(boolean isAccountUpgrade) {
        // order_amount comes from the order total and is overwritten by
        // bindCardInfo.query_discount_order_amount when that is non-empty; e.g. total "10.00" and
        // query amount "8.00" send "8.00". With neither, the key is absent. The map goes to the
        // inherited setOtherExtInfo overload.
        String orderAmount = "";
        if (mPayInfo != null && mPayInfo.order_info != null && !TextUtils.isEmpty(mPayInfo.order_info.total_amount)) {
            orderAmount = mPayInfo.order_info.total_amount;
        }
        HashMap<String, String> otherExtInfo = new HashMap<>();
        if (!TextUtils.isEmpty(orderAmount)) {
            otherExtInfo.put("order_amount", orderAmount);
        }
        if (mPayInfo.extra_info != null
                && mPayInfo.extra_info.bindCardInfo != null
                && !TextUtils.isEmpty(mPayInfo.extra_info.bindCardInfo.query_discount_order_amount)) {
            otherExtInfo.put("order_amount", mPayInfo.extra_info.bindCardInfo.query_discount_order_amount);
        }
        otherExtInfo.put("is_account_upgrade", isAccountUpgrade ? "1" : "0");
        setOtherExtInfo(otherExtInfo);
    }

    /**
     * 从新获取加密公钥
     * 重试一次
     */
    private void refreshEncKey() {
        // Runs on a new thread; a successful reply's data is parsed with Gson into a key and
        // stored. A failure retries once per process, because retryRefresh is static and never set
        // back to true.
        DidipayThreadUtil.getInstance().runOnNewThread(new Runnable() {
            @Override
            public void run() {
                DDPSDKVerifyPwdPageParams di = getNewPayParams();
                DidipayVerifyHttpManager.getInstance()
                        .getPsdEncryptKey(di, new DidipayHttpBaseManger.VerifyPwdCallback() {
                            @Override
                            public void onSuccess(DidipayVerifyBaseResponse response) {
                                if (response != null
                                        && response.data != null) {
                                    DidipayEncKey model = new Gson().fromJson(response.data.toString(), DidipayEncKey.class);
                                    if (model != null) { // not null
                                        PreferencesUtil.getInstance(getContext()).setPublicKey(model);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errNo, String errMsg, String errResult) {
                                //这里如果失败了再重试，重试一次也没有获取到就不取了。
                                //防止加密公钥出现问题时导致接口的无限重试
                                if (retryRefresh) {
                                    retryRefresh = false;
                                    refreshEncKey();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Token from the HTTP manager's ticket; ext info and UTM info from the cached params, or empty
     * objects when none are cached.
     */
    private DDPSDKVerifyPwdPageParams getNewPayParams() {
        DDPSDKVerifyPwdPageParams di = new DDPSDKVerifyPwdPageParams();
        di.token = DidipayHttpManager.getInstance().getTicket();
        di.extInfo = DidipayCache.getInstance().getParams() == null ? new HashMap<String, String>() : DidipayCache.getInstance().getParams().extInfo;
        di.setUtmInfo(DidipayCache.getInstance().getParams() == null ? new DidipayUtmInfo() : DidipayCache.getInstance().getParams().getUtmInfo());
        return di;
    }

    private void initHttp() {
        DDPSDKVerifyPwdPageParams params = new DDPSDKVerifyPwdPageParams();
        params.token = DidipayAPI.getToken();
        DidipayVerifyHttpManager.getInstance().init(getContext()); // init http
    }

    /**
     * Divides by 10 to two decimals, rounding half up: 25 jiao gives 2.50 yuan.
     */
    private BigDecimal jiaoToYuan(BigDecimal money) {
        return money.divide(GAP_OF_YUAN_JIAO_FEN, 2, RoundingMode.HALF_UP);
    }

    /**
     * Same division as jiaoToYuan: 123 fen gives 12.30 jiao, and a third decimal is rounded, so
     * 1.25 gives 0.13.
     */
    private BigDecimal fenToJiao(BigDecimal money) {
        return money.divide(GAP_OF_YUAN_JIAO_FEN, 2, RoundingMode.HALF_UP);
    }

    /**
     * Two rounded steps: 1234 fen gives 123.40 jiao, then 12.34 yuan. Each step rounds, so 0.45
     * fen gives 0.05 jiao and then 0.01 yuan.
     */
    private BigDecimal fenToYuan(BigDecimal money) {
        BigDecimal i = fenToJiao(money);
        return jiaoToYuan(i);
    }

}
