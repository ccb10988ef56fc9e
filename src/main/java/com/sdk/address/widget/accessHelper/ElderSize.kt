package com.sdk.address.widget.accessHelper

import android.view.View

/**
 * Enlarges an icon view along with the system font scale (large-text mode), so icons keep pace
 * with the text beside them. A scale of 1 or less, or a view without a fixed size, is left alone.
 */
fun adaptElderSize(view: View?, fontScale: Float) {
    if (view == null || fontScale <= 1f) {
        return
    }
    val params = view.layoutParams ?: return
    if (params.width > 0) {
        params.width = (params.width * fontScale).toInt()
    }
    if (params.height > 0) {
        params.height = (params.height * fontScale).toInt()
    }
    view.layoutParams = params
}
