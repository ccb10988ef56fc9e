/*
 * Formats amount strings for display. getMoneySS marks the text between the first "{" and the last
 * "}" for a larger absolute size in dp and removes both braces. When no digit appears anywhere in
 * the resulting text, the fixed label size is used instead of the requested size. getMoneySS2 does
 * the same but returns the text without a span when the computed range is inverted or negative.
 * translateAmount parses a "元" amount and scales it by 100 to two decimals.
 */
package com.didi.didipay.pay.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 将字符串中{}包裹部分的字体设置为指定大小
 */
public class DidipayMoneyTextUtil {

    public static final int ABSOLUTESIZESPAN_ESTIMATE_NUMBER_DP2 = 36;

    private static final int ABSOLUTESIZESPAN_ESTIMATE_NUMBER_DP = 50;

    private static final int ABSOLUTESIZESPAN_ESTIMATE_LABEL_DP = 30;

    /**
     * Scans backwards from the last character and stops before index 0. When no "}" is found, it
     * returns length - 1.
     */
    private static int getEndBracksIndex(String string) {
        int index = string.length() - 1;
        int length = string.length();
        for (int i = length - 1; i > 0; i--) {
            if (string.charAt(i) == '}') {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the index of the first "{", or 0 when there is none.
     */
    private static int getStartBracksIndex(String string) {
        int index = 0;
        int length = string.length();
        for (int i = 0; i < length; i++) {
            if (string.charAt(i) == '{') {
                index = i;
                break;
            }
        }
        return index;
    }

    private static int getStartNumberIndex(String string) {
        int index = 0;
        int length = string.length();
        for (int i = 0; i < length; i++) {
            char ch = string.charAt(i);
            if (ch >= '0' && ch <= '9') {
                index = i;
                break;
            }
        }
        return index;
    }

    private static boolean hasNumber(String targetStr) {
        String regex = "[0-9]+?";
        return Pattern.compile(regex).matcher(targetStr).find();
    }

    /**
     * 去掉"元"后按数字解析金额，乘以100并保留两位小数，解析失败返回空串
     */
    public static String translateAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }

        try {
            amount = amount.replace("元", "");
            BigDecimal bigDecimal = new BigDecimal(amount);
            bigDecimal = bigDecimal.multiply(new BigDecimal(100));
            // Scaling happens before rounding, for example "12.345元" gives 1234.5 and then
            // "1234.50".
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static SpannableString getMoneySS(CharSequence content) {
        return getMoneySS(content, ABSOLUTESIZESPAN_ESTIMATE_NUMBER_DP);
    }

    public static SpannableString getMoneySS(CharSequence cs, int size) {

        if (TextUtils.isEmpty(cs)) {
            return new SpannableString(cs);
        }

        // The start index is taken before "{" is removed. Since "{" is the first brace, the
        // characters before it do not shift, so the same index marks the first character inside
        // the braces in the stripped text.
        int startIndex = getStartBracksIndex(cs.toString());
        cs = cs.toString().replace("{", "");
        if (startIndex > cs.length() - 1) {
            startIndex = cs.length() - 1;
        }

        // This is measured on the text that still contains "}". The decrement below turns it into
        // the index of the last character inside the braces once "}" is removed. For example,
        // "共{12.50}元": start 1, "}" at 6, so end 5, and "12.50" in "共12.50元" gets the span [1, 6).
        int endIndex = getEndBracksIndex(cs.toString());

        // 去掉右括弧
        SpannableString ss = new SpannableString(cs.toString().replace("}", ""));

        // Without braces, for example "12元", the start is 0 and the end is 3 - 1 - 1 = 1, so the
        // span covers "12" and leaves out the last character.
        if (endIndex > 0) {
            endIndex -= 1;
        }
        ss = new SpannableString(ss);

        // The digit test looks at the whole text, not only the part inside the braces.
        if (hasNumber(ss.toString())) {
            ss.setSpan(new AbsoluteSizeSpan(size, true),
                    startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new AbsoluteSizeSpan(ABSOLUTESIZESPAN_ESTIMATE_LABEL_DP, true),
                    startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    public static SpannableString getMoneySS2(CharSequence cs, int size) {

        if (TextUtils.isEmpty(cs)) {
            return new SpannableString(cs);
        }

        int startIndex = getStartBracksIndex(cs.toString());
        cs = cs.toString().replace("{", "");
        if (startIndex > cs.length() - 1) {
            startIndex = cs.length() - 1;
        }

        int endIndex = getEndBracksIndex(cs.toString());

        // 去掉右括弧
        SpannableString ss = new SpannableString(cs.toString().replace("}", ""));

        if (endIndex > 0) {
            endIndex -= 1;
        }
        ss = new SpannableString(ss);

        // Only this variant checks the range before setting the span, returning the brace-free
        // text without any size change when the range is inverted.
        if (startIndex < 0 || endIndex < 0 || startIndex > endIndex) {
            return new SpannableString(ss);
        }

        if (hasNumber(ss.toString())) {
            ss.setSpan(new AbsoluteSizeSpan(size, true),
                    startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new AbsoluteSizeSpan(ABSOLUTESIZESPAN_ESTIMATE_LABEL_DP, true),
                    startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }
}
