/*
 * Reformats a label text for the map by breaking it over two lines or shortening it. Texts of 15
 * or more characters keep only the first and last six around ellipses. Texts of 8 to 14 characters
 * get one newline near the middle, moved by a character so that an opening bracket starts the
 * second line or a closing bracket ends the first. Shorter texts are returned unchanged.
 */
package com.sdk.address.address.confirm.search.page.map

class DefaultTextStrategy : ITextStrategy {
    override fun apply(text: String): String {
        return truncateMiddle(text)
    }

    private val leftBrackets = charArrayOf('(', '[', '（')
    private val rightBrackets = charArrayOf(')', ']', '）')

    private fun containsChar(chars: CharArray, char: Char): Boolean {
        for (c in chars) {
            if (char == c) {
                return true
            }
        }
        return false
    }

    /**
     * index must lie within 0..text.length, or substring throws.
     */
    private fun insertNewline(text: String, index: Int): String {
        val start: String = text.substring(0, index)
        val end: String = text.substring(index, text.length)
        return "$start\n$end"
    }

    private fun isRightBracket(char: Char): Boolean {
        return containsChar(rightBrackets, char)
    }

    private fun isLeftBracket(char: Char): Boolean {
        return containsChar(leftBrackets, char)
    }

    /**
     * Only lengths 8 and up are read by index, so text[5], text[6] and text[7] always exist.
     */
    private fun truncateMiddle(text: String): String {
        val length = text.length
        // For 16 characters such as "abcdefghijklmnop" this returns "abcdef...\n...klmnop".
        if (length > 14) {
            val start = text.substring(0, 6)
            val end = text.substring(length - 6, length)
            return "$start...\n...$end"
        } else if (length >= 8) {
            // With 11 to 14 characters the split is near 7: at 6 if an opening bracket is there,
            // at 8 if a closing bracket sits at index 7, else at 7.
            if (length > 10) {
                if (isLeftBracket(text[6])) {
                    return insertNewline(text, 6)
                } else if (isRightBracket(text[7])) {
                    return insertNewline(text, 8)
                } else {
                    return insertNewline(text, 7)
                }
            } else if (isLeftBracket(text[5])) {
                return if (isRightBracket(text[7])) {
                    // With exactly 8 characters a split at 8 would leave an empty second line, so
                    // the text stays as is.
                    if (length != 8) insertNewline(text, 8) else text
                } else {
                    insertNewline(text, 7)
                }
            } else if (isRightBracket(text[6])) {
                return insertNewline(text, 7)
            } else {
                return insertNewline(text, 6)
            }
        }
        return text
    }
}
