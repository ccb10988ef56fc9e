/*
 * A password-entry page that moves between five states: keyboard input, loading, error, payment
 * result and an offer to turn on biometric payment. It shows each state by setting which child
 * views are visible. Typed digits go from a secure keyboard into a masked number box; when the box
 * is full, the keyboard's result map goes to the PasswordViewCallback. Other steps are handed back
 * to that callback. The page signals completion and screenshot permission by publishing named
 * events on DidipayEventBus. `initKeyboard` must run before anything that clears or reads the
 * keyboard, because the keyboard field is only assigned there.
 */
package com.didi.didipay.pay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.listenter.PasswordViewCallback;
import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.DidipayBiometricUtils;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.PreferencesUtil;
import com.didi.didipay.pay.util.ViewUtil;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.keyboard.DidipayNumberboxLayout;
import com.didi.didipay.pay.view.keyboard.DidipaySecurityKeyBoardView;
import com.didi.didipay.pay.view.keyboard.IDidipayKeyboard;
import com.didi.didipay.pay.view.password.PsdUtil;
import com.didi.didipay.pay.view.widget.DidipayOpenBizView;
import com.didi.didipay.pay.view.widget.DidipayShowResultView;
import com.valrelin.ui.loadingstate.DidipayLoadingBar;

import java.util.HashMap;

public class DidipayPasswordView extends LinearLayout implements IResetHeight,
        IPasswordView, View.OnClickListener {

    private LinearLayout mPwdContainer;
    /**
     * Null until initKeyboard builds it and adds it to the content layout.
     */
    private DidipaySecurityKeyBoardView mKeyboardView;
    private LinearLayout mContentView;
    private DidipayNumberboxLayout mNumberBoxView;
    private TextView mForgotTV;
    private DidipayErrorStateView mErrorView;
    /**
     * Receives input completion, forgot-password, close and biometric-sign requests; several
     * handlers check it for null before calling.
     */
    private PasswordViewCallback mListener;
    private ImageView titleCloseIcon;
    /**
     * MotionLayout holding the page content; the loading bar's callback drives it to its end
     * state.
     */
    private MotionLayout mPageContentContainer;
    //页面标题相关
    private TextView titleText;
    private ImageView titleIcon;
    private View titleBottomLine;
    private DidipayShowResultView resultView;
    private DidipayOpenBizView openBizView;
    //查询过程相关
    private DidipayLoadingBar loadingBar;
    private TextView loadingText;

    public DidipayPasswordView(Context context) {
        this(context, null);
    }

    public DidipayPasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Tracking parameters come from the shared DidipayCache singleton, not from this view.
     */
    private AbsParams getParams() {
        return DidipayCache.getInstance().getParams();
    }

    /**
     * Order matters: views must be found before the init helpers run, since initLoading
     * immediately hides the loading views and initTitle attaches the close listener.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_password, this);
        mContentView = findViewById(R.id.didipay_psd_contentlayout);
        mErrorView = findViewById(R.id.didipay_psd_errlayout_view);
        mNumberBoxView = findViewById(R.id.didipay_password_input);
        mForgotTV = findViewById(R.id.didipay_password_forgot);
        mPageContentContainer = findViewById(R.id.didipay_page_content_container);
        mPwdContainer = findViewById(R.id.didipay_psd_container);
        resultView = findViewById(R.id.didipay_password_show_result);
        openBizView = findViewById(R.id.didipay_open_biological_view);
        initTitle();
        initLoading();
        initInputPsd();
        resetHeight();
    }

    private void initInputPsd() {
        // The number box holds only mask characters, so the real input is read from the keyboard,
        // not from the box.
        mNumberBoxView.setNumberBoxListener(new DidipayNumberboxLayout.NumberBoxListener() {
            @Override
            public void onComplete(String input) {
                // Without a listener the completed input is dropped and no tracking event is sent.
                if (mListener != null) {
                    HashMap<String, Object> info = mKeyboardView.getCompleteResult();
                    mListener.inputCompletion(info);
                    trackEvent("fin_pay_entcode_ck");
                }
            }
        });
        mForgotTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onForgotPasswordClick();
                }
            }
        });

    }

    private void initLoading() {
        loadingBar = findViewById(R.id.didipay_loading_layout_bar);
        // When the loading bar reports back, the content container animates to its end state.
        loadingBar.setCallback(() -> mPageContentContainer.transitionToEnd());
        loadingText = findViewById(R.id.didipay_loading_layout_tv);
        showLoadingView(false);
    }

    private void initTitle() {
        titleCloseIcon = findViewById(R.id.didipay_title_left_icon);
        titleCloseIcon.setImageResource(R.drawable.didipay_title_back);
        titleCloseIcon.setVisibility(View.VISIBLE);
        titleBottomLine = findViewById(R.id.didipay_title_bottom_line);
        titleBottomLine.setVisibility(View.INVISIBLE);
        titleIcon = findViewById(R.id.didipay_title_icon);
        titleText = findViewById(R.id.didipay_title_content);
        titleText.setTextColor(getContext().getResources().getColor(R.color.color_000000));
        titleText.setText(getResources().getString(R.string.didipay_psd_title));
        titleCloseIcon.setOnClickListener(this);
    }

    /**
     * Hiding also stops the loading animation and clears the text, so a later show starts from an
     * empty label.
     */
    private void showLoadingView(boolean needShow) {
        if (needShow) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingBar.stopLoading();
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("");
            loadingText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the payment result and starts its countdown; the result view's callback publishes the
     * pay-completion event.
     */
    private void showResultView(DidipayResultInfoResponse response) {
        resultView.setVisibility(View.VISIBLE);
        //支付完成回调
        resultView.setIResult(() -> {
            DidipayEventBus.getPublisher().publish("didipay_event_pay_completion");
        });
        resultView.showData(response.getResultInfo());
        resultView.startCountDown();
    }

    private void trackEvent(String key) {
        trackEvent(key, null);
    }

    /**
     * Every tracking call goes through the biometric tracker, with the cached params attached.
     */
    private void trackEvent(String key, HashMap<String, Object> info) {
        OmegaUtils.trackBiometricEvent(key, info, getParams());
    }


    /**
     * Resets both the masked boxes and the keyboard's own buffer so they stay in step, then
     * restores the password title.
     */
    @Override
    public void clearPassword() {
        mNumberBoxView.clear();
        mKeyboardView.clear();
        mKeyboardView.refresh();
        titleText.setText(getResources().getString(R.string.didipay_psd_title));
    }

    /**
     * With top true the error panel stays visible in place of the input content; with false the
     * input content returns.
     */
    @Override
    public void hideLoading(boolean top) {
        if (top) {
            mContentView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
        }
        loadingBar.stopLoading();
        showLoadingView(false);

        if (getContext() instanceof DidipayMainActivity) {
            titleText.setText(getResources().getString(R.string.didipay_main_title));
        }
    }

    @Override
    public void addListener(PasswordViewCallback listener) {
        mListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }


    /**
     * Builds the keyboard only once, so repeated calls keep the first instance and callback.
     */
    @Override
    public void initKeyboard() {
        if (mKeyboardView == null) {
            //添加键盘
            mKeyboardView = new DidipaySecurityKeyBoardView(getContext());
            // Keyboard height is fixed at 256dp, converted to pixels for the current screen
            // density.
            LinearLayout.LayoutParams keyboardLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    PsdUtil.dp2px(this.getContext(), 256));
            mKeyboardView.setLayoutParams(keyboardLayoutParams);
            mContentView.addView(mKeyboardView);
            mKeyboardView.setCallback(new IDidipayKeyboard() {
                @Override
                public void onClick() {
                    // Each key press adds one mask character; the digit itself stays in the
                    // keyboard.
                    mNumberBoxView.add("*");
                }

                @Override
                public void delete() {
                    mNumberBoxView.delete();
                }

                @Override
                public void renderFinish() {
                }

                @Override
                public void checkSecurityError(int code, String msg) {
                    // Falls back to a literal retry label when there is no context.
                    String retryText = getContext() != null ? getContext().getString(R.string.didipay_error_retry) : "重试";
                    showError(code, msg, retryText, "", "", new DidipayErrorStateView.SingleListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming the security error wipes any partial input before going
                            // back to the keyboard.
                            clearPassword();
                            showContent();
                        }
                    });
                }
            });
        }
    }

    /**
     * Fits the container height first; only height mode 2 reveals the top spacer, and no other
     * mode hides it again.
     */
    @Override
    public void resetHeight() {
        ViewUtil.autoFitContainerHeight(mPageContentContainer);
        int heightMode = PreferencesUtil.getInstance(getContext()).getHeightMode();
        if (heightMode == 2) {
            findViewById(R.id.didipay_password_top_stub).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Publishes true on the screenshot event before showing input, the opposite of showError.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void showContent() {
        //允许截屏
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", true);
        mContentView.setVisibility(View.VISIBLE);
        showLoadingView(false);
        mErrorView.setVisibility(View.GONE);
        trackEvent("fin_pay_entcode_sw");
    }

    @Override
    @SuppressLint("WrongConstant")
    public void showLoading() {
        mContentView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        showLoadingView(true);
        loadingBar.startLoading();
        loadingText.setText(getResources().getString(R.string.didipay_loding_main_text));
        if (getContext() instanceof DidipayMainActivity) {
            titleText.setText(getResources().getString(R.string.didipay_main_title));
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void showSuccess(String orderNo) {
        mContentView.setVisibility(View.GONE);
        showLoadingView(true);
        mErrorView.setVisibility(View.GONE);
        if (getContext() instanceof DidipayMainActivity) {
            titleText.setText(getResources().getString(R.string.didipay_main_title));
        }

    }

    /**
     * Short form with no retry text and no customer-service link, so the generic retry label is
     * used.
     */
    public void showError(int error, String errorTip, DidipayErrorStateView.SingleListener listener) {
        showError(error, errorTip, "", "", "", listener);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void showError(int error, String errorTip, String retryText, String url, String title, DidipayErrorStateView.SingleListener listener) {

        //关闭截屏
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", false);

        mContentView.setVisibility(View.GONE);
        showLoadingView(false);
        mErrorView.setVisibility(View.VISIBLE);

        if (error == 800) {
            titleText.setText(getResources().getString(R.string.didipay_psd_title));
        } else {
            titleText.setText(getResources().getString(R.string.didipay_main_title));
        }
        DidipayErrorStateView.Config config = new DidipayErrorStateView.Config();
        config.message = errorTip;
        config.icon = R.drawable.didipay_ic_exclam;
        if (error == 800) {
            config.cancelText = getResources().getString(R.string.didipay_key_forget);
            config.confirmText = getResources().getString(R.string.didipay_error_reinput);
        } else if (error == 607) {
            config.singleButton = true;
            config.confirmText = errorTip;
        } else if (error == 555) {
            config.singleButton = false;

            config.message = getResources().getString(R.string.didipay_no_result);
            config.cancelText = getResources().getString(R.string.didipay_result_cancel);
            config.confirmText = getResources().getString(R.string.didipay_continue_search);
        } else {
            config.singleButton = true;
            String defaulStr = getResources().getString(R.string.didipay_query_error);
            config.confirmText = TextUtils.isEmpty(retryText) ? defaulStr : retryText;
        }
        mErrorView.setupView(config);
        // The customer-service link appears only when both url and title are non-empty; otherwise
        // it is hidden.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            mErrorView.setCustomerService(url, title);
        } else {
            mErrorView.hideCustomerService();
        }

        // A full ClickListener is used as given; a SingleListener is wrapped so that only confirm
        // does anything and cancel does nothing.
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

    /**
     * Turning back off removes the close icon's click listener entirely, so taps do nothing rather
     * than finishing the page.
     */
    @Override
    public void setBackAble(boolean backable) {
        if (backable) {
            titleCloseIcon.setOnClickListener(this);
        } else {
            titleCloseIcon.setOnClickListener(null);
        }
    }

    @Override
    public void setCloseDrawable(int drawable) {
        if (null != titleCloseIcon) {
            titleCloseIcon.setImageResource(drawable);
        }
    }

    /**
     * With no callback set, the close icon finishes the hosting Activity directly, which assumes
     * the context is an Activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.didipay_title_left_icon) {
            if (null != mListener) {
                mListener.onClose();
            } else {
                ((Activity) getContext()).finish();
            }
        }
    }

    /**
     * Replaces the close icon's handler so that closing from the result publishes completion and
     * stops the result countdown.
     */
    @Override
    public void showResult(DidipayResultInfoResponse response, String sign) {
        mContentView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        showLoadingView(false);
        titleCloseIcon.setOnClickListener(v -> {
            DidipayEventBus.getPublisher().publish("didipay_event_pay_completion");
            resultView.cancelCountDown();
        });
        //需要开通且设备支持生物认证时，展示生物认证开通页
        if (DidipayCache.getInstance().getIsNeedOpenBiometricPay()
                && DidipayBiometricUtils.isSupportBiometric(getContext())) {
            // The loading area is reused as a success indicator above the biometric offer.
            showLoadingView(true);
            if (getContext() instanceof DidipayMainActivity) {
                //开启生物认证支付
                titleText.setText("");
                titleText.setVisibility(View.GONE);
                titleIcon.setVisibility(View.GONE);
                titleBottomLine.setVisibility(View.INVISIBLE);
                loadingBar.showSuccess();
                loadingText.setText(getResources().getString(R.string.didipay_query_success));
            }
            showBiometricOpenView(sign);
        } else {
            //显示支付结果
            if (getContext() instanceof DidipayMainActivity) {
                titleText.setText(getResources().getString(R.string.didipay_main_title));
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.didipay_logo));
            }
            showResultView(response);

        }

    }

    /**
     * Does nothing when the biometric panel is missing from the layout; otherwise it hides the
     * result view and fills the panel with agreement, agree and decline actions.
     */
    @Override
    public void showBiometricOpenView(String sign) {
        if (openBizView != null) {
            resultView.setVisibility(View.GONE);
            loadingText.setText(getContext().getResources().getString(R.string.didipay_query_success));
            loadingBar.showSuccess();
            titleText.setVisibility(View.INVISIBLE);
            titleIcon.setVisibility(View.INVISIBLE);
            String link = getContext().getString(R.string.didipay_finger_payment_service_agreement);
            String title = getContext().getString(R.string.didipay_open_fingerprint_payment);
            String desc = getContext().getString(R.string.didipay_payment_safer_and_convenient);
            String positiveText = getContext().getString(R.string.didipay_agree_open_fingerprint_payment);
            String negtiveText = getContext().getString(R.string.didipay_not_open);
            OnClickListener serviceListener = (v) -> {
                trackEvent("fin_pay_open_touchface_agreement_ck");
                //打开协议页面
                String url = "https://agreement.example/policy-agreement/index.html?mode=1&cnt_id=21092317017";
                DidipayPageSDK.openNativeWeb(getContext(), url, null, null);
            };
            // Agreeing sends the sign to the callback, which must be set by this point; the
            // outcome comes back through showBiometricResultView.
            OnClickListener positiveListener = (v) -> {
                mListener.signBiometricPay(sign);
            };
            // Declining ends the flow at once by publishing completion.
            OnClickListener negtiveListener = (v) -> {
                trackEvent("fin_pay_open_touchface_giveup_ck");
                DidipayEventBus.getPublisher().publish("didipay_event_pay_completion");
            };
            openBizView.setViewParams(R.drawable.didipay_fingerprint_24,
                    title, desc
                    , link, serviceListener, positiveText, positiveListener, negtiveText, negtiveListener);
            openBizView.setVisibility(View.VISIBLE);
            trackEvent("fin_pay_open_touchface_sw");
        }
    }

    /**
     * Reports open_result as 1 or 0, and ends the flow by publishing completion. On success
     * without the biometric panel this happens at once; in every other case it comes after a 2000
     * ms delay, so the message can be read first.
     */
    @Override
    public void showBiometricResultView(boolean result) {
        HashMap<String, Object> info = new HashMap<>();
        if (result) {
            if (openBizView != null) {
                titleText.setText("");
                titleText.setVisibility(View.GONE);
                titleIcon.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                loadingText.setText("");
                loadingText.setVisibility(View.GONE);
                String desc = getContext().getString(R.string.didipay_open_fingerprint_success);
                openBizView.showSuccess(desc);
                // Delayed by 2000 ms so the success message stays on screen before the flow
                // closes.
                postDelayed(() -> {
                    DidipayEventBus.getPublisher().publish("didipay_event_pay_completion");
                }, 2000);
            } else {
                DidipayEventBus.getPublisher().publish("didipay_event_pay_completion");
            }
            info.put("open_result", 1);
        } else {
            info.put("open_result", 0);
            if (openBizView != null) {
                String desc = getContext().getString(R.string.didipay_open_fingerprint_error);
                openBizView.showError(desc);
            }
            // Failure always waits 2000 ms, even when there is no panel to show the error.
            postDelayed(() -> {
                DidipayEventBus.getPublisher().publish("didipay_event_pay_completion");
            }, 2000);
        }
        trackEvent("fin_pay_open_touchface_open_ck", info);
    }


}
