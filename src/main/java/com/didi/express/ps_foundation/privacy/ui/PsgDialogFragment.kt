/*
 * A dialog fragment whose content and host activity come from lambdas the owner sets before
 * showing it, as PrivacyBottomDialog does. onCreateView takes the view from createView and
 * dismisses the fragment when that yields null. onStart then turns the dialog window into a
 * full-screen, undimmed, transparent overlay that draws under the status and navigation bars, and
 * it carries over the host's light status bar setting.
 */
package com.didi.express.ps_foundation.privacy.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.didi.dimina.container.ui.statusbar.CutoutModeApi28
import com.didi.sdk.view.BaseDialogFragment

class PsgDialogFragment : BaseDialogFragment() {

    /**
     * Both lambdas return null by default, so they must be set before the fragment is shown.
     */
    var createView: () -> View? = { null }

    var activityGot: () -> Activity? = { null }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView.invoke().also {
            if (it == null) {
                // 如果视图为null，则关闭对话框
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // If activityGot returns null, the window keeps its default styling.
        val activity = activityGot() ?: return

        //Fragment 未被关闭的情况下以状态栏透明模式显示隐私协议
        if (dialog != null) {
            dialog?.window?.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                val mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                setSoftInputMode(mode)
                val layoutParams = attributes
                layoutParams.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                    dimAmount = 0f
                    format = PixelFormat.TRANSPARENT
                }
                attributes = layoutParams
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                decorView.setPadding(0, 0, 0, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    CutoutModeApi28.setLayoutInDisplayCutoutMode(layoutParams, 1)
                }
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                var visibility: Int
                // The visibility flags are rebuilt rather than merged; only the light status bar
                // flag is carried over from the host activity's decor view, so status bar icons
                // keep the host's contrast.
                visibility = activity.window.decorView.systemUiVisibility
                // For example, if the host has LIGHT_STATUS_BAR set, the dialog gets
                // LIGHT_STATUS_BAR, LAYOUT_FULLSCREEN and LAYOUT_STABLE; otherwise it gets only
                // the last two.
                if (visibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                    visibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                } else {
                    visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
                decorView.systemUiVisibility = visibility
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                statusBarColor = android.graphics.Color.TRANSPARENT
                navigationBarColor = android.graphics.Color.TRANSPARENT
            }
        }
    }
}
