package com.didi.sdk.safetyguard.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Glide may only load into views whose activity is still alive.
 */
class GlideUtils {
    companion object {
        fun isValidContext(context: Context?): Boolean {
            var c = context ?: return false
            while (c !is Activity && c is ContextWrapper && c.baseContext != null && c.baseContext !== c) {
                c = c.baseContext
            }
            return c !is Activity || (!c.isFinishing && !c.isDestroyed)
        }
    }
}
