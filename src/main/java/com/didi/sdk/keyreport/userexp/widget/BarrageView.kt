/*
 * Scrolls a list of items right to left across the container, one view per data entry, like
 * on-screen bullet comments. setData must be called before start. start clears any running state
 * and drives the small message state machine in showMessage, which adds the view at currentIndex
 * and then advances it. Each added view slides under an ObjectAnimator whose interpolator gets a
 * callback that asks for the next item, so items follow one another. When an animation ends, the
 * view is removed and kept in cacheList, and the ViewHolder may reuse it for a later item.
 */
package com.didi.sdk.keyreport.userexp.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import com.didi.sdk.keyreport.R
import com.didi.sdk.keyreport.tools.CommonUtil
import com.didi.sdk.keyreport.tools.DimenUtil
import java.util.LinkedList

/**
 * 弹窗评价，模仿弹幕的效果来做的
 */
class BarrageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var viewHolder: ViewHolder? = null
    private var datas: MutableList<Any>? = null
    /**
     * Position in datas of the next item to show. start, cancel and the end of a repeating pass
     * reset it to 0.
     */
    private var currentIndex = 0
    var isStart = false
    /**
     * Milliseconds of animation per pixel travelled, since ObjectAnimator durations are in ms.
     */
    private val PER_DURATION = 15f
    internal var cacheList: LinkedList<View> = LinkedList()//保存View的缓存，无限制
    /**
     * Animators started by addView that have not yet ended. Each one removes itself in its end
     * listener.
     */
    private val runningAnimators = mutableListOf<ObjectAnimator>()
    var isRepeat = true//是否重复滚动

    interface ShowBarrageViewListener {
        /**
         * 显示下一个View的回调
         */
        fun onShowNext()
    }

    interface ViewHolder {
        /**
         * convertView is a view polled from cacheList for reuse, or null when the cache is empty.
         */
        fun getItemView(convertView: View?, context: Context?, data: Any?, position: Int): View
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel()
    }

    companion object {
        private const val TAG = "BarrageView"
        const val MESSAGE_START = 1000
        const val MESSAGE_NEXT = 1001
        const val MESSAGE_END = 1002
    }

    private fun showMessage(action: Int) {
        when (action) {
            MESSAGE_START -> showMessage(MESSAGE_NEXT)
            MESSAGE_NEXT -> {
                // Once paused, or past the last entry, NEXT adds nothing and falls through to END
                // instead.
                if (isStart && datas != null && currentIndex < datas!!.size) {
                    addView()  //添加一个View
                    currentIndex++//让position自增
                } else {
                    showMessage(MESSAGE_END)
                }
            }
            MESSAGE_END -> {
                if (isRepeat) {
                    // The index check keeps END from looping forever. After a reset, a further END
                    // with index 0 does nothing, for example with an empty list or a paused view.
                    if (currentIndex != 0) {
                        currentIndex = 0
                        showMessage(MESSAGE_NEXT)
                    }
                }
            }
        }
    }

    /**
     * 添加一个滚动的view
     */
    private fun addView() {
        if (datas.isNullOrEmpty()) {
            return
        }

        val itemView = if (!cacheList.isEmpty()) {
            viewHolder?.getItemView(cacheList.poll(), context, datas!![currentIndex], currentIndex)
        } else {
            viewHolder?.getItemView(null, context, datas!![currentIndex], currentIndex)

        } // 获取View(缓存可以复用，避免重复创建销毁)
        itemView?.also {
            addView(it)//添加View
            val viewWidth = getBrrageWidth(it)//获取ItemView宽度
            // The view starts at the container's right edge and ends at -viewWidth, so it is fully
            // off the left edge when it stops. With a 1000px container and a 200px view, it
            // travels 1200px over 1200*15 = 18000 ms.
            val animator = ObjectAnimator.ofFloat(
                it, "translationX", getContainerWidth(it.context), -viewWidth
            )//属性动画
            animator.duration = getScrollDuration(viewWidth)
            // The interpolator gets the total travel, the spacing distance and a callback that
            // requests the next item. This callback is what chains the items.
            animator.interpolator = BarrageInterpolator(getScrollDistance(viewWidth),
                getDiffDistance(viewWidth),
                object : ShowBarrageViewListener {
                    override fun onShowNext() {
                        showMessage(MESSAGE_NEXT)
                    }
                })
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The end listener also runs on cancel, so paused or restarted views are
                    // removed and cached here too.
                    runningAnimators.remove(animator)
                    animator.cancel()//取消动画
                    it.clearAnimation()
                    removeView(it)//移除View
                    cacheList.add(it)//添加到缓存
                }
            })
            runningAnimators.add(animator)
            animator.start()
        }

    }

    private fun cancelRunningAnimators() {
        // Iterates over a copy because cancel runs onAnimationEnd, which removes the animator from
        // runningAnimators during the loop.
        runningAnimators.toList().forEach { it.cancel() }
    }

    /**
     * 开始滚动
     */
    fun start() {
        for (child in children) {
            child.animation?.cancel()
        }
        cancelRunningAnimators()
        removeAllViews()
        currentIndex = 0
        isStart = true
        showMessage(MESSAGE_START)
    }

    fun onPause() {
        isStart = false
        // With isStart false, NEXT falls through to END. When repeating and the index is past 0,
        // END resets it to 0, so a later onResume begins from the first item.
        showMessage(MESSAGE_NEXT)
        cancelRunningAnimators()
    }

    fun onResume() {
        if (!isStart) {
            isStart = true
            showMessage(MESSAGE_NEXT)
        }
    }

    /**
     * 停止滚动
     */
    fun onDestroy() {
        cancel()
    }

    fun setData(list: MutableList<Any>?, holder: ViewHolder?) {
        this.datas = list
        this.viewHolder = holder
    }

    private fun cancel() {
        isStart = false
        currentIndex = 0
        removeAllViews()
    }

    /**
     * 缓存数量超过20时清空缓存，并返回缓存不可用
     */
    private fun isCacheValid(): Boolean {
        if (cacheList.size > 20) {
            cacheList.clear()
            return false
        }
        return true
    }

    /******------------------------一些计算相关的特殊方法------------------------*****/
    /**
     * 获取View的宽度
     * @param view 子View
     */
    private fun getBrrageWidth(view: View?): Float {
        if (view == null) {
            return 0F
        }

        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        // Width is the measured text plus 15dp and 12dp. The item view must contain a TextView
        // with id tv_content.
        return tvContent.paint.measureText(tvContent.text.toString()) + DimenUtil.dip2px(
            context,
            15f
        ) + DimenUtil.dip2px(context, 12f)
    }

    /**
     * 获取容器的宽度
     */
    private fun getContainerWidth(context: Context): Float {
        // Uses the screen width minus 40dp, not this view's measured width.
        return (CommonUtil.getScreenWidthWithoutCathe(context) - DimenUtil.dip2px(
                context,
                40f
            )).toFloat()
    }

    /**
     * 获取实际滚动的总长度=控件宽度+ViewWidth
     */
    private fun getScrollDistance(viewWidth: Float): Float {
        val containerWidth = getContainerWidth(context)
        return viewWidth + containerWidth
    }

    /**
     * 显示下一个View时移动的距离
     */
    private fun getDiffDistance(viewWidth: Float): Float {
        // With a 200px view and 12dp being 24px at density 2, the spacing distance is 224px.
        val spaceWidth = DimenUtil.dip2px(context, 12f) //View之间的间距
        return viewWidth + spaceWidth
    }

    /**
     * 获取滚动的总时长,即水平移动总长度(viewWidth+controlWidth)*每单位屏幕移动时的耗时
     */
    private fun getScrollDuration(viewWidth: Float): Long {
        // The same travel as getScrollDistance, at 15 ms per pixel.
        return ((getContainerWidth(context) + viewWidth) * PER_DURATION).toLong()
    }

    /**
     * 移动指定距离所需要花的时间=单位长度花费的时间*移动距离+已用时长
     */
    private fun getSendMessageDuration(viewWidth: Float, time: Long): Long {
        val diffDistance = getDiffDistance(viewWidth)
        return (PER_DURATION * diffDistance + time).toLong()
    }


}
