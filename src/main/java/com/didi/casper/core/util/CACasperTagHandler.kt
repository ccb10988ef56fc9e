/*
 * Draws a draggable icon over a host ViewGroup and lets the user move it by touch. The host calls
 * draw during its drawing pass, onTouchEvent to start or end a drag, and onTouchMove for move
 * events. The x/y position is state shared by these calls: draw reads it, and onTouchMove updates
 * it and asks the host to redraw.
 */
package com.didi.casper.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.util.dpToPxWithContext

class CACasperTagHandler(
    val context: Context?,
    val view: ViewGroup, @DrawableRes val iconRes: Int
) {
    private var x: Int = -1

    private var y: Int = -1

    /**
     * The icon is 30dp when a context exists, otherwise a fixed 60 pixels.
     */
    private var width = context?.let { 30F.dpToPxWithContext(it) } ?: 60

    private var height = context?.let { 30F.dpToPxWithContext(it) } ?: 60

    private var bitmap: Bitmap? = null

    private var bounds: RectF? = null

    var dragging = false
        private set

    fun recycleBitmap() {
        bitmap?.recycle()
    }

    fun draw(canvas: Canvas?) {

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context?.resources, iconRes)
        }
        if (bitmap == null) {
            return
        }

        // On the first draw, the icon sits at the right edge with its center a third of the way
        // down; for example, a 300x900 view and a 60px icon give x=240, y=270.
        if (x == -1 || y == -1) {
            x = view.width - width
            y = view.height / 3 - height / 2
        }

        // Bounds are rebuilt on every draw, so the touch hit test uses the last drawn position.
        bounds = RectF(x.toFloat(), y.toFloat(), (x + width).toFloat(), (y + height).toFloat())

        bitmap?.let {
            if (it.isRecycled) return
        }

        bounds?.let {
            canvas?.drawBitmap(bitmap!!, null, it, null)
        }
    }

    fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                bounds?.let {
                    // A drag starts only when the press lands inside the drawn icon, and before
                    // the first draw there are no bounds, so no drag can start.
                    if (event?.let { touch -> it.contains(touch.x, touch.y) } == true) {
                        logDebug("CACasperTag  ACTION_DOWN")
                        dragging = true
                        //通知父View，当前拖动事件拦截
                        view.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                logDebug("CACasperTag  ACTION_CANCEL")
            }
            MotionEvent.ACTION_UP -> {
                dragging = false
                logDebug("CACasperTag  ACTION_UP")
            }
            else -> {
            }
        }
        return dragging
    }

    fun onTouchMove(event: MotionEvent?) {
        if (event?.action?.equals(MotionEvent.ACTION_MOVE) == true && dragging) {
            logDebug("CACasperTag  ACTION_MOVE")
            var x = event.x.toInt() - width / 2
            var y = event.y.toInt() - width / 2
            // Clamps the position so the icon stays fully inside the view.
            if (x < 0) {
                x = 0
            } else if (x > view.width - width) {
                x = view.width - width
            }
            if (y < 0) {
                y = 0
            } else if (y > view.height - height) {
                y = view.height - height
            }
            this.x = x
            this.y = y
            view.postInvalidate()
        }
    }

}
