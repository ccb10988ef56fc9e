/*
 * Calls each registered listener's onExpose when its view becomes fully visible inside a
 * NestedScrollView, rechecking every view on each scroll change and global layout once attached.
 * The expose_tag on each view records whether it has already been reported. A view therefore
 * reports once per entry into full visibility, and again only after it has been partly or wholly
 * hidden. Because the list is copy-on-write, listeners can be added or removed at any time,
 * including from inside onExpose.
 */
package com.sdk.address.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.widget.NestedScrollView

import com.sdk.address.R

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 可见级别？
 * 完全可见 该条目的父布局可见,并且父布局的可见高度和条目高度相等
 * 部分可见 即使没有超出父布局,只要条目高度一但大于父布局可见区域，那么就无法触发曝光
 */
class NestScrollViewExposeHelper : NestedScrollView.OnScrollChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    interface OnExposeListener {
        fun onExpose()
        fun getView(): View
    }

    private val listeners = CopyOnWriteArrayList<OnExposeListener>()

    /**
     * The rect is the visible part in the view's own coordinates. A 120-pixel-tall view with its
     * top 30 pixels scrolled off gives top 30, so it is not fully visible. Horizontal clipping is
     * not checked.
     */
    private fun isFullyVisible(view: View): Boolean {
        val rect = Rect()
        view.getLocalVisibleRect(rect)
        return rect.top == 0 && rect.bottom == view.height
    }

    private fun exposeVisibleItems() {
        for (listener in listeners) {
            val view = listener.getView()
            // Detached views are skipped and keep their current tag.
            if (!view.isAttachedToWindow) {
                continue
            }
            val isFullyVisible = isFullyVisible(view)
            if (isFullyVisible && view.getTag(R.id.expose_tag) != true) {
                listener.onExpose()
                view.setTag(R.id.expose_tag, true)
            } else if (!isFullyVisible) {
                // Clearing the tag lets the view report again once it is fully shown later.
                view.setTag(R.id.expose_tag, false)
            }
        }
    }

    fun removeListener(listener: OnExposeListener) {
        listeners.remove(listener)
    }

    fun addListener(listener: OnExposeListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // Starting the tag at false means the first full view after adding fires onExpose.
            listener.getView().setTag(R.id.expose_tag, false)
        }
    }

    //滑动监听
    fun attachScrollListener(nestedScrollView: NestedScrollView) {
        // This is a setter, so it replaces any scroll listener set earlier on that view.
        nestedScrollView.setOnScrollChangeListener(this)
    }

    //创建监听
    fun attachLayoutListener(nestedScrollView: NestedScrollView) {
        nestedScrollView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        exposeVisibleItems()
    }

    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        exposeVisibleItems()
    }
}
