package com.didi.payment.creditcard.base.utils;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * Checks of the card form: lengths, the card number's check digit (Luhn) and the expiry "MM/YY".
 */
public final class PaymentCheckUtil {

    private PaymentCheckUtil() {
    }

    /** Length without spaces within [min, max]. */
    public static boolean checkLength(String text, int min, int max) {
        String value = PaymentTextUtil.replaceAllSpace(text);
        return value != null && value.length() >= min && value.length() <= max;
    }

    /** Only digits, and the Luhn sum of all of them is a multiple of 10. */
    public static boolean checkCardNumber(String cardNo) {
        String number = PaymentTextUtil.replaceAllSpace(cardNo);
        if (TextUtils.isEmpty(number) || !number.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /** "MM/YY" (or "MMYY") with a month 01-12 that has not ended yet. */
    public static boolean checkValidDate(String validDate) {
        String date = validDate == null ? "" : validDate.replaceAll("\\D", "");
        if (date.length() != 4) {
            return false;
        }
        int month = Integer.parseInt(date.substring(0, 2));
        int year = 2000 + Integer.parseInt(date.substring(2, 4));
        if (month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && month >= thisMonth);
    }
}
