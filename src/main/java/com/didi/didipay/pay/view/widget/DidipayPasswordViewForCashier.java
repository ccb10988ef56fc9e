/*
 * A cashier password screen that switches by visibility between an entry panel (number box plus a
 * security keyboard added later), an error panel, a loading and result area, and a
 * biometric-opening panel. Outward actions go through the PasswordViewCallback passed to
 * addListener, or through event-bus messages for the screenshot flag and the biometric-open
 * outcome. DidipayCache is shared state: its agreement info decides whether the agreement row
 * shows and how tall the container is, and the display status written here is reported by every
 * tracked event. initKeyboard must run before a finished entry can be reported, because the
 * completion handler reads the keyboard's result.
 */
package com.didi.didipay.pay.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.listenter.PasswordViewCallback;
import com.didi.didipay.pay.model.DDPSDKAgreementParams;
import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.ContractUtil;
import com.didi.didipay.pay.util.DidiPayTransformUtls;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.ViewUtil;
import com.didi.didipay.pay.view.IPasswordView;
import com.didi.didipay.pay.view.IResetHeight;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.keyboard.DidipayNumberboxLayout;
import com.didi.didipay.pay.view.keyboard.DidipaySecurityKeyBoardView;
import com.didi.didipay.pay.view.keyboard.IDidipayKeyboard;
import com.didi.didipay.pay.view.password.PsdUtil;
import com.valrelin.ui.loadingstate.DidipayLoadingBar;

import java.util.HashMap;

/**
 * 滴滴支付-输入密码类
 */
public class DidipayPasswordViewForCashier extends LinearLayout implements IPasswordView, IResetHeight, View.OnClickListener {

    /**
     * Password entry area; initKeyboard appends the keyboard to it, and it is hidden in the error,
     * loading and success states.
     */
    private LinearLayout mContentView;
    private DidipayErrorStateView mErrorView;
    private LinearLayout mPwdContainer;

    /**
     * Null until addListener runs. The agreement switch, protocol link and biometric sign handlers
     * call it without a check, so it must be set before those can be clicked.
     */
    private PasswordViewCallback mListener;

    // 输入框键盘
    private DidipaySecurityKeyBoardView mKeyboardView;
    // 输入框
    private DidipayNumberboxLayout mNumberBoxView;
    // 忘记密码
    private TextView mForgotTV;

    private DidiPayContractItemView mContractView;

    private View titleBottomLine;
    private ImageView titleCloseIcon;
    private ImageView titleIcon;
    private TextView titleText;
    private DidipayLoadingBar loadingBar;
    private DidipayShowResultView resultView;
    private DidipayOpenBizView openBizView;
    /**
     * MotionLayout whose height resetHeight fits; the loading bar's callback moves it to its end
     * state.
     */
    private MotionLayout mPageContentContainer;
    private TextView loadingText;

    public DidipayPasswordViewForCashier(Context context) {
        this(context, null);
    }

    /**
     * Everything is wired in the constructor, so DidipayCache must already hold agreement info
     * here, because initContractView and resetHeight read its fields directly.
     */
    public DidipayPasswordViewForCashier(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_password_for_cashier, this);
        mContentView = findViewById(R.id.didipay_psd_contentlayout);
        mErrorView = findViewById(R.id.didipay_psd_errlayout_view);
        mNumberBoxView = findViewById(R.id.didipay_password_input);
        mForgotTV = findViewById(R.id.didipay_password_forgot);
        mPageContentContainer = findViewById(R.id.didipay_page_content_container);
        mPwdContainer = findViewById(R.id.didipay_psd_container);
        mContractView = findViewById(R.id.didipay_password_contract);
        resultView = findViewById(R.id.didipay_password_show_result);
        openBizView = findViewById(R.id.didipay_open_biological_view);

        // The children are looked up first because each init step below reads them. resetHeight
        // runs last so that it sizes the container for the agreement row decided above.
        initTitle();
        initLoading();
        initInputPsd();
        initContractView();
        resetHeight();
    }

    private void initContractView() {
        DDPSDKAgreementParams agreementParams = DidipayCache.getInstance().getAgreementInfo();
        // Only the exact string "1" shows the row; any other value, null included, hides it.
        boolean contractShow = "1".equals(agreementParams.needOpenAgreement);
        int visible = contractShow ? View.VISIBLE : View.GONE;
        // When hidden, the method records status "0" and returns before touching the row, so the
        // row keeps its layout-defined visibility.
        if (visible != View.VISIBLE) {
            // 不显示免密协议
            DidipayCache.getInstance().setContractShowStatus("0");
            return;
        }
        // 是否选中协议
        boolean isContractCheck = 1 == agreementParams.agreementSelected;

        mContractView.setVisibility(visible);
        mContractView.setSwitchChecked(isContractCheck);
        mContractView.setDivideLineVisibility(true);
        mContractView.setSwitchSize(PsdUtil.dp2px(getContext(), 40), PsdUtil.dp2px(getContext(), 24));
        // Status "2" means shown and checked, and "1" means shown and unchecked; trackEvent sends
        // this as display_secretfreepay.
        DidipayCache.getInstance().setContractShowStatus(isContractCheck ? "2" : "1");

        // Custom text needs both describe and agreementName; if either is empty, the string
        // resource is used instead.
        boolean isExist = !TextUtils.isEmpty(agreementParams.describe) && !TextUtils.isEmpty(agreementParams.agreementName);

        String topText = TextUtils.isEmpty(agreementParams.title) ?
                getContext().getResources().getString(R.string.didipay_agree_title) : agreementParams.title;
        String describe = isExist ? agreementParams.describe + DidiPayTransformUtls.createProtocol(agreementParams.agreementName) : getContext().getResources().getString(R.string.didipay_agree_procotol);
        // start..end is the clickable protocol span. For example, a 6-char describe plus an 8-char
        // protocol string gives span 6..14. The resource fallback uses a fixed start of 5 and runs
        // to its end.
        int start = isExist ? agreementParams.describe.length() : 5;
        int end = describe.length();
        mContractView.setTopText(topText, R.color.color_000000);
        mContractView.setSwitchClickListener(new DidiPayContractItemView.ISwitchClickListener() {
            @Override
            public void onClick(boolean isChecked) {
                // 切换免密协议状态
                mListener.doContractClick(isChecked);
                // Keeps the tracked display status in step with the switch after each toggle.
                DidipayCache.getInstance().setContractShowStatus(isChecked ? "2" : "1");
            }
        });
        // ContractUtil styles describe over start..end; a click on it goes to the listener's
        // onProtocolClick.
        mContractView.setProtocolTextColor(ContractUtil.getProtocolString(getContext(), describe, start, end), new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入免密协议
                mListener.onProtocolClick();
            }
        });
    }

    private void initInputPsd() {
        mNumberBoxView.setNumberBoxListener(new DidipayNumberboxLayout.NumberBoxListener() {

            @Override
            public void onComplete(String pwd) {
                // The pwd argument is not used. The number box only ever receives "*" (see the
                // keyboard's onClick), so the real entry is read from the keyboard. Without a
                // listener or keyboard, completion is dropped and nothing is tracked.
                if (mListener != null && mKeyboardView != null) {
                    // 输入完毕
                    HashMap<String, Object> result = mKeyboardView.getCompleteResult();
                    mListener.inputCompletion(result);
                    trackEvent("fin_pay_cashier_didi_pay_pwd_verify_input_finish_typ");
                }
            }
        });
        mForgotTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onForgotPasswordClick();
                }
            }
        });
    }

    private void initLoading() {
        loadingBar = findViewById(R.id.didipay_loading_layout_bar);
        // When the loading bar fires its callback, the page container animates to its end state.
        loadingBar.setCallback(() -> {
            mPageContentContainer.transitionToEnd();
        });
        loadingText = (TextView) findViewById(R.id.didipay_loading_layout_tv);
        // The loading area starts hidden, with its animation stopped and its text cleared.
        showLoadingView(false);
    }

    private void initTitle() {
        titleCloseIcon = (ImageView) findViewById(R.id.didipay_title_right_icon);
        titleCloseIcon.setImageResource(R.drawable.didipay_title_close);
        titleCloseIcon.setVisibility(VISIBLE);
        titleBottomLine = findViewById(R.id.didipay_title_bottom_line);
        // INVISIBLE rather than GONE keeps the line's space in the title layout.
        titleBottomLine.setVisibility(INVISIBLE);
        titleIcon = (ImageView) findViewById(R.id.didipay_title_icon);
        titleText = (TextView) findViewById(R.id.didipay_title_content);
        titleText.setTextColor(getContext().getResources().getColor(R.color.color_000000));
        titleText.setText(getResources().getString(R.string.didipay_psd_title));
        // Either the listener handles close or the host Activity finishes; showBiometricOpenView
        // later replaces this handler.
        titleCloseIcon.setOnClickListener(v -> {
            close();
        });
    }

    @Override
    public void addListener(PasswordViewCallback listener) {
        this.mListener = listener;
    }

    @Override
    public void showContent() {
        // This TRUE is paired with the FALSE published in showError, so the flag follows whether
        // the entry panel is visible.
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", Boolean.TRUE);
        mContentView.setVisibility(VISIBLE);
        showLoadingView(false);
        mErrorView.setVisibility(GONE);
        trackEvent("fin_pay_cashier_didi_pay_pwd_verify_sw");
    }

    @Override
    public void showResult(DidipayResultInfoResponse resultInfoResponse, String bizNo) {
        // 不需要展示结果
    }

    @Override
    public void showError(int responseCode, String content, String buttonText1, String buttonText2, String textColor2, final DidipayErrorStateView.SingleListener listener) {
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", Boolean.FALSE);
        mContentView.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
        showLoadingView(false);
        // 800 为密码错误，标题显示输入密码
        if (responseCode == 800) {
            titleText.setText(getResources().getString(R.string.didipay_psd_title));
        } else {
            titleText.setText(getResources().getString(R.string.didipay_main_title));
        }
        DidipayErrorStateView.Config config = new DidipayErrorStateView.Config();
        config.message = content;
        config.icon = R.drawable.didipay_ic_exclam;
       // Code 800 gets two buttons, cancel and re-enter, and ignores buttonText1. Other codes get
       // one confirm button whose default text gives way to a non-empty buttonText1.
       if (responseCode == 800) {
           // 密码错误 下面的文本为忘记密码
           config.cancelText = getResources().getString(R.string.didipay_key_forget);
           config.confirmText = getResources().getString(R.string.didipay_error_reinput);
       } else {
           config.singleButton = true;
           config.confirmText = getResources().getString(R.string.didipay_error_i_know);
           // 调用方传入的按钮文案优先
           if (!TextUtils.isEmpty(buttonText1)) {
               config.confirmText = buttonText1;
           }
       }
        mErrorView.setupView(config);
        // A full ClickListener receives both callbacks. A plain SingleListener is wrapped so that
        // confirm is forwarded and cancel does nothing.
        if (listener instanceof DidipayErrorStateView.ClickListener) {
            mErrorView.setFailViewClickListener((DidipayErrorStateView.ClickListener) listener);
        } else {
            mErrorView.setFailViewClickListener(new DidipayErrorStateView.ClickListener() {
                @Override
                public void onConfirm() {
                    listener.onConfirm();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void showLoading() {
        // showLoadingView(true) only makes the views visible; the animation start and text come
        // after it, because hiding had stopped the bar and cleared the text.
        showLoadingView(true);
        mContentView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        loadingBar.startLoading();
        loadingText.setText(getResources().getString(R.string.didipay_loding_main_text));
    }

    /**
     * Hiding also stops the bar and empties the text, so every later show must set the text again.
     */
    private void showLoadingView(boolean isLoading) {
        if (isLoading) {
            loadingBar.setVisibility(VISIBLE);
            loadingText.setVisibility(VISIBLE);
        } else {
            loadingBar.stopLoading();
            loadingBar.setVisibility(GONE);
            loadingText.setText("");
            loadingText.setVisibility(GONE);
        }
    }

    @Override
    public void showSuccess(String msg) {
        mContentView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        // The loading area is shown first. If biometric pay must be opened, it stays a spinner
        // with the title hidden until showBiometricOpenView; otherwise the bar shows its success
        // state with msg.
        showLoadingView(true);
        if(DidipayCache.getInstance().getIsNeedOpenBiometricPay()){
            // 需要开通生物识别支付
            showLoading();
            titleText.setText("");
            titleText.setVisibility(GONE);
        }else {
            loadingBar.showSuccess(false);
            loadingText.setText(msg);
        }
    }

    @Override
    public void hideLoading(boolean isSuccess) {
        // Leaves all three panels hidden, the entry panel included, with the bar stopped.
        mContentView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        loadingBar.stopLoading();
        showLoadingView(false);
    }

    @Override
    public void clearPassword() {
        // Null checks allow calls before initKeyboard has run. Resetting the title undoes the main
        // title that non-800 errors set.
        if (null != mNumberBoxView) {
            mNumberBoxView.clear();
        }
        if (mKeyboardView != null) {
            mKeyboardView.clear();
            mKeyboardView.refresh();
        }
        if (null != titleText) {
            titleText.setText(getResources().getString(R.string.didipay_psd_title));
        }
    }

    @Override
    public void setBackAble(boolean back) {
    }

    @Override
    public void initKeyboard() {
        // Creates the keyboard only once, so repeated calls add no second one. It is 245dp tall
        // and added at the end of the entry panel.
        if (mKeyboardView == null) {
            mKeyboardView = new DidipaySecurityKeyBoardView(getContext());
            LinearLayout.LayoutParams keyboardParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PsdUtil.dp2px(getContext(), 245));
            mKeyboardView.setLayoutParams(keyboardParams);
            mContentView.addView(mKeyboardView);
            mKeyboardView.setCallback(new IDidipayKeyboard() {
                @Override
                public void checkSecurityError(int errorCode, String errorMsg) {
                    // -10001 closes the screen. -10000 shows a retry error, which takes the
                    // non-800 single-button path, and confirming it clears the entry and returns
                    // to the panel. Other codes are ignored.
                    if (errorCode == -10001) {
                        close();
                    }
                    if (errorCode == -10000) {
                        String currentText = null;
                        // Falls back to a literal label when there is no context to load the
                        // string resource.
                        if (getContext() != null) {
                            currentText = getContext().getString(R.string.didipay_error_retry);
                        } else {
                            currentText = "重试";
                        }
                        showError(errorCode, errorMsg, currentText, "",
                                "", new DidipayErrorStateView.SingleListener() {
                                    @Override
                                    public void onConfirm() {
                                        clearPassword();
                                        showContent();
                                    }
                                });
                    }
                }

                @Override
                public void renderFinish() {

                }

                @Override
                public void onClick() {
                    // Each key press shows a placeholder in the box; the digits stay in the
                    // keyboard view until getCompleteResult reads them.
                    mNumberBoxView.add("*");
                }

                @Override
                public void delete() {
                    mNumberBoxView.delete();
                }
            });
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void resetHeight() {
        // One row normally and two when the agreement row shows, using the same "1" test as
        // initContractView.
        int row = 1;
        boolean isNeedOpenAgreement = "1".equals(DidipayCache.getInstance().getAgreementInfo().needOpenAgreement);
        if (isNeedOpenAgreement) {
            row = 2;
        }
        ViewUtil.autoFitContainerHeight(mPageContentContainer, row);
    }

    private AbsParams getParams() {
        return DidipayCache.getInstance().getParams();
    }

    private void trackEvent(String eventName) {
        trackEvent(eventName, null);
    }

    /**
     * Builds the map in order: prepay-id base, contract display status, channelId when UTM info
     * exists, extInfo, then fixed device_type "0" and pay_type "1". Entries in extra go in last,
     * so they override any matching keys.
     */
    private void trackEvent(String eventName, HashMap<String, Object> extra) {
        HashMap<String, Object> dataMap = OmegaUtils.getMapWithPrePayId();
        // 免密协议展示状态
        OmegaUtils.setTrackMap(dataMap, "display_secretfreepay",
                DidipayCache.getInstance().getContractShowStatus());
        // 其他参数
        AbsParams params = getParams();
        if (params != null) {
            // 渠道号
            if (params.getUtmInfo() != null) {
                OmegaUtils.setTrackMap(dataMap, "channelId", params.getUtmInfo().getChannelId());
            }
            // 扩展字段
            OmegaUtils.setTrackMap(dataMap, params.extInfo);
        }
        dataMap.put("device_type", "0");
        dataMap.put("pay_type", "1");
        if (extra != null && extra.size() > 0) {
            dataMap.putAll(extra);
        }
        OmegaUtils.trackEvent(eventName, dataMap);
    }

    /**
     * Acts only for the title close icon's id and mirrors close(). The cast requires the view to
     * sit in an Activity context.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.didipay_title_right_icon) {
            if (null != mListener) {
                mListener.onClose();
            } else {
                ((Activity) getContext()).finish();
            }
        }
    }

    /**
     * Without a listener, the cast needs an Activity context; in any other context the cast
     * throws.
     */
    private void close() {
        if (mListener != null) {
            mListener.onClose();
        } else {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void setCloseDrawable(int drawable) {
        // Sets the background, not the image, so the close drawable set by initTitle still draws
        // above it.
        if (null != titleCloseIcon) {
            titleCloseIcon.setVisibility(VISIBLE);
            titleCloseIcon.setBackgroundResource(drawable);
        }
    }

    @Override
    public void showBiometricOpenView(String verifyId) {
        // Does nothing if the layout has no biometric panel. Otherwise it turns the loading bar
        // into a success state, hides the result view and fills the panel.
        if (null == openBizView) return;
        loadingText.setText(getContext().getResources().getString(R.string.didipay_query_success));
        loadingBar.showSuccess();
        resultView.setVisibility(GONE);
        String fingerTitle = getContext().getString(R.string.didipay_finger_payment_service_agreement);
        String openFingerPayment = getContext().getString(R.string.didipay_open_fingerprint_payment);
        String convenient = getContext().getString(R.string.didipay_payment_safer_and_convenient);
        String buttonText = getContext().getString(R.string.didipay_agree_open_fingerprint_payment);
        String cancelButtonText = getContext().getString(R.string.didipay_not_open);
        // The link opens the fingerprint agreement page, agree passes verifyId to
        // signBiometricPay, and decline publishes a cancel code on "no_open_biometric".
        openBizView.setViewParams(R.drawable.didipay_fingerprint_24, openFingerPayment, convenient, fingerTitle, v -> {
            trackEvent("fin_pay_open_touchface_agreement_ck");
            DidipayPageSDK.openNativeWeb(getContext(),
                    "https://pages.example/agreement/index.html?mode=1",
                    null,
                    null,
                    null);
        }, buttonText, v -> {
            // 签约生物识别支付
           mListener.signBiometricPay(verifyId);
        }, cancelButtonText, v -> {
            trackEvent("fin_pay_open_touchface_giveup_ck");
            DidipayEventBus.getPublisher().publish("no_open_biometric", DDPSDKCode.DDPSDKCodeCancel);
        });
        openBizView.setVisibility(VISIBLE);
        titleBottomLine.setVisibility(INVISIBLE);
        // From here on, the close icon publishes cancel instead of calling the listener or
        // finishing the Activity.
        titleCloseIcon.setOnClickListener(v -> DidipayEventBus.getPublisher().publish("no_open_biometric", DDPSDKCode.DDPSDKCodeCancel));
        trackEvent("fin_pay_open_touchface_sw");
    }

    @Override
    public void showBiometricResultView(boolean success) {
        // Success clears the title, icon and loading views so that only the panel's message shows.
        // The outcome code is published 2000 ms later on "no_open_biometric", with open_result
        // tracked as 1 or 0.
        HashMap<String, Object> tracks = new HashMap<>();
        if (success) {
            if (null != openBizView) {
                titleText.setText("");
                titleText.setVisibility(GONE);
                titleIcon.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                loadingText.setText("");
                loadingText.setVisibility(GONE);
                openBizView.showSuccess(getContext().getString(R.string.didipay_open_fingerprint_success));
            }
            // 开通成功
            tracks.put("open_result", 1);
            // The delay keeps the success message on screen for 2000 ms before the outcome goes
            // out.
            postDelayed(() -> DidipayEventBus.getPublisher().publish("no_open_biometric", DDPSDKCode.DDPSDKCodeSuccess), 2000);
        } else {
            if (null != openBizView) {
                openBizView.showError(getContext().getString(R.string.didipay_open_fingerprint_error));
            }
            tracks.put("open_result", 0);
            // Failure also waits 2000 ms, then publishes the fail code with the error message
            // still in the panel.
            postDelayed(() -> DidipayEventBus.getPublisher().publish("no_open_biometric", DDPSDKCode.DDPSDKCodeFail), 2000);
        }
        trackEvent("fin_pay_open_touchface_open_ck", tracks);
    }
}
