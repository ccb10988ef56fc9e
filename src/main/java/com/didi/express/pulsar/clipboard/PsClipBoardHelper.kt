/*
 * Gates clipboard reads behind an on/off flag kept in private shared preferences of the
 * application context. setClipEnabled writes the flag, clipState reads it, and getClipItem checks
 * clipState before querying the clipboard service.
 */
package com.didi.express.pulsar.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.didi.express.ps_foundation.core.PulsarContext

object PsClipBoardHelper {
    const val STATE_OK = 0
    const val STATE_NOT_READY = -1
    const val STATE_DISABLED = -2
    const val STATE_NO_CONTEXT = -3
    const val STATE_NO_SERVICE = -4
    const val PREFS_NAME = "ut_clipboard_sp"
    const val KEY_CLIP_STATE = "key_clip_state"

    /**
     * Gives only -2 (STATE_DISABLED) or 0 (STATE_OK) and no other state value.
     */
    val clipState: Int
        get() = if (!isClipEnabled) {
            -2
        } else 0

    fun getClipPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            "ut_clipboard_sp",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Defaults to true, so reads count as enabled until a false value is stored.
     */
    val isClipEnabled: Boolean
        get() = getClipPrefs(PulsarContext.getAppContext()).getBoolean("key_clip_state", true)

    /**
     * The item is null when the state is non-zero, the context is null or there is no primary
     * clip.
     */
    fun getClipItem(context: Context?): Pair<Int, ClipData.Item?> {
        val state = clipState
        if (state != 0) {
            return Pair(state, null)
        }

        val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val item = clipboardManager?.getPrimaryClip()?.getItemAt(0)

        return Pair(0, item)
    }

    fun clearClipboard(context: Context) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

        // Above API 28 the clip is cleared directly; older devices overwrite it with an empty
        // plain-text clip.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            clipboardManager?.clearPrimaryClip()
        } else if (clipboardManager != null) {
            val clipdata = ClipData.newPlainText("", "")
            clipboardManager.setPrimaryClip(clipdata)
        }
    }

    fun setClipEnabled(bId: String, enable: Boolean) {
        // apply() updates the in-memory value at once, so the next isClipEnabled read sees it.
        getClipPrefs(PulsarContext.getAppContext()).edit().putBoolean(KEY_CLIP_STATE, enable).apply()
    }
}
