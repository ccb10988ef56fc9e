/*
 * Fades a view in or out while scaling its width, running both animators together for 200 ms with
 * linear timing.
 */
package com.example.didi.myapplication

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

object AnimationUtils {
    /**
     * With expand true, alpha and scaleX go from 0 to 1, otherwise from 1 to 0; the listener is
     * attached only to the scale animator, whose timing matches the fade.
     */
    fun animateFadeScale(view: View, expand: Boolean, animatorListener: Animator.AnimatorListener) {
        val alphaAnimation: Animator
        val scaleAnimation: Animator
        if (expand) {
            alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
                duration = 200
                interpolator = LinearInterpolator()
            }
            // A pivot of 0 anchors horizontal scaling at the left edge, so the view grows
            // rightward from it rather than from its center.
            view.pivotX = 0f
            scaleAnimation = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f).apply {
                duration = 200
                interpolator = LinearInterpolator()
                addListener(animatorListener)
            }

            // play(...).with(...) starts both animators at the same moment inside one set.
            AnimatorSet().also { set ->
                set.play(alphaAnimation).with(scaleAnimation)
                set.start()
            }
        } else {
            alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
                duration = 200
                interpolator = LinearInterpolator()
            }
            // Same left-edge anchor, so collapsing shrinks toward the left side.
            view.pivotX = 0f
            scaleAnimation = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f).apply {
                duration = 200
                interpolator = LinearInterpolator()
                addListener(animatorListener)
            }

            AnimatorSet().also { set ->
                set.play(alphaAnimation).with(scaleAnimation)
                set.start()
            }
        }
    }
}
