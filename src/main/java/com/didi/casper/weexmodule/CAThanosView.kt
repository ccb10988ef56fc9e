/*
 * Hosts a Weex page inside a ThanosView and layers a tag handler on top of it. The handler draws
 * after the page's own children and sees every touch before normal dispatch. While its dragging
 * flag is true, the view intercepts and consumes touches so they reach the handler's move logic
 * instead of the children. Size changes are also relayed to a stored listener. If
 * autoReleaseInstance is set, the view destroys itself when it is detached from the window.
 */
package com.didi.casper.weexmodule

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import com.didi.casper.core.base.protocol.CACasperRenderViewProtocol
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.util.CACasperTagHandler
import com.didi.thanos.weex.ThanosView

/**
 * interactStartTime is not passed to the superclass. It only seeds the mutable property of the
 * same name.
 */
class CAThanosView(
    context: Context?,
    url: String?,
    params: HashMap<String, Any>?,
    poilName: String? = null,
    bizName: String? = null,
    version: String? = null,
    mode: String,
    interactStartTime: Long = 0,
) : ThanosView(
    context,
    url,
    params,
    poilName,
    bizName,
    version,
    mode
), CACasperRenderViewProtocol {
    /**
     * A copy of the listener is kept here, as well as being handed to super, so that onSizeChanged
     * can call it with this view and the new and old sizes.
     */
    private var viewSizeChangeListener: ((View?, Int?, Int?, Int?, Int?) -> Unit)? = null
    /**
     * When true, onDetachedFromWindow calls onDestroy, and any Throwable thrown during that
     * teardown is logged and swallowed.
     */
    var autoReleaseInstance: Boolean = false
    var interactStartTime: Long = interactStartTime
    var tagHandler: CACasperTagHandler? = null

    /**
     * The JSON is passed straight to the current Weex instance. Nothing happens when there is no
     * instance.
     */
    fun refreshWithJson(jsonStr: String) {
        this.weexInstance?.refreshInstance(jsonStr)
    }

    /**
     * The handler draws after super, so its output paints over the page content.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        tagHandler?.draw(canvas)
    }

    /**
     * The handler sees every event, even ones a child will consume. Its return value is ignored,
     * so normal dispatch always continues.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        tagHandler?.onTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * The handler's bitmap is recycled only after the superclass teardown has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        tagHandler?.recycleBitmap()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (autoReleaseInstance) {
            try {
                this.onDestroy()
            } catch (e: Throwable) {
                logDebug("CAThanosView onDetachedFromWindow destory视图")
            }
        }
    }

    /**
     * While dragging, returning true takes the gesture away from the children, so later events are
     * routed to onTouchEvent here.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (tagHandler?.dragging == true) {
            return true
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.viewSizeChangeListener?.invoke(this, w, h, oldw, oldh)
    }

    /**
     * While dragging, each event goes to onTouchMove and is reported as consumed, so super never
     * sees it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (tagHandler?.dragging == true) {
            tagHandler?.onTouchMove(event)
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun setOnViewSizeChanged(casperViewSizeChangeListener: (View?, Int?, Int?, Int?, Int?) -> Unit) {
        super.setOnViewSizeChanged(casperViewSizeChangeListener)
        viewSizeChangeListener = casperViewSizeChangeListener
    }
}
