/*
 * Static helpers for UI code: converting dp to pixels with a cached screen density, reading
 * feature toggles through Apollo, measuring the status bar, turning brace-marked text into colored
 * spans, and posting work to the main thread. The two text markers share the same brace-stripping
 * loop and differ only in where the highlight color comes from.
 */
package com.didi.sdk.safety.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.commoninterfacelib.statuslightning.impl.NoneLightningCompatImpl;
import com.didichuxing.apollo.sdk.Apollo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * Bound to the main looper at class load, so every runnable given to post runs on the UI
     * thread whatever the calling thread.
     */
    private static Handler sUiHandler = new Handler(Looper.getMainLooper());

    public static int dip2pxInt(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5
        // = 28 pixels.
        return (int) (dpValue * getDensity(context) + 0.5);
    }

    /**
     * Boxed so null means not yet read; filled from the first context passed in and reused
     * afterwards.
     */
    private static Float sDensity;

    private static float getDensity(Context context) {
        if (sDensity == null) {
            sDensity = context.getResources().getDisplayMetrics().density;
        }
        return sDensity;
    }

    private static final String OFFLINE_HOST = "https://offline.example:8000/";

    /**
     * 开关
     */
    public static boolean getStatus(final String name) {
        return getStatus(name, false);
    }

    public static boolean getStatus(String name, boolean defVal) {
        return Apollo.getToggle(name, defVal).allow();
    }

    @SuppressLint("WrongConstant")
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // With the no-op lighting implementation the height is reported as 0 instead of being
        // looked up.
        if (StatusBarLightingCompat.createLightingImpl() != null && StatusBarLightingCompat.createLightingImpl() instanceof NoneLightningCompatImpl) {
            return 0;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimen is missing, leaving the result at 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static SpannableStringBuilder markTextColor(String content, String colorStr) {
        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder("");
        }
        int color;
        try {
            // A null, malformed or unknown color string makes parseColor throw, and the fixed
            // color that markTextOrange uses is taken instead.
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            color = Color.parseColor("#F76161");
        }
        int defaultColor = color;
        String text = content;

        int length;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // 除去特殊标签
        Pattern p = Pattern.compile("(\\u007B)(.*?)(\\u007D)");
        Matcher localMatcher = p.matcher(text);

        int start;
        String tmpStr;

        // Each pass strips one {…} pair and colors its content; the non-greedy match keeps
        // "{a}x{b}" as two pairs. Example: "a{bc}d" matches 1 to 5, tmpStr is "bc", text and
        // builder both become "abcd", and characters 1 to 3 get the span.
        while (localMatcher.find()) {
            tmpStr = localMatcher.group()
                    .replace("{", "")
                    .replace("}", "");
            text = text.replaceFirst("(\\u007B)(.*?)(\\u007D)", Matcher.quoteReplacement(tmpStr));
            length = tmpStr.length();
            int end = localMatcher.end();
            start = localMatcher.start();

            builder.replace(localMatcher.start(), end, tmpStr);
            // Rebuilt over the shortened text so the next offsets line up with the builder, which
            // received the same edit; the old matcher's offsets would be off by two per removed
            // pair.
            localMatcher = p.matcher(text);
            ForegroundColorSpan span = new ForegroundColorSpan(defaultColor);
            builder.setSpan(span, start, start + length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder markTextOrange(String content) {
        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder("");
        }

        String text = content;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // 除去特殊标签
        Pattern p = Pattern.compile("(\\u007B)(.*?)(\\u007D)");
        Matcher localMatcher = p.matcher(text);

        String tmpStr;
        int start;

        // Same loop as markTextColor, except the span color is always the fixed constant.
        while (localMatcher.find()) {
            // localMatcher.group(0) 包含最外面的 {}, 如: {大数据}
            tmpStr = localMatcher.group().replace("{", "").replace("}", "");

            text = text.replaceFirst("(\\u007B)(.*?)(\\u007D)", Matcher.quoteReplacement(tmpStr));
            start = localMatcher.start();

            if (start < 0) {
                start = 0;
            }
            int length = tmpStr.length();
            int matchStart = localMatcher.start();
            int matchEnd = localMatcher.end();

            //去除{}之后的字段开始坐标
            builder.replace(matchStart, matchEnd, tmpStr);
            //更新Matcher的内容
            localMatcher = p.matcher(text);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F76161"));
            builder.setSpan(span, start, start + length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    /**
     * 安全的提交一个任务，用户UI线程更新，如果提交失败，会返回false，并且不会执行任务
     */
    public static final boolean post(Runnable runnable) {
        // Handler.post returns false when the main looper is quitting, and the runnable is then
        // dropped.
        return sUiHandler == null ? false : sUiHandler.post(runnable);
    }

}
