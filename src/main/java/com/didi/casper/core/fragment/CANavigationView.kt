/*
 * Top navigation bar that inflates its layout, pads its top by the offset from getContentTop, and
 * lets callers set the back action, background and title color from strings, and the visibility of
 * itself and its separator. Color strings go through Color.parseColor inside runCatching, so empty
 * or unparsable values leave the current color unchanged.
 */
package com.didi.casper.core.fragment

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.casper.core.R
import com.didi.casper.core.base.util.getContentTop
import com.didi.casper.core.util.CACasperUtils

class CANavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private var backButton: ImageView? = null
    private var separatorLine: View? = null
    private var titleView: TextView? = null

    init {
        View.inflate(context, R.layout.ca_layout_navigation_view, this)
        setPadding(0, context.getContentTop(), 0, 0)
        backButton = findViewById(R.id.back_button)
        separatorLine = findViewById(R.id.separator_line_view)
        titleView = findViewById(R.id.title)
    }

    fun setBackClickListener(listener: View.OnClickListener?) {
       backButton?.let { v ->
            v.setOnClickListener {
                // Clicks for which isThrottled returns true are dropped before reaching the
                // listener.
                if (CACasperUtils.INSTANCE.isThrottled()) {
                    return@setOnClickListener
                }
                // The listener receives the back button itself as the clicked view.
                listener?.onClick(v)
            }
        }
    }

    fun setNavigationBarBackgroundColor(color: String?) {
        if (color.isNullOrEmpty()) {
            return
        }
        kotlin.runCatching {
            Color.parseColor(color)
        }.onSuccess { c ->
            setBackgroundColor(c)
        }
    }

    fun setNavigationBarHidden(hidden: Boolean = false) {
        visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun setSeparatorSingleLineHidden(hidden: Boolean) {
        separatorLine?.let { it.visibility = if (hidden) View.GONE else View.VISIBLE }
    }

    fun setTitleOptions(options: Map<String, Any>?) {
        // The title is always reset, to an empty string when options or its title entry is
        // missing, before the color is checked.
        titleView?.let { it.text = options?.get("title")?.toString() ?: "" }

        val color = options?.get("color") as? String
        if (color.isNullOrEmpty()) {
            return
        }
        kotlin.runCatching {
            Color.parseColor(color)
        }.onSuccess { c ->
            titleView?.setTextColor(c)
        }
    }
}
