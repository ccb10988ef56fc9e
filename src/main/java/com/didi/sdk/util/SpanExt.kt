package com.didi.sdk.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * Styled text from light markup: parts in braces, as in "about {12} min", are shown bold and the
 * braces dropped. Null gives "".
 */
fun String?.getMultiPropertySpan(): CharSequence {
    if (this == null) return ""
    val out = SpannableStringBuilder()
    var i = 0
    while (i < length) {
        val open = indexOf('{', i)
        val close = if (open >= 0) indexOf('}', open + 1) else -1
        if (open < 0 || close < 0) {
            out.append(substring(i))
            break
        }
        out.append(substring(i, open))
        val start = out.length
        out.append(substring(open + 1, close))
        out.setSpan(StyleSpan(Typeface.BOLD), start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        i = close + 1
    }
    return out
}
