/*
 * Lets floating children be dragged across a layer that otherwise lets touches through.
 * dispatchTouchEvent gives up a gesture whose down lands outside every registered child.
 * onInterceptTouchEvent records the touched child and takes the gesture once it moves past the
 * touch slop. onTouchEvent then moves the child by translation, clamped to the layout when
 * allowCheckBorder is set, and on release can animate it to the nearer side edge. dragging, down
 * and last positions, and moved are shared across one gesture.
 */
package com.didi.express.pulsar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import com.didi.express.pulsar.R
import kotlin.math.abs

/**
 * A layer over the page that holds floating children the user can drag. Touches that start outside
 * a drag child fall through to the views below. allowCheckBorder keeps a dragged child inside this
 * layout; allowStickyBorder moves it to the nearer side edge when the finger lifts.
 */
class FreightFloatDragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * When true, interception stops, so children get their touches and are never dragged by the
     * layout.
     */
    var disableDrag: Boolean = false

    private var allowCheckBorder = true
    private var allowStickyBorder = false
    /**
     * Only views added through addDragChildWithParams can be dragged; ordinary children never
     * start a drag.
     */
    private val dragChildren = ArrayList<View>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * The child under the current gesture's down, or null; it is cleared on up or cancel.
     */
    private var dragging: View? = null
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FreightFloatDragLayout, defStyle, 0)
        try {
            allowCheckBorder = typedArray.getBoolean(R.styleable.FreightFloatDragLayout_allowCheckBorder, true)
            allowStickyBorder = typedArray.getBoolean(R.styleable.FreightFloatDragLayout_allowStickyBorder, false)
        } finally {
            typedArray.recycle()
        }
    }

    fun addDragChildWithParams(child: View, params: LayoutParams) {
        dragChildren.add(child)
        addView(child, params)
    }

    /**
     * lastOrNull makes the most recently added child win where two overlap. Bounds include
     * translation so a dragged child is hit where it is drawn, and children removed from this
     * layout are ignored.
     */
    private fun findDragChild(x: Float, y: Float): View? = dragChildren.lastOrNull {
        it.visibility == View.VISIBLE && it.parent === this &&
            x >= it.left + it.translationX && x < it.right + it.translationX &&
            y >= it.top + it.translationY && y < it.bottom + it.translationY
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning false on the down means the rest of that gesture is not sent here either.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && findDragChild(ev.x, ev.y) == null) {
            // Not on a floating child: let the page below have it.
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (disableDrag) {
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Recorded on every down even when a child consumes it, so a later move can be
                // stolen.
                dragging = findDragChild(ev.x, ev.y)
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                lastY = ev.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Stealing starts only past the touch slop, so a tap still reaches the child's
                // click handling.
                if (dragging != null && (abs(ev.x - downX) > touchSlop || abs(ev.y - downY) > touchSlop)) {
                    moved = true
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a drag child the event is not handled; otherwise the rest of the gesture is
        // consumed.
        val child = dragging ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Also covers a child that did not consume the down, where moves arrive here
                // without interception.
                if (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop) moved = true
                moveBy(child, event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only a real drag sticks to an edge, so a tap leaves the child where it is.
                if (moved && allowStickyBorder) {
                    stickToBorder(child)
                }
                dragging = null
            }
        }
        return true
    }

    private fun moveBy(child: View, dx: Float, dy: Float) {
        var tx = child.translationX + dx
        var ty = child.translationY + dy
        if (allowCheckBorder) {
            // The range keeps the child's edges within 0 and the layout's width. For example, with
            // a width of 1080 and a child at left 900 and right 1000, tx lies in -900..80. For a
            // child wider than the layout, the upper bound is raised to the lower one so the range
            // never inverts.
            tx = tx.coerceIn(-child.left.toFloat(), (width - child.right).toFloat().coerceAtLeast(-child.left.toFloat()))
            ty = ty.coerceIn(-child.top.toFloat(), (height - child.bottom).toFloat().coerceAtLeast(-child.top.toFloat()))
        }
        child.translationX = tx
        child.translationY = ty
    }

    private fun stickToBorder(child: View) {
        val center = child.left + child.translationX + child.width / 2f
        // Only x moves, over 200 ms. For example, with a width of 1080 and a child at left 0,
        // right 100 and translation 300, the centre is 350, which is under 540, so the target is 0
        // and the child returns to the left edge.
        val target = if (center < width / 2f) -child.left.toFloat() else (width - child.right).toFloat()
        child.animate().translationX(target).setDuration(200).start()
    }
}
