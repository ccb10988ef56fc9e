package com.sdk.address.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A button container that floats over the row: a RelativeLayout drawn with a small shadow.
 */
class ShadowRelativeLayout2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        elevation = 2 * resources.displayMetrics.density
    }
}
