/*
 * Ties an AnimatorSet to a view's attachment: a view already detached at construction cancels the
 * set at once; otherwise the first detach cancels it and removes the listener.
 */
package com.didi.express.ps_foundation.utils

import android.animation.AnimatorSet
import android.view.View
import androidx.core.view.ViewCompat

class AutoCancelAnimatorSet(private var wrapper: AnimatorSet, var view: View) :
    View.OnAttachStateChangeListener{
    init {
        if(ViewCompat.isAttachedToWindow(view)){
            view.addOnAttachStateChangeListener(this)
        }else{
            wrapper.cancel()
        }
    }
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        wrapper.cancel()
    }
}
