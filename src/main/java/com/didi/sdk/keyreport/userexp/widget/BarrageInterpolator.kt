/*
 * Linear interpolator that passes progress through unchanged and fires onShowNext once, when the
 * travelled share of scrollDistance first exceeds diffDistance.
 */
package com.didi.sdk.keyreport.userexp.widget

import android.view.animation.LinearInterpolator

/**
 * 插值器，在滚动事件中插入插值事件
 */
class BarrageInterpolator(
    var scrollDistance: Float,
    var diffDistance: Float,
    var barrageViewInterface: BarrageView.ShowBarrageViewListener
) : LinearInterpolator() {

    private var isFirst = false

    /**
     * 利用插值器，在滚动事件中插入一个事件
     * @param input 动画进度
     * @return 要绘制的动画进度
     */
    override fun getInterpolation(input: Float): Float {
        //因为插值器在动画运行过程中会被很高频率的调用，为了避免重复调用，该动画只能被调用一次
        if (!isFirst && (scrollDistance * input).toInt() > diffDistance.toInt()) {
            isFirst = true
            barrageViewInterface.onShowNext()
        }
        return super.getInterpolation(input)
    }

}
