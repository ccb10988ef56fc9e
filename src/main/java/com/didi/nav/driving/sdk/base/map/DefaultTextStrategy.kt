/*
 * Rewrites map label text so that it fits on two lines. Texts shorter than 8 characters are
 * returned unchanged, texts of 8 to 14 characters get one line break, and longer texts keep only
 * their first and last six characters.
 */
package com.didi.nav.driving.sdk.base.map

class DefaultTextStrategy : ITextStrategy {

    private val openBrackets = charArrayOf('(', '[', '（')
    private val closeBrackets = charArrayOf(')', ']', '）')

    private fun containsChar(chars: CharArray, char: Char): Boolean {
        for (maxChar in chars) {
            if (char == maxChar) {
                return true
            }
        }
        return false
    }

    override fun transform(text: String): String {
        return abbreviate(text)
    }

    // Long texts are shortened to head and tail, medium texts are split into two lines
    // without separating a bracket from its neighbouring character.
    private fun abbreviate(text: String): String {
        var result = text
        val textLen = result.length
        // A 16-character text such as ABCDEFGHIJKLMNOP becomes "ABCDEF...", then a line break,
        // then "...KLMNOP".
        if (textLen > 14) {
            val front = result.substring(0, 6)
            val tail = result.substring(textLen - 6, textLen)
            result = "$front...\n...$tail"
        } else if (textLen >= 8) {
            // For lengths 11 to 14 the break goes after 7 characters. An open bracket at index 6
            // moves the break to 6, so the bracket starts the second line, and a close bracket at
            // index 7 moves it to 8, so the bracket stays on the first line.
            if (textLen > 10) {
                if (isOpenBracket(result[6])) {
                    result = splitLine(result, 6)
                } else if (isCloseBracket(result[7])) {
                    result = splitLine(result, 8)
                } else {
                    result = splitLine(result, 7)
                }
            } else if (isOpenBracket(result[5])) {
                if (isCloseBracket(result[7])) {
                    if (textLen != 8) {
                        result = splitLine(result, 8)
                    }
                } else {
                    result = splitLine(result, 7)
                }
            } else if (isCloseBracket(result[6])) {
                result = splitLine(result, 7)
            } else {
                result = splitLine(result, 6)
            }
        }
        return result
    }

    private fun splitLine(text: String, index: Int): String {
        return text.substring(0, index) + "\n" + text.substring(index, text.length)
    }

    private fun isOpenBracket(text: Char): Boolean {
        return containsChar(openBrackets, text)
    }

    private fun isCloseBracket(text: Char): Boolean {
        return containsChar(closeBrackets, text)
    }
}
