package com.didi.express.pulsar.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose text marks its highlighted parts with braces: "about {5} min" shows
 * "about 5 min" with "5" highlighted.
 */
class BraceStyledTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Shows [source] without its braces; each braced part is drawn in [highlightColor] at
     * [sizeScale] times the text size. An unclosed brace is shown as it is.
     */
    fun applyStyledText(source: String?, sizeScale: Float, highlightColor: Int) {
        val text = source ?: ""
        val builder = SpannableStringBuilder()
        var index = 0
        while (index < text.length) {
            val open = text.indexOf('{', index)
            val close = if (open >= 0) text.indexOf('}', open + 1) else -1
            if (open < 0 || close < 0) {
                builder.append(text, index, text.length)
                break
            }
            builder.append(text, index, open)
            val start = builder.length
            builder.append(text, open + 1, close)
            builder.setSpan(ForegroundColorSpan(highlightColor), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(RelativeSizeSpan(sizeScale), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = close + 1
        }
        setText(builder)
    }
}
