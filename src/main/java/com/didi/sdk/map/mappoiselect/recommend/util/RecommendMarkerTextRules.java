package com.didi.sdk.map.mappoiselect.recommend.util;

import android.text.TextUtils;

/** Line breaking of a recommended point's name under its marker. */
public class RecommendMarkerTextRules {
    /** Characters on one line of a name. */
    private static final int LINE_LENGTH = 8;
    private static final int MAX_LINES = 2;
    private static final String ELLIPSIS = "...";

    /**
     * Breaks the name into at most two lines of LINE_LENGTH characters; a longer name is cut with
     * an ellipsis. breakCount[0] receives the number of lines.
     */
    public static String rule(String text, int[] breakCount) {
        if (TextUtils.isEmpty(text)) {
            if (breakCount != null && breakCount.length > 0) {
                breakCount[0] = 0;
            }
            return text == null ? "" : text;
        }
        String name = text.trim();
        StringBuilder sb = new StringBuilder();
        int lines = 0;
        int index = 0;
        while (index < name.length() && lines < MAX_LINES) {
            int end = Math.min(name.length(), index + LINE_LENGTH);
            if (lines > 0) {
                sb.append('\n');
            }
            if (lines == MAX_LINES - 1 && end < name.length()) {
                sb.append(name, index, Math.max(index, end - 1)).append(ELLIPSIS);
            } else {
                sb.append(name, index, end);
            }
            lines++;
            index = end;
        }
        if (breakCount != null && breakCount.length > 0) {
            breakCount[0] = lines;
        }
        return sb.toString();
    }

    /**
     * For the folded layout: null for an empty name; {name, "y"} when it fits on one line at its
     * natural width; {name} when it needs the fixed-width wrapping.
     */
    public static String[] breakLine(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String name = text.trim();
        if (name.length() <= LINE_LENGTH) {
            return new String[]{name, "y"};
        }
        return new String[]{name};
    }
}
