/*
 * Text and UI helpers for map elements. Brace-delimited tags in a string become spans:
 * setTextWithTags sends text containing a type= marker to applyOcEstimateSpans, which turns
 * {type=XX,...} segments into strikethrough or colored runs. Other tagged text goes to
 * applyColorTags, which strips each brace pair and colors what it enclosed. The remaining helpers
 * convert between dp and px, find a view's Activity to launch a web intent, test screen size and
 * scale a bitmap to a target pixel size.
 */
package com.didi.map.element.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.sdk.util.TextUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一站式绘制
 * 通用方法合集
 */
public class MapElementCommonUtil {

    public static final char LEFT_BRACE = '{';
    public static final char RIGHT_BRACE = '}';
    public static final String TAG_PATTERN = "\\{[^}]*\\}";
    /**
     * These values match the type codes in the switch of applyOcEstimateSpans: 1 adds no span, 2
     * strikes through and 4 colors.
     */
    public static final int TYPE_PLAIN = 1;
    public static final int TYPE_STRIKETHROUGH = 2 ;
    public static final int TYPE_COLOR = 4;

    /**
     * 处理文本中的标签
     * 该方法负责处理带有标签的文本，并根据提供的颜色进行相应的处理
     * @param textView  要设置文本的TextView
     * @param text 要处理的文本
     * @param type 标签的颜色，-1 表示使用默认颜色
     */
    public static void setTextWithTags(TextView textView, String text, int type) {
        // Only checks that both brace characters appear somewhere in the text. Text without both
        // is set unchanged.
        if (containsTags(text)) {
            if (containsTypeTag(text)) {
                applyOcEstimateSpans(textView, text);
            } else {
                // The type argument is used as an ARGB color int. The value -1, which as a color
                // is opaque white, is reserved to select the default #FC9153.
                if (type == -1) {
                    textView.setText(applyDefaultColor(text));
                } else {
                    textView.setText(applyColorTags(text, type));
                }
            }
        } else {
            textView.setText(text);
        }
    }

    /**
     * 将dp值转换为px值
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    public static int dpToPx(Context context, float dpValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 5dp at
        // density 1.5 gives 7.5 + 0.5 = 8px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 从View的上下文中查找其所在的Activity
     * @param view
     * @return
     */
    @Nullable
    public static Activity getActivity(View view) {
        if (view != null) {
            Context context = view.getContext();
            // Unwraps base contexts until an Activity is found. A chain that ends in a context
            // that is not a wrapper yields null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    /**
     * 将px值转换为dp值
     * @param context 上下文
     * @param pxValue px值
     * @return dp值
     */
    public static int pxToDp(Context context, float pxValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;
        // Truncates rather than rounds: 8px at density 1.5 is 5.33, returned as 5.
        return (int) (pxValue / density);
    }

    /**
     * 跳转WebView
     *
     * @param uri
     * @param context
     * @return
     */
    public static Intent buildWebIntent(Uri uri, Context context) {
        // The implicit action carries the URL as the string extra "url". When a context is given,
        // setPackage limits the intent to the package that WsgSecInfo reports for the application
        // context.
        Intent intent = new Intent("didi.passenger.intent.action.WebActivity");
        intent.putExtra("url", uri.toString());
        if (context != null) {
            intent.setPackage(WsgSecInfo.packageName(context.getApplicationContext()));
        }
        return intent;
    }


    public static void openUrl(@Nullable View view, @Nullable String url) {
        if (view == null || TextUtil.isEmpty(url)) {
            return;
        }
        Activity selfActivity = getActivity(view);
        if (selfActivity != null) {
            // Any exception thrown while building or starting the intent is dropped silently, so a
            // missing handler does nothing.
            try {
                Intent intent = buildWebIntent(Uri.parse(url), selfActivity);
                selfActivity.startActivity(intent);
            } catch (Exception ignore) {
            }
        }
    }


    public static boolean containsTags(String text) {
        return text.contains(String.valueOf(LEFT_BRACE)) && text.contains(String.valueOf(RIGHT_BRACE));
    }

    public static boolean containsTypeTag(String text) {
        // Matches the marker anywhere in the text, inside braces or not.
        return text.contains("type=");
    }

    public static CharSequence applyDefaultColor(CharSequence input) {
        String defaultColorHex = "#FC9153";
        return applyHexColorTags(input, defaultColorHex);
    }

    /**
     * 根据提供的颜色应用颜色标签到CharSequence对象
     * 该方法通过移除特定的标签并为特定范围的文本设置颜色，来实现文本的特殊显示效果
     * @param input 输入的CharSequence对象，可能包含需要应用颜色标签的文本
     * @param color 用于设置文本颜色标签的颜色
     * @return 应用了颜色标签的CharSequence对象，如果输入为空则返回空字符串
     */
    public static CharSequence applyColorTags(CharSequence input, int color) {
        // Null and empty input both return an empty string rather than a spannable.
        if (input == null || TextUtil.isEmpty(input.toString())) {
            return "";
        }

        final Pattern pattern = Pattern.compile(TAG_PATTERN);
        final Matcher matcher = pattern.matcher(input);
        // Matches are stacked so they are processed from last to first. Deleting braces at a later
        // match then never shifts the offsets of earlier ones.
        Stack<Range> ranges = new Stack<>();

        while (matcher.find()) {
            ranges.push(new Range(matcher.start(), matcher.end()));
        }


        SpannableStringBuilder builder = new SpannableStringBuilder(input);
        while (ranges.size() > 0) {
            Range range = ranges.pop();
            // Removes the opening brace, which moves the closing brace from end - 1 to end - 2.
            // For "a{bc}d" the match is 1..5: deleting index 1 gives "abc}d", deleting index 3
            // gives "abcd", and the span 1..3 covers "bc".
            builder.delete(range.start, range.start + 1);
            builder.delete(range.end - 2, range.end - 1);
            builder.setSpan(new ForegroundColorSpan(color),
                    range.start,
                    range.end - 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }


        return builder;
    }

    /**
     * 将十六进制颜色代码应用到输入的字符串中
     * 此方法通过查找和替换模式，将字符串中的特定标记处理为颜色代码
     *
     * @param input 输入的字符串，此字符串中花括号内的文本将被替换为特定颜色的文本
     * @param color 用于替换输入字符串中特定标记的十六进制颜色代码
     *              例如："#FC9153"
     * @return 处理后的字符串，其中指定标记已被替换为指定颜色的文本
     */
    public static CharSequence applyHexColorTags(CharSequence input, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        int colorInt = Color.parseColor(color);
        return applyColorTags(input, colorInt);
    }


    public static class Range {
        /**
         * Offsets come from Matcher.start and Matcher.end: start is the opening brace and end is
         * one past the closing brace.
         */
        final public int start;
        final public int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        // Both pixel dimensions must exceed their thresholds. For example, 1080 wide by 2340 high
        // counts as large, but anything 720 wide does not.
        if (heightPixels > 1000 && widthPixels > 750) {
            return true;
        }
        return false;
    }

    //处理字符串中的删除线以及颜色标签
    public static void applyOcEstimateSpans(TextView textView, String str) {

        // The first pass splits the string, in order, into plain segments (type -1) and tag
        // segments. The second pass gives each segment its offsets in the joined text, and the
        // third pass applies the spans.
        List<MapElementOCEstimateSpanConfig> configList = new ArrayList<>();
        int openIndex = 0, closeIndex = 0, length;
        length = str.length();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            if (c == '{') {
                MapElementOCEstimateSpanConfig spanInfo = new MapElementOCEstimateSpanConfig();
                // A closeIndex of 0 means no tag has closed yet, so the plain segment starts at 0.
                // Otherwise it starts just after the last '}'.
                spanInfo.text = str.substring(closeIndex == 0 ? 0 : closeIndex + 1, i);
                spanInfo.type = -1;
                configList.add(spanInfo);
                openIndex = i;
            } else if (c == '}') {
                MapElementOCEstimateSpanConfig spanInfo = new MapElementOCEstimateSpanConfig();
                // 标签形如 {type=XX,文本}：类型为两位十进制数，文本从第9位开始
                spanInfo.text = str.substring(openIndex + 9, i);
                // Characters 6 and 7 after the '{' hold the two-digit type. Integer.parseInt
                // throws NumberFormatException if they are not digits.
                spanInfo.type = Integer.parseInt(
                        str.subSequence(openIndex, i).subSequence(6, 8).toString());
                configList.add(spanInfo);
                closeIndex = i;
            }
            // When the string does not end with '}', the text after the last closed tag is added
            // as a trailing plain segment. If no tag has closed, that text starts at index 0.
            if (i == str.length() - 1) {
                if (c != '}') {
                    MapElementOCEstimateSpanConfig sampleSpanInfo = new MapElementOCEstimateSpanConfig();
                    sampleSpanInfo.text = str.substring(closeIndex == 0 ? 0 : closeIndex + 1, str.length());
                    sampleSpanInfo.type = -1;
                    configList.add(sampleSpanInfo);
                }
            }
        }

        StringBuffer sb = new StringBuffer();
        length = configList.size();

        // Each segment's start is increased by the lengths of all earlier segments, and its end is
        // start plus its own length. This places each span where its text lands in sb.
        for (int i = 0; i < length; i++) {
            MapElementOCEstimateSpanConfig spanInfo = configList.get(i);
            sb.append(spanInfo.text);
            for (int j = 0; j < i; j++) {
                spanInfo.start = spanInfo.start + configList.get(j).text.length();
            }
            spanInfo.end = spanInfo.start + spanInfo.text.length();
        }

        SpannableString spannableString = new SpannableString(sb);

        for (MapElementOCEstimateSpanConfig spanInfo : configList) {
            // Plain segments of type -1, and any type not listed here, get no span.
            switch (spanInfo.type) {
                case 1:
                    break;
                case 2:
                    spannableString.setSpan(new StrikethroughSpan(), spanInfo.start, spanInfo.end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case 4:
                    spannableString.setSpan(new ForegroundColorSpan(Color.rgb(41, 179, 149)), spanInfo.start, spanInfo.end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
            }
        }

        textView.setText(spannableString);


    }


    /**
     * Scales the bitmap so its output is about currentScale pixels wide and scaleFactor pixels
     * high. A 100x50 bitmap with 200 and 25 gets factors 2 and 0.5, giving 200x25.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double currentScale, double scaleFactor) {
        float originalWidth = (float) bitmap.getWidth();
        float originalHeight = (float) bitmap.getHeight();
        //缩放比例
        float scaleX = (float) currentScale / originalWidth;
        float scaleY = (float) scaleFactor / originalHeight;
        Matrix matrix = new Matrix();
        //x方向和y方向上要缩放的倍数
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) originalWidth, (int) originalHeight, matrix, true);

    }
}
