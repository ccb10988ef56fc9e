package com.didi.beatles.im.utils

import android.content.res.Resources

/**
 * Converts dp to pixels with the screen's density.
 */
fun dp2px(dp: Number): Int {
    return (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
