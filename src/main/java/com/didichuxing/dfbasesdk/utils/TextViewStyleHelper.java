/*
 * Collects parts of one text and paints every occurrence of them in a single colour when into
 * runs. Each with call makes a fresh helper, and select and textColor only record state, so their
 * order does not matter before into.
 */
package com.didichuxing.dfbasesdk.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours parts of a text: with(...) takes the text, select(...) marks every place a part occurs,
 * textColor(...) gives the marked parts their colour and into(...) shows the result.
 */
public class TextViewStyleHelper {
    public final Context context;
    public final String text;
    public final List<String> selected = new ArrayList<>();
    /**
     * Stays 0 until textColor is called; the last call sets the colour for all parts.
     */
    public int color;

    public TextViewStyleHelper(Context context, String text) {
        this.context = context;
        // A null text becomes empty, so into shows an empty string instead of failing.
        this.text = text == null ? "" : text;
    }

    public static TextViewStyleHelper with(Context context, String text) {
        return new TextViewStyleHelper(context, text);
    }

    public TextViewStyleHelper select(String part) {
        // Empty parts are dropped because indexOf with an empty part returns the same position
        // every time, so the loop in into would never advance.
        if (!TextUtils.isEmpty(part)) {
            selected.add(part);
        }
        return this;
    }

    public TextViewStyleHelper textColor(int color) {
        this.color = color;
        return this;
    }

    public void into(TextView view) {
        SpannableString span = new SpannableString(text);
        for (String part : selected) {
            int from = text.indexOf(part);
            while (from >= 0) {
                span.setSpan(new ForegroundColorSpan(color), from, from + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so matches never overlap. In "abab" the part
                // "ab" colours 0-2 and 2-4, while in "aaa" the part "aa" colours only 0-2.
                from = text.indexOf(part, from + part.length());
            }
        }
        view.setText(span);
    }
}
