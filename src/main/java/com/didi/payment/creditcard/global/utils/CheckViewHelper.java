/*
 * Validates the fields of a card form against an injected bin rule and blacklist rule, and marks
 * failing fields with showError. validateView checks one field, chosen by its id: the card number
 * against the blacklist and then the GlobalCheckUtil number checks, or the expiry or security code
 * by format. checkField applies only the blacklist and otherwise marks the field as passed.
 * isFormValid gives a silent answer for the whole form, including the card-type selection that
 * isCardTypeSelectionValid enforces.
 */
package com.didi.payment.creditcard.global.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.binrule.BlackCardRule;
import com.didi.payment.creditcard.base.binrule.ICardBinRule;
import com.didi.payment.creditcard.base.utils.PaymentTextUtil;
import com.didi.payment.creditcard.global.widget.CardEditText;
import com.didi.payment.creditcard.global.widget.CardTypeSelectView;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;

public class CheckViewHelper {
    private Context mContext;
    private ICardBinRule binRule;
    private BlackCardRule blackCardRule;

    public CheckViewHelper(Context mContext, ICardBinRule binRule, BlackCardRule blackCardRule) {
        this.mContext = mContext;
        this.binRule = binRule;
        this.blackCardRule = blackCardRule;
    }

    /**
     * Spaces are removed first, so "4111 1111" and "41111111" are looked up the same way.
     */
    public boolean isBlackCard(String cardNo) {
        String cardno = PaymentTextUtil.replaceAllSpace(cardNo);
        return blackCardRule.isBlackCard(cardno);
    }

    public boolean validateView(View v) {
        CardEditText cv = null;
        if (v instanceof CardEditText) {
            cv = (CardEditText) v;
        }

        // Views that are not a CardEditText count as valid.
        if (cv == null) {
            return true;
        }

        int id = cv.getId();
        String content = cv.getTextString();
        if (id == R.id.et_card) {

            // The blacklist is checked before any format check, so a blacklisted number gets the
            // not-supported toast instead of a format error.
            if (isBlackCard(content)) {
                cv.showError();
                ToastHelper.showShortInfo(mContext, mContext.getString(R.string.one_payment_creditcard_global_error_not_support));
                return false;
            }

            // Rule type 3 uses validateCardNumber and every other type uses validateCardNumberAlt.
            // Each of these shows its own toast on failure.
            if (binRule.getCardType(content) ==
                    3) {
                if (!GlobalCheckUtil.validateCardNumber(mContext, content)) {
                    cv.showError();
                    return false;
                }
            } else {
                if (!GlobalCheckUtil.validateCardNumberAlt(mContext, content)) {
                    cv.showError();
                    return false;
                }
            }
        } else if (id == R.id.et_date) {
            if (!GlobalCheckUtil.isValidExpiryDate(content)) {
                cv.showError();
                return false;
            }
        } else if (id == R.id.et_cvv) {
            if (!GlobalCheckUtil.validateSafeCode(mContext, content)) {
                cv.showError();
                return false;
            }
        }
        return true;
    }

    public void checkField(View v) {
        CardEditText cv = null;
        if (v instanceof CardEditText) {
            cv = (CardEditText) v;
        }

        if (cv == null) {
            return;
        }

        if (cv.getId() ==
                R.id.et_card && isBlackCard(cv.getTextWithoutSpace())) {
            cv.showError();
            ToastHelper.showShortInfo(mContext, mContext.getString(R.string.one_payment_creditcard_global_error_not_support));
        } else {
            cv.onCheckPassed();
        }
    }

    public boolean isCardTypeSelectionValid(CardTypeSelectView de, CardEditText cv) {
        String cardNo = cv.getTextString();

        // 需要card type的卡，却没有选择type
        if (binRule.getCardType(cardNo) == 1
                && !de.hasSelection()) {
            de.showError();
            return false;
        } else {
            return true;
        }
    }

    /**
     * An invalid date is left alone: no error is shown and onCheckPassed is not called.
     */
    public void checkExpiryField(CardEditText cev) {
        if (GlobalCheckUtil.isValidExpiryDate(cev.getTextString())) {
            checkField(cev);
        }
    }

    /**
     * Shows no errors or toasts, and a null field skips its own check. The card number needs at
     * least 13 characters without spaces and must not be blacklisted. The expiry must strip to
     * exactly four characters, and the security code needs at least two characters.
     */
    public boolean isFormValid(CardEditText cv, CardEditText cev, CardEditText cs, CardTypeSelectView de) {
        boolean b = true;

        if (null != cv) {
            String cardNo = cv.getTextWithoutSpace();
            if (TextUtils.isEmpty(cardNo)
                    || cardNo.length() < 13
                    || isBlackCard(cardNo)) {
                b = false;
            }
        }

        if (null != cev) {
            String cardDate = cev.getTextString();
            if (TextUtils.isEmpty(cardDate) || GlobalCreditCardFormatter.stripNonWordChars(cardDate).length() != 4) {
                b = false;
            }
        }

        if (null != cs) {
            String cardSafeCode = cs.getTextString();
            if (TextUtil.isEmpty(cardSafeCode) || cardSafeCode.length() < 2) {
                b = false;
            }
        }
        // Card type 1 needs a selection in the type picker, as in isCardTypeSelectionValid.
        return (binRule.getCardType((cv.getTextString()).trim()) != 1
                || de.hasSelection()) && b;
    }
}
