/*
 * Removes brace markers from text and colours the characters each pair enclosed; both public entry
 * points use the same braces.
 */
package com.didi.beatles.im.access.card;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Turns card text with marked parts ({...}) into text whose marked parts stand out.
 */
public class HighlightHelper {
    private static final int HIGHLIGHT = Color.parseColor("#FFFC9153");

    public static SpannableString processHighlight(String text) {
        return process(text, '{', '}');
    }

    public static SpannableString processIMHighlight(String text) {
        return process(text, '{', '}');
    }

    private static SpannableString process(String text, char open, char close) {
        // A null text gives an empty result rather than failing.
        if (text == null) {
            return new SpannableString("");
        }
        StringBuilder plain = new StringBuilder();
        java.util.List<int[]> ranges = new java.util.ArrayList<>();
        // -1 while outside a marked part, otherwise the index in plain where the part began.
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A second open brace inside a part, or a close brace outside one, falls through and
            // is kept as ordinary text.
            if (c == open && start < 0) {
                start = plain.length();
            } else if (c == close && start >= 0) {
                // Offsets are in plain, not text, so "a{bc}d" gives "abcd" with [1,3] coloured; an
                // unclosed part stays uncoloured.
                ranges.add(new int[]{start, plain.length()});
                start = -1;
            } else {
                plain.append(c);
            }
        }
        SpannableString result = new SpannableString(plain);
        for (int[] r : ranges) {
            result.setSpan(new ForegroundColorSpan(HIGHLIGHT), r[0], r[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
