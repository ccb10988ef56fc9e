/*
 * Static page-level error view that only inflates its layout into itself and exposes no state or
 * behavior of its own.
 */
package com.didi.casper.core.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.didi.casper.core.R

class CAPageErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.ca_layout_page_error_view, this)
    }
}
