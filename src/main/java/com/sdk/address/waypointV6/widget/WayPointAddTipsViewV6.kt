/*
 * Builds a horizontal bar from a fixed padding, a dark background and an inflated layout, then
 * keeps that layout's text view so setText can change the message later, while closeView is left
 * for the caller to attach a close action to.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sdk.address.R

/**
 * The dark guide bubble: one line of text and a close button. It carries RelativeLayout params so
 * a page can place it below its header.
 */
class WayPointAddTipsViewV6 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val textView: TextView
    val closeView: View

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        // In this ARGB string the leading pair is the alpha, so the gray background is partly
        // see-through.
        setBackgroundColor(Color.parseColor("#E6333333"))
        inflate(context, R.layout.way_point_add_tips_view_v6, this)
        textView = findViewById(R.id.way_point_add_way_point_tips)
        closeView = findViewById(R.id.way_point_add_way_point_icon)
        // Set after inflation so a RelativeLayout parent can read placement rules from these
        // params; both sides wrap the content.
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }
}
