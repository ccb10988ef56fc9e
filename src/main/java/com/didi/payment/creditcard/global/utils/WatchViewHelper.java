/*
 * Wires validation, animation and tracking listeners onto a card entry form: card number, expiry,
 * CVV, a card-type selector and a confirm button. Construct it with a bin rule and a check helper,
 * call bindViews, then initListeners. The listeners use the bound views, so bindViews has to come
 * first. Every text change recomputes whether confirm is enabled. Card-number bin checks expand or
 * collapse the type selector. Focus changes validate the field and send a tracking event.
 */
package com.didi.payment.creditcard.global.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.binrule.ICardBinRule;
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils;
import com.didi.payment.creditcard.global.widget.CardEditText;
import com.didi.payment.creditcard.global.widget.CardNoWatcher;
import com.didi.payment.creditcard.global.widget.CardTypeSelectView;
import com.didi.sdk.util.ToastHelper;

public class WatchViewHelper {

    private CheckViewHelper checkHelper;
    private ICardBinRule binRule;

    private CardEditText cardNoInput;
    private CardEditText dateInput;
    private CardEditText cvvInput;
    private CardTypeSelectView cardTypeSelectView;
    private View cardTypeView;
    private TextView confirmButton;

    public WatchViewHelper(ICardBinRule binRule, CheckViewHelper checkHelper) {
        this.binRule = binRule;
        this.checkHelper = checkHelper;
    }

    /**
     * This only stores references. initListeners and resetView use these views, so it must be
     * called before either.
     */
    public void bindViews(CardEditText cardNoInput,
                          CardEditText dateInput,
                          CardEditText cvvInput,
                          CardTypeSelectView cardTypeSelectView,
                          View cardTypeView,
                          TextView confirmButton) {
        this.cardNoInput = cardNoInput;
        this.dateInput = dateInput;
        this.cvvInput = cvvInput;
        this.cardTypeSelectView = cardTypeSelectView;
        this.cardTypeView = cardTypeView;
        this.confirmButton = confirmButton;
    }

    /**
     * If the listeners are installed, each setText("") fires mEditTextWatcher, which re-runs the
     * form and expiry checks. The explicit setEnabled(false) at the end makes the button disabled
     * regardless of what those checks returned.
     */
    public void resetView() {
        cardNoInput.setText("");
        cardNoInput.hideError();
        dateInput.setText("");
        dateInput.hideError();
        cvvInput.setText("");
        cvvInput.hideError();
        // typeAnimator is declared further down, but field initializers run before any method can
        // be called, so it is already set here.
        typeAnimator.collapse(cardTypeSelectView, cardTypeView);
        confirmButton.setEnabled(false);
    }

    /**
     * 文本输入监听
     */
    private TextWatcher mEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 表单各字段是否准备完成
            boolean isFormValid = checkHelper.isFormValid(cardNoInput, dateInput, cvvInput, cardTypeSelectView);
            // One watcher instance serves all three inputs, so this recomputes the whole form
            // whichever field changed. The expiry check after it likewise runs on card-number and
            // CVV edits too.
            confirmButton.setEnabled(isFormValid);
            // 过期时间验证
            checkHelper.checkExpiryField(dateInput);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 文本焦点监听
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus calls validateView on the field; gaining focus calls checkField on it.
            if (!hasFocus) {
                checkHelper.validateView(v);
            } else {
                checkHelper.checkField(v);
            }

            // Tracking is not gated on hasFocus, so each event fires on both gaining and losing
            // focus. Views with any other id send no event.
            int id = v.getId();
            if (id == R.id.et_card) {
                GlobalOmegaUtils.trackCardNoFocus(v.getContext());
            } else if (id == R.id.et_date) {
                GlobalOmegaUtils.trackDateFocus(v.getContext());
            } else if (id == R.id.et_cvv) {
                GlobalOmegaUtils.trackCvvFocus(v.getContext());
            }
        }
    };

    /**
     * 卡类型选择变化监听
     */
    private CardTypeSelectView.OnCardTypeSelectChangeListener cardTypeChangeListener = new CardTypeSelectView.OnCardTypeSelectChangeListener() {
        @Override
        public void onCardTypeSelected(int type) {
            // Choosing a type re-validates the card number with the alternate rule. This can only
            // show the error; it never hides it.
            if (!GlobalCheckUtil.validateCardNumberAlt(cardNoInput.getContext(), cardNoInput.getTextString())) {
                cardNoInput.showError();
            }

            // 表单各字段是否准备完成
            boolean isFormValid = checkHelper.isFormValid(cardNoInput, dateInput, cvvInput, cardTypeSelectView);
            // Selecting a type can complete the form, so the confirm button state is recomputed
            // here as well.
            confirmButton.setEnabled(isFormValid);

            // omega
            if (type == 0) {
                // Only types 0 and 1 are tracked; any other type value sends no event.
                GlobalOmegaUtils.trackFirstCardTypeSelected(cardNoInput.getContext());
            } else if (type == 1) {
                GlobalOmegaUtils.trackSecondCardTypeSelected(cardNoInput.getContext());
            }
        }
    };

    /**
     * bin 检测回调，检测是否可选卡类型，从而选择下方动画，并检测是否塞去黑名单卡片
     */
    private CardNoWatcher.CardBinCheckListener cardBinCheckListener = new CardNoWatcher.CardBinCheckListener() {
        @Override
        public void check(String cardNum) {
            // binRule decides from the current digits whether a card type must be chosen. Action 1
            // hides the error and expands the selector; any other action calls reset() below.
            int action = binRule.getBinAction(cardNum);
            if (action == 1) {
                // action==1 时收起edittext错误提示栏
                cardNoInput.hideError();
                // 收起edittext错误提示栏后，要展开类型选择列表
                typeAnimator.expand(cardTypeSelectView, cardTypeView);
            } else {
                reset();
            }

            // 检测是否去黑名单卡片
            if (checkHelper.isBlackCard(cardNum)) {
                // The blacklist check runs after the action branch. So a blacklisted number shows
                // the error even when action 1 has just hidden it.
                cardNoInput.showError();
                // The toast appears only when the number is exactly six characters long. Typing
                // "123456" shows it once, and later digits add no further toasts.
                if (cardNum.length() == 6) {
                    ToastHelper.showShortInfo(cardNoInput.getContext(),
                            cardNoInput.getContext().getString(R.string.one_payment_creditcard_global_error_not_support));
                }
            }
        }

        @Override
        public void reset() {
            // 收起edittext错误提示栏，重置并收起类型选择列表
            cardNoInput.hideError();
            // Clearing the selection keeps a type chosen for an earlier number from counting
            // toward isFormValid.
            cardTypeSelectView.resetSelection();
            typeAnimator.collapse(cardTypeSelectView, cardTypeView);
        }
    };

    /**
     * Shared by resetView and the bin callback, so expand and collapse go through one animator
     * instance.
     */
    private CardTypeViewAnimator typeAnimator = new CardTypeViewAnimator();

    /**
     * Attaches listeners to all four inputs. It is not idempotent: a second call adds another
     * CardNoWatcher and a second copy of each text watcher.
     */
    public void initListeners() {
        setupCardNoListeners();
        setupDateListeners();
        setupCvvListeners();
        setupCardTypeListener();
    }

    /**
     * 卡号 监听初始化
     */
    private void setupCardNoListeners() {
        // A new CardNoWatcher is created on every call and tied to cardNoInput; bin results are
        // reported through cardBinCheckListener.
        CardNoWatcher cardNoWatch = new CardNoWatcher(cardNoInput);
        cardNoWatch.setBinCheckListener(cardBinCheckListener);
        // Text watchers are notified in the order they were added, so in each callback phase
        // CardNoWatcher runs before the form watcher.
        cardNoInput.addTextChangedListener(cardNoWatch);
        cardNoInput.addTextChangedListener(mEditTextWatcher);
        // setOnFocusChangeListener replaces any focus listener the view already had.
        cardNoInput.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    /**
     * 过期时间 监听初始化
     */
    private void setupDateListeners() {
        dateInput.addTextChangedListener(mEditTextWatcher);
        dateInput.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    /**
     * CVV 监听初始化
     */
    private void setupCvvListeners() {
        cvvInput.addTextChangedListener(mEditTextWatcher);
        cvvInput.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    /**
     * 卡类型
     */
    private void setupCardTypeListener() {
        // Type selection needs its own listener because choosing a type changes no text and so
        // never triggers mEditTextWatcher.
        this.cardTypeSelectView.setOnCardTypeSelectChangeListener(cardTypeChangeListener);
    }
}
