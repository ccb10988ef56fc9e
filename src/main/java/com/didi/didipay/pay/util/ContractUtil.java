/*
 * Builds SpannableStrings in which a protocol-title range is drawn in the color_FF7332 resource
 * color through a NoLineClickSpan. One overload uses a fixed sentence, and the other takes caller
 * text and a range and validates them first.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.didipay.R;
import com.didi.didipay.pay.view.widget.NoLineClickSpan;

/**
 * 协议内容处理类
 */
public class ContractUtil {

    public static SpannableString getProtocolString(Context context) {
        SpannableString spannableString = new SpannableString("服务详情见《免密支付服务协议》");
        int color = context.getResources().getColor(R.color.color_FF7332);
        // The span from 5 to 15 covers the bracketed title: the literal has 15 characters and 《
        // sits at index 5, so the range runs through the closing 》 at index 14.
        spannableString.setSpan(new NoLineClickSpan(color) {
                                    @Override
                                    public void onClick(@NonNull View widget) {

                                    }
                                },
                5, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getProtocolString(Context context, String text, int start, int end) {
        // Returns null when the context is missing, the text is empty, start exceeds end, or end
        // runs past the text; start equal to end passes and yields a zero-length span.
        if (context == null || TextUtils.isEmpty(text) || start > end || text.length() < end) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        int color = context.getResources().getColor(R.color.color_FF7332);
        spannableString.setSpan(new NoLineClickSpan(color) {
                                    @Override
                                    public void onClick(@NonNull View widget) {

                                    }
                                },
                start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
