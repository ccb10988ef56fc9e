package com.sdk.address.address.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A bottom card the user can drag between two rest states: 0 fully shown, 1 half shown (slid down
 * by half its height). The panel offset and extra height add space the half state keeps visible.
 * Listeners hear the slide percent while dragging and the state the card settles in.
 */
class ScrollableLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface SlideListener {
        /** 0 when fully shown, 1 when at the half state. */
        fun onSlide(percent: Float)

        fun onStateChanged(scrollY: Int, state: Int)

        fun onScroll(scrollY: Float, input: Float, state: Int)
    }

    private val listeners = ArrayList<SlideListener>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var panelState = 0
    private var panelOffset = 0
    private var extraHeight = 0
    private var downY = 0f
    private var startTranslation = 0f
    private var dragging = false

    fun addSlideListener(listener: SlideListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /** How far the card slides down at the half state. */
    private fun halfDistance(): Float = ((measuredHeight / 2) - panelOffset - extraHeight).coerceAtLeast(0).toFloat()

    fun setPanelOffset(offset: Int) {
        panelOffset = offset
        applyState(panelState)
    }

    fun setExtraHeight(height: Int) {
        extraHeight = height
        applyState(panelState)
    }

    fun setPanelState(state: Int) {
        applyState(if (state == 1) 1 else 0)
        listeners.forEach { it.onStateChanged(translationY.toInt(), panelState) }
    }

    fun reset() {
        setPanelState(0)
    }

    fun resetScroll() {
        reset()
    }

    private fun applyState(state: Int) {
        panelState = state
        translationY = if (state == 1) halfDistance() else 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
                startTranslation = translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.rawY - downY) > touchSlop) {
                dragging = true
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                startTranslation = translationY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - downY
                val half = halfDistance()
                translationY = (startTranslation + dy).coerceIn(0f, half)
                val percent = if (half == 0f) 0f else translationY / half
                listeners.forEach {
                    it.onScroll(translationY, dy, panelState)
                    it.onSlide(percent)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                setPanelState(if (translationY > halfDistance() / 2) 1 else 0)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
