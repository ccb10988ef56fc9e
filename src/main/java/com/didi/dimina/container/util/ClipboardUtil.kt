/*
 * Copies plain text to the system clipboard.
 */
package com.didi.dimina.container.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class ClipboardUtil {
    companion object {

        /**
         * 复制内容到剪贴板
         */
        @JvmStatic
        fun copyToClipboard(
            ctx: Context,
            text: String?
        ) {
            // A null text leaves the clipboard unchanged; otherwise the text becomes the primary
            // clip with a null label.
            if (text != null) {
                val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(null, text)
                clipboard.setPrimaryClip(clip)
            }
        }
    }

}
