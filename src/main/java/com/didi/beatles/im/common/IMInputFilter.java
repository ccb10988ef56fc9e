package com.didi.beatles.im.common;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class IMInputFilter implements InputFilter {
    private int maxLen = 0;

    public IMInputFilter(int maxLen) {
        this.maxLen = maxLen;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return filterIM(source, start, end, dest, dstart, dend);
    }

    public void setMaxLength(int maxLength) {
        this.maxLen = maxLength;
    }

    private CharSequence filterIM(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int destSize = 0;
        int sourceSize = 0;
        CharSequence destString = TextUtils.concat(dest.subSequence(0, dstart), dest.subSequence(dend, dest.length()));
        int i = 0;
        // Width is counted for the text before dstart and after dend, which both remain after the edit.
        while (destSize <= maxLen && i < destString.length()) {
            destSize += getCharSize(destString.charAt(i));
            i++;
        }

        if (destSize > maxLen) {
            return ""; //Already over the max, don't allow any more.
        }

        i = 0;
        while ((sourceSize + destSize) <= maxLen && i < source.length()) {
            sourceSize += getCharSize(source.charAt(i));
            i++;
        }

        // The loop exits after adding the character that overflowed, so step back past it. With
        // maxLen 3, dest "ab" and source "中x", i ends at 0.
        if ((sourceSize + destSize) > maxLen) {
            i--;
        }

        // Returning null makes Android accept the source unchanged.
        if (i == end) {
            return null; //Inputed text is less than max.
        }

        //Return a substring of the input based on the remaining characters left
        return source.subSequence(0, i);
    }

    /**
     * Characters below 128 count as 1 and all others as 2, so maxLen 4 allows "ab" plus one
     * non-ASCII character.
     */
    private int getCharSize(char c) {
        return (c < 128) ? 1 : 2;
    }
}
