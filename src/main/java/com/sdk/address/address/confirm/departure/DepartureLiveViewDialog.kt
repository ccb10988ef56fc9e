/*
 * Holds one shared card that shows departure live-view images, got from MapFlowCardManger under
 * the "departure_live_gallery_type" key and placed in a caller's container. show builds the view
 * once, gives it a 15 dp top margin and attaches it. setVisible reveals it with a slide-up
 * animation. hide and the card's cancel callback only set it GONE, while release resets the
 * gallery, unregisters the card and clears the shared instance.
 */
package com.sdk.address.address.confirm.departure

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import com.didi.map.element.card.MapFlowCardManger
import com.didi.map.element.card.entity.MapFlowControllCallback
import com.didi.map.element.card.entity.MapFlowInputConfig
import com.didi.map.element.card.gallery.DepartureLiveGalleryView
import com.sdk.address.animation.AnimationInterPolatorManager
import com.sdk.address.util.PoiSelectUtils

/**
 * 上车点虚线框-实况图片引导卡片
 */
class DepartureLiveViewDialog {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: DepartureLiveViewDialog? = null

        /**
         * Never returns null, because getOrCreateInstance creates an instance when none exists.
         */
        fun requireInstance(): DepartureLiveViewDialog {
            return getOrCreateInstance()!!
        }

        /**
         * 全局唯一实例，不存在时创建
         */
        fun getOrCreateInstance(): DepartureLiveViewDialog? {
            if (instance == null) {
                instance = DepartureLiveViewDialog()
            }
            return instance
        }
    }

    /**
     * Null until show binds a card, and null again after release; every method treats null as "no
     * card" and does nothing.
     */
    private var view: View? = null
    /** Told when the user closes the live-view card. */
    interface OnLiveViewDialogListener {
        fun onCancel()
    }

    private var listener: OnLiveViewDialogListener? = null
    private var animator: ObjectAnimator? = null//slide in 动画

    fun attachTo(parent: ViewGroup?) {
        view?.let {
            parent?.apply {
                // Empties the container, then detaches the view from any earlier parent, since
                // adding a view that already has a parent throws IllegalStateException.
                removeAllViews()
                (it.parent as ViewGroup?)?.removeView(view)
                addView(view)
            }
        }
    }

    fun startAnimation() {
        view?.apply {
            if (animator?.isRunning == true) {
                animator?.cancel()
            }

            // Starts one full view height below its resting place: a 300 px tall card slides from
            // translationY 300 to 0 over 200 ms.
            animator = ObjectAnimator.ofFloat(this, "translationY", height.toFloat(), 0f).apply {
                duration = 200
                interpolator = AnimationInterPolatorManager.getInstance().getInterpolator()
            }

            animator?.start()
        }

    }

    fun hide() {
        view?.visibility = View.GONE
    }

    fun show(contanier: ViewGroup?) {
        // A later show while a card exists is ignored, so each instance binds the card at most
        // once.
        if (view != null) {
            return
        }

        val callback = object : MapFlowControllCallback {
            override fun onConfirm() {
                release()
            }

            // Only hides the card, leaving it attached so setVisible can bring it back.
            override fun onCancel() {
                view?.visibility = View.GONE
                listener?.onCancel()
            }

            //卡片可见时返回 true
            override fun shouldIntercept(): Boolean {
                return view != null && view?.visibility == View.VISIBLE
            }
        }

        val mapFlowInputConfig = MapFlowInputConfig("departure_live_gallery_type", callback)
        mapFlowInputConfig.setTouchable(true)
        val mapFlowCardOutputModel = MapFlowCardManger.getInstance().bindConfig(mapFlowInputConfig)

        // With no model from the manager, nothing is attached and view stays null.
        if (mapFlowCardOutputModel == null) {
            view?.visibility = View.GONE
            return
        }

        view = mapFlowCardOutputModel.view

        view?.apply {
            if (layoutParams == null) {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = PoiSelectUtils.dpToPx(context, 15f)
                }
            } else {
                // Params that lack margins are copied into MarginLayoutParams so the top margin
                // can be set.
                layoutParams = ((layoutParams as? ViewGroup.MarginLayoutParams)
                    ?: ViewGroup.MarginLayoutParams(layoutParams)).apply {
                    topMargin = PoiSelectUtils.dpToPx(context, 15f)
                }
            }
        }

        attachTo(contanier)
    }

    fun isVisible(): Boolean {
        return view?.visibility == View.VISIBLE
    }

    fun release() {
        view?.visibility = View.GONE
        animator?.cancel()
        // The next getOrCreateInstance then builds a new object instead of returning this released
        // one.
        instance = null

        (view as? DepartureLiveGalleryView)?.let {
            it.reset()
        }

        view = null
        MapFlowCardManger.getInstance().removeView("departure_live_gallery_type")
    }

    fun setVisible() {
        if (view == null) return

        // The manager update and slide run only when the card goes from hidden to visible, so
        // repeated calls don't restart the animation.
        if (view?.visibility != View.VISIBLE) {
            MapFlowCardManger.getInstance().setCardVisibility("departure_live_gallery_type", true)
            startAnimation()
        }
        view?.visibility = View.VISIBLE
    }

}
