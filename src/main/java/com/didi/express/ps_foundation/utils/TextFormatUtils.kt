/*
 * Turns text that marks highlighted parts with curly braces into styled text: the text inside each
 * brace pair gets a foreground color and a placeholder, and the braces themselves are dropped.
 * indexesOf supplies the brace positions. buildHighlightedText pairs the n-th '{' with the n-th
 * '}' and appends the pieces in order through SpanUtils.
 */
package com.didi.express.ps_foundation.utils

import android.graphics.Color
import android.text.SpannableStringBuilder

/**
 * 返回字符串中指定字符出现的所有下标
 */
fun indexesOf(str: String, symbol: Char): List<Int> {
    val list = ArrayList<Int>()
    // Every character is checked once, so an empty string or one without the symbol yields an
    // empty list.
    for (i in str.indices) {
        if (str[i] == symbol) {
            list.add(i)
        }
    }
    return list
}

fun String?.buildHighlightedText(): SpannableStringBuilder {
    if (this == null || this.isEmpty()) return SpannableStringBuilder("")
    return try {
        val startSymbolList = indexesOf(this, '{')
        val endSymbolList = indexesOf(this, '}')
        // Pairs are matched by count only. For example, "a{b" has one '{' and no '}', so the plain
        // text comes back.
        if (startSymbolList.isEmpty() || startSymbolList.size != endSymbolList.size) {
            //没有花括号，或者花括号不成对时，直接返回原文
            return SpannableStringBuilder(this)
        } else {
            //解析到至少一组花括号
            if (startSymbolList.size == 1) {
                return SpanUtils.from(this.substring(0, this.indexOf("{")))//第一段常量字符串
                    .append(this.substring(this.indexOf("{") + 1, this.indexOf("}")))//花括号中间的高亮部分
                    .setForegroundColor(Color.parseColor("#ffFF6435"))
                    .placeholder(1.3f)
                    .append(this.substring(this.indexOf("}") + 1, this.length))//第二段常量字符串
                    .build()
            } else {
                // For "Pay {5} now {2} min", starts are [4, 12] and ends are [6, 14]. This
                // produces "Pay ", highlighted "5", " now ", highlighted "2" and " min".
                val spanUtil =
                    SpanUtils.from(this.substring(0, startSymbolList[0]))//第一段常量字符串
                startSymbolList.forEachIndexed { index, _ ->
                    spanUtil
                        .append(
                            this.substring(
                                startSymbolList[index] + 1,//+1为了去掉'{'这个字符
                                endSymbolList[index]
                            )
                        )//花括号中间的高亮部分
                        .setForegroundColor(Color.parseColor("#ffFF6435"))
                        .placeholder(1.3f)
                    // The plain gap between this pair's '}' and the next '{' is added only when a
                    // next pair exists.
                    if (index < startSymbolList.size - 1) {
                        spanUtil.append(
                            this.substring(
                                endSymbolList[index] + 1,//+1为了去掉'}'这个字符
                                startSymbolList[index + 1]
                            )
                        )
                    }
                }
                if ((endSymbolList[endSymbolList.size - 1]) != this.length) {
                    spanUtil.append(
                        this.substring(
                            endSymbolList[endSymbolList.size - 1] + 1,//+1为了去掉'}'这个字符
                            this.length
                        )
                    )//最后一段常量字符串
                }

                val string = spanUtil.build()
                return string
            }

        }
    } catch (e: Exception) {
        // Braces in the wrong order, such as "}a{", make substring throw because the start index
        // passes the end index. The raw text is returned instead.
        SpannableStringBuilder(this)
    }
}
