/*
 * Kotlin helpers over the application context from ContextUtils, plus setters that change a view's
 * top or right margin only when its layout params carry margins.
 */
package com.didi.sdk.util

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Small Kotlin-side helpers.
 */
object KotlinUtils {

    @JvmStatic
    fun getApplicationContext(): Context = ContextUtils.getApplicationContext()

    /** dp to px with the application's density. */
    @JvmStatic
    fun dp2px(dp: Number): Int =
        (dp.toFloat() * getApplicationContext().resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun setMarginTop(view: View, px: Int) {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.topMargin = px
        // Setting the params again makes the view request a layout, so the new margin is applied.
        view.layoutParams = lp
    }

    @JvmStatic
    fun setMarginRight(view: View, px: Int) {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.rightMargin = px
        view.layoutParams = lp
    }
}
