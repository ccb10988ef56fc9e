/*
 * Static checks and formatting for card input. formatCardNumber groups the characters in fours,
 * and getCardType recognises Visa and Mastercard numbers by regex. The validate methods run
 * PaymentCheckUtil checks and show a toast on the first failure before returning false, so callers
 * only need to mark the field.
 */
package com.didi.payment.creditcard.global.utils;

import android.content.Context;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.utils.PaymentCheckUtil;
import com.didi.payment.creditcard.base.utils.PaymentTextUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;

public class GlobalCheckUtil {
    /**
     * Removes spaces, then inserts a space before every fourth character: "4111111111111111"
     * becomes "4111 1111 1111 1111". On any exception it returns the space-stripped input.
     */
    public static String formatCardNumber(String cardNo) {
        cardNo = PaymentTextUtil.replaceAllSpace(cardNo);
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cardNo.length(); i++) {
                String cardNum = cardNo.charAt(i) + "";
                if (i != 0 && i % 4 == 0) {
                    sb.append(" ");
                }
                sb.append(cardNum);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardNo;
    }

    /**
     * A 4 followed by 15, 12 or 18 digits, which gives Visa numbers of 16, 13 or 19 digits.
     */
    private static final String VISA_PATTERN = "^4\\d{15}$|^4\\d{12}$|^4\\d{18}$";
    /**
     * 51 to 55 followed by 14 digits, 16 digits in all.
     */
    private static final String MASTERCARD_PATTERN = "^5[1-5]\\d{14}$";

    /**
     * 根据卡号获取卡类型
     *
     * @param cardNo
     * @return 0:other  1:VISA 2:MC
     */
    public static int getCardType(String cardNo) {
        if (TextUtil.isEmpty(cardNo)) {
            return 0;
        }
        // Spaces are removed before matching because both patterns allow only digits, so "5500
        // 0000 0000 0004" returns 2.
        cardNo = PaymentTextUtil.replaceAllSpace(cardNo);
        if (cardNo.matches(VISA_PATTERN)) {
            return 1;
        }
        if (cardNo.matches(MASTERCARD_PATTERN)) {
            return 2;
        }
        return 0;
    }

    public static boolean validateCardNumber(Context context, String cardNo) {
        // The length check and the number check share one toast message, so the user sees the same
        // error for either failure.
        if (!PaymentCheckUtil.checkLength(cardNo, 13, 19)) {
            ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_cardnumber));
            return false;
        }
        if (!PaymentCheckUtil.checkCardNumber(cardNo)) {
            ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_cardnumber));
            return false;
        }
        return true;
    }

    public static boolean validateCardNumberAlt(Context context, String cardNo) {
        if (!PaymentCheckUtil.checkLength(cardNo, 13, 19)) {
            ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_cardnumber));
            return false;
        }
        if (!PaymentCheckUtil.checkCardNumber(cardNo)) {
            ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_cardnumber));
            return false;
        }
        return true;
    }


    public static boolean isValidExpiryDate(String validDate) {
        return PaymentCheckUtil.checkValidDate(validDate);
    }

    public static boolean validateSafeCode(Context context, String safeCode) {
        // Spaces are removed before the length check with bounds 2 and 4.
        if (!PaymentCheckUtil.checkLength(PaymentTextUtil.replaceAllSpace(safeCode), 2, 4)) {
            ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_safe_code));
            return false;
        }
        return true;
    }
}
