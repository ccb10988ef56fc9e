/*
 * A base for dialogs that slide up from the bottom of the screen; subclasses supply only the inner
 * content through getContentView. onCreate sets a no-title dialog style, and onCreateView then
 * gives the window a transparent background and the bottom-popup animation before building the
 * view tree. That tree is a height-capped MaxHeightRelativeLayout that holds a close button and a
 * container for the subclass content. onStart runs after the view exists; it sizes the window from
 * getWidth and getHeight and pins it to the bottom with a dim behind it.
 */
package com.didi.sdk.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.didi.sdk.base.privatelib.R
import com.didi.sdk.util.getOrDefault
import com.didi.sdk.view.BaseDialogFragment
import com.didi.sdk.view.MaxHeightRelativeLayout

abstract class BottomPopupDialog : BaseDialogFragment() {
    /**
     * The value is handed to the MaxHeightRelativeLayout as its height cap; subclasses override it
     * to change that cap.
     */
    open fun getMaxHeight():Int = 0

    private fun getView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val mRootView = inflater.inflate(R.layout.bottom_popup_dialog_layout, container, false)
        val mGroup = mRootView as MaxHeightRelativeLayout
        mGroup.setMaxHeight(getMaxHeight())

        val mContentContainer = mGroup.findViewById<ViewGroup>(R.id.content_container)
        mGroup.findViewById<View>(R.id.btn_close).setOnClickListener{
            dismiss()
        }

        val mContentView = getContentView(inflater, mContentContainer)
        // A subclass may inflate into the container with attachToRoot true, which returns the
        // container itself; adding that again would add the view to itself, so it is only added
        // when it is a separate view.
        if (mContentView != mContentContainer) {
            mContentContainer.addView(mContentView)
        }

        return mGroup
    }

    abstract fun getContentView(inflater: LayoutInflater, container: ViewGroup): View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // When no dialog exists, the window setup is skipped and only the view tree is built.
        if (dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog!!.window
            if (window != null) {
                // Colour 0 is fully transparent, so only the inflated layout's own background is
                // visible.
                window.setBackgroundDrawable(ColorDrawable(0))
                window.attributes.windowAnimations = R.style.Animation_Dialog_BottomPopup
            }
        }

        return getView(inflater, container)

    }


    override fun onStart() {
        super.onStart()
        val d = dialog!!
        val a = activity!!
        val window = d.window!!
        val metrics = DisplayMetrics()
        val windowManager = a.windowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        // With the default sizing, a 1080-pixel-wide display gives a window 1080 pixels wide with
        // WRAP_CONTENT height.
        window.setLayout(getWidth(metrics), getHeight(metrics))

        val wlp = window.attributes
        // A dim of 0.4 only shows because FLAG_DIM_BEHIND is added below, and the attributes are
        // assigned back so the window applies them.
        wlp.dimAmount = 0.4f
        wlp.gravity = Gravity.BOTTOM
        wlp.flags = wlp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = wlp
    }

    open fun getHeight(dm: DisplayMetrics): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    open fun getWidth(dm: DisplayMetrics): Int {
        return dm.widthPixels
    }


    override fun show(manager: FragmentManager, tag: String?) {
        // The tag goes through getOrDefault with a fixed fallback tag before the normal show.
        super.show(manager, getOrDefault(tag, "__bottom_popup_DialogFragment"))
    }
}
