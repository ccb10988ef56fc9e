/*
 * Provides view helpers for card rendering: a debug badge added to a ViewGroup, an error text view
 * that shows a card model's id, template URL and engine name, a drag touch listener, and a click
 * listener that drops clicks while CACasperUtils reports throttling. The helpers share no state
 * with each other. Each drag listener keeps its own last pointer position, press time and drag
 * flag, and these persist between gestures on that view.
 */
package com.didi.casper.core.util

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import com.didi.casper.core.R
import com.didi.casper.core.base.util.dpToPxWithContext
import com.didi.casper.core.base.util.isDebuggable
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.config.CACasperConfigKt.isDebugShowViewTag

/**
 * Adds a small debug tag view when the app is debuggable and view tags are enabled.
 */
fun ViewGroup?.addDebugTextView(message: String?) {
    if (!isDebuggable(this?.context)) {
        return
    }
    if (!isDebugShowViewTag()) {
        return
    }
    if (this == null) {
        return
    }

    val textView = TextView(this.context)

    // A null message becomes the text "null", because Any?.toString() is used.
    textView.text = message.toString()
    textView.textSize = 12f
    textView.gravity = Gravity.CENTER
    textView.setBackgroundColor(textView.context.resources.getColor(R.color.ca_default_debug_tag_background_color))
    textView.setTextColor(textView.context.resources.getColor(R.color.ca_default_debug_tag_text_color))

    // The size is 20 dp converted to pixels, but the margins below are 20 raw pixels, so on a
    // denser screen the badge is larger than its offset from the parent's top-left corner.
    val layoutParams = ViewGroup.MarginLayoutParams(
        20f.dpToPxWithContext(textView.context),
        20f.dpToPxWithContext(textView.context),
    )
    layoutParams.topMargin = 20
    layoutParams.leftMargin = 20

    textView.layoutParams = layoutParams
    this.addView(textView)
}

internal fun createErrorView(context: Context?, model: CACasperCardModel): View? {
    if (context == null) {
        return null
    }
    val errorTextView = CARenderErrorView(context)
    errorTextView.text = "id: ${model.cardId}\n tpl: ${model.cardUrl} \n engineName: ${model.engineName}"
    // The padding is in raw pixels, not dp.
    errorTextView.setPadding(20, 20, 20, 20)
    return errorTextView.apply {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}

/**
 * This replaces any touch listener already set on the view. listener gets the pointer's raw screen
 * position minus half the view's size on every move event.
 */
internal fun View.enableDragging(listener: ((Int, Int) -> Unit)?) {
    this.setOnTouchListener(object : View.OnTouchListener {
        private var lastX: Int = 0
        private var lastY: Int = 0
        private var downTime: Long = 0
        private var drag: Boolean = false

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (v == null || event == null) {
                return false
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw coordinates are screen-based, so deltas stay correct while the view
                    // itself moves under the finger.
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    downTime = System.currentTimeMillis()
                    drag = false
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX.toInt() - lastX
                    val dy = event.rawY.toInt() - lastY

                    // All four bounds shift by the pointer delta. For example, left 100 and right
                    // 200 with dx -150 give l -50. The clamp below turns that into l 0 and r 100,
                    // which keeps the width.
                    var l = v.left + dx
                    var r = v.right + dx
                    var t = v.top + dy
                    var b = v.bottom + dy

                    // Only the left and top edges are clamped, so the view can still be dragged
                    // past the parent's right or bottom edge.
                    if (l < 0) {
                        l = 0
                        r = l + v.width
                    }

                    if (t < 0) {
                        t = 0
                        b = t + v.height
                    }

                    // The position is set through layout() and not through layout params, so a
                    // later layout pass of the parent can move the view back.
                    v.layout(l, t, r, b)

                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()

                    // For example, a pointer at raw (300, 500) on a 100x60 view reports (250,
                    // 470).
                    listener?.invoke(lastX - v.width / 2, lastY - v.height / 2)
                }

                MotionEvent.ACTION_UP -> {
                    // Only UP can return true. A press held at least the tap timeout consumes UP,
                    // so the view's own click handling does not run; shorter presses fall through
                    // and can still click.
                    val wasDragged = System.currentTimeMillis() - downTime >= ViewConfiguration.getTapTimeout()
                    drag = wasDragged
                }
            }
            return drag
        }
    })
}

/**
 * 防抖点击事件
 */
internal fun View.setOnSafeClickListener(block: View.() -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // When throttling is reported, the click is dropped; otherwise block runs with the
            // view as its receiver.
            if (CACasperUtils.INSTANCE.isThrottled()) {
                return
            }
            block()
        }
    })
}
