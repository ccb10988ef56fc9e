/*
 * Stateless helpers for the views. They convert dp to pixels and read the screen size from the
 * display metrics. They also parse colours with fallbacks, load images through Glide after a
 * GlideUtils check, build rounded backgrounds, turn brace markup into HTML spans, scan buttons for
 * the report action and set margins on views that carry margin params.
 */
package com.didi.sdk.safetyguard.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzButton;

import java.util.List;

/**
 * Screen measures, margins, colours and images of the safety guard views.
 */
public final class UiUtil {

    private UiUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5 = 28
        // px, where plain truncation would give 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The colour the server gave, or the fallback colour resource when it is missing or malformed.
     */
    public static int transformColor(Context context, String color, int defaultColorRes) {
        try {
            // Any exception from parsing, whether the value is malformed or missing, falls back to
            // the colour resource.
            return Color.parseColor(color);
        } catch (Exception e) {
            return ContextCompat.getColor(context, defaultColorRes);
        }
    }

    /**
     * A missing or malformed colour leaves the text colour as it is.
     */
    public static void setTextColor(TextView view, String color) {
        // Empty colours return early without parsing, so they are never logged.
        if (view == null || TextUtils.isEmpty(color)) {
            return;
        }
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            SgLog.e("UiUtil", "bad color " + color);
        }
    }

    public static void setImg(Context context, ImageView view, String url, Drawable placeholder, Drawable error) {
        // A null view, or a context whose activity is finishing or destroyed, skips the load
        // entirely; the placeholder and error drawables are then not applied either.
        if (view == null || !GlideUtils.Companion.isValidContext(context)) {
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(view);
    }

    /**
     * A rounded background: corner radius and stroke width in dp.
     */
    public static void setGradientDrawable(View view, int radiusDp, int strokeColor, int strokeWidthDp, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp2px(view.getContext(), radiusDp));
        drawable.setStroke(dp2px(view.getContext(), strokeWidthDp), strokeColor);
        drawable.setColor(fillColor);
        view.setBackground(drawable);
    }

    /**
     * The parts of text in braces, e.g. "checked {3} items", in the given colour (and bold).
     */
    public static Spanned getHtmlFormat(String text, String color, boolean bold) {
        // braces escapes the text first, so HTML in server text shows literally. It then turns
        // each opening brace into the font tag (plus the bold tag) and each closing brace into the
        // matching close tags. For example, "{3}" becomes 3 in the given colour.
        String open = "<font color='" + color + "'>" + (bold ? "<b>" : "");
        String close = (bold ? "</b>" : "") + "</font>";
        return Html.fromHtml(braces(text, open, close), Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The parts of text in braces, e.g. "3{/5}", made smaller by the given number of steps.
     */
    public static Spanned getHtmlFormatForSmall(String text, int steps) {
        StringBuilder open = new StringBuilder();
        StringBuilder close = new StringBuilder();
        // Each step nests one more small tag, so 2 steps around "{/5}" render "/5" two sizes down.
        // With 0 steps the size is unchanged, but the braces are still removed.
        for (int i = 0; i < steps; i++) {
            open.append("<small>");
            close.append("</small>");
        }
        return Html.fromHtml(braces(text, open.toString(), close.toString()), Html.FROM_HTML_MODE_LEGACY);
    }

    private static String braces(String text, String open, String close) {
        // A null text yields an empty string, so both formatting methods return an empty span
        // instead of failing.
        if (text == null) {
            return "";
        }
        // Escaping runs before the replacement so that the tags added here are not escaped
        // themselves.
        return TextUtils.htmlEncode(text).replace("{", open).replace("}", close);
    }

    /**
     * 1 when one of the buttons opens the passenger report, else 0.
     */
    public static int containSafeReport(List<NzButton> buttons) {
        // A null list counts as having no report button, and null entries in the list are skipped.
        if (buttons == null) {
            return 0;
        }
        for (NzButton button : buttons) {
            // The first match returns 1 at once, so the result is a 0/1 flag, not a count.
            if (button != null && "passenger_report".equals(button.clickAction)) {
                return 1;
            }
        }
        return 0;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Each margin setter changes only views whose layout params carry margins and does nothing
        // otherwise. setLayoutParams is called again so the new margins apply in the next layout
        // pass.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    public static void setMarginsLeft(View view, int left) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = left;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginsTop(View view, int top) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = top;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginStart(View view, int start) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(start);
            view.setLayoutParams(params);
        }
    }

    public static void setMarginEnd(View view, int end) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginEnd(end);
            view.setLayoutParams(params);
        }
    }
}
