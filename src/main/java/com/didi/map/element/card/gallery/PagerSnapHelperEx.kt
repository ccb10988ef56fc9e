/*
 * Replaces PagerSnapHelper's snap target choice with one that depends on scroll direction. A
 * scroll listener attached alongside the helper records whether the last horizontal scroll step
 * moved forward. findSnapView then places a snap line on that side of the space and picks the
 * child whose centre lies nearest it.
 */
package com.didi.map.element.card.gallery

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * PagerSnapHelper的扩展
 */
class PagerSnapHelperEx : PagerSnapHelper() {
    /**
     * Fraction of the space used to place the snap line. At 0.5 the line is in the middle for both
     * directions; smaller values move it toward the far end when scrolling forward and toward the
     * start when scrolling backward.
     */
    var snapToNextViewPercent = 0.5f

    private var scrollingForward: Boolean = true
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(scrollListener)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return findSnapViewInternal(layoutManager)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only dx is read; dx == 0 counts as backward.
            scrollingForward = dx > 0
        }
    }

    /**
     * 按滑动方向确定吸附线，返回中心离吸附线最近的子View
     */
    fun findSnapViewInternal(layoutManager: RecyclerView.LayoutManager): View? {
        // Always uses the horizontal helper, whatever orientation the layout manager has.
        val orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        val childCount: Int = layoutManager.childCount
        if (childCount == 0) {
            return null
        }
        val snapLine: Int
        if (scrollingForward) {
            // Example: startAfterPadding 0, totalSpace 1000, percent 0.3 gives a forward line at 0
            // + 1000 * 0.7 = 700 and a backward line at 300.
            snapLine = orientationHelper.startAfterPadding + (orientationHelper.totalSpace * (1 - this.snapToNextViewPercent)).toInt()
        } else {
            snapLine = orientationHelper.startAfterPadding + (orientationHelper.totalSpace * this.snapToNextViewPercent).toInt()
        }
        var closestSnapLineDistance = Integer.MAX_VALUE
        var closestSnapCenterChild: View? = null
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val startLine = orientationHelper.getDecoratedStart(child)

            // The child's centre is its decorated start plus half its decorated size.
            val distance = Math.abs(startLine + orientationHelper.getDecoratedMeasurement(child) / 2 - snapLine)
            // Strict comparison, so on a tie the child that comes earlier in layout order is kept.
            if (distance < closestSnapLineDistance) {
                closestSnapLineDistance = distance
                closestSnapCenterChild = child
            }
        }
        return closestSnapCenterChild
    }

}
