/*
 * Shows a caller-supplied view as a full-screen, transparent, titleless dialog. newInstance stores
 * the Config and root view, show posts an add transaction to the main thread, onCreateView moves
 * the view into the inflated container, and onStart sizes and styles the window. show and
 * dismissAllowingStateLoss share one main-thread handler, and each clears its pending posts, so
 * only the later of the two calls takes effect.
 */
package com.didi.sdk.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.didi.dimina.container.ui.statusbar.CutoutModeApi28
import com.didi.sdk.base.privatelib.R
import com.didi.sdk.util.UiThreadHandler

class FullDialogFragment : DialogFragment() {

  private var contentV: View? = null
  private var bundle: Bundle? = null
  private val handler = Handler(Looper.getMainLooper())
  private var mConfig: Config? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    bundle = arguments

    dialog?.run {
      requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    // The root view is detached from any former parent before being added, since a view can have
    // only one parent. contentV lives only in a field, not in arguments, so a rebuilt instance has
    // none and dismisses itself.
    return LayoutInflater.from(context).inflate(R.layout.common_full_dialog_layout, null, false).let {
      it as ViewGroup
      contentV?.apply {
        (parent as? ViewGroup)?.removeView(this)
        it.removeAllViews()
        it.addView(this)
      } ?: UiThreadHandler.post {
        //如果contentV为空，直接销毁这个Fragment
        dismiss()
      }
      it
    }
  }

  fun setRootView(v: View?) { //设置一个用于显示的根View
    contentV = v
  }

  override fun dismiss() {
    dismissAllowingStateLoss()
  }

  /**
   * Clearing the handler drops a show() not yet run. The real dismiss runs on a later main-loop
   * pass, and exceptions from it are ignored.
   */
  override fun dismissAllowingStateLoss() {
    //取消还未执行的显示或关闭操作
    handler.removeCallbacksAndMessages(null)
    handler.post {
      try {
        super.dismissAllowingStateLoss()
      } catch (ignore: Exception) {
      }
    }
  }

  override fun show(manager: FragmentManager, tag: String?) {
    // A null or empty tag falls back to one fixed default, so untagged dialogs replace each other.
    val tag = if (TextUtils.isEmpty(tag)) "__didi_dialog" else tag
    handler.removeCallbacksAndMessages(null)
    handler.post {
      if (!manager.isDestroyed) {
        val fragment = manager.findFragmentByTag(tag)
        // If this instance already holds the tag, nothing is added. Otherwise a different dialog
        // fragment under that tag is dismissed first.
        if (fragment !== this@FullDialogFragment) {
          (fragment as? DialogFragment)?.dismissAllowingStateLoss()
          val f = manager.beginTransaction()
              .setCustomAnimations(R.anim.wt_anim_fragment_enter, R.anim.wt_anim_fragment_exit)
              .add(this@FullDialogFragment, tag)
          f.commitAllowingStateLoss()
        }
      }
    }
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.let {
      val lp = it.attributes
      lp.width = WindowManager.LayoutParams.MATCH_PARENT
      lp.height = WindowManager.LayoutParams.MATCH_PARENT
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        CutoutModeApi28.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
      }
      it.attributes = lp
      it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      // Without a Config, there is no dim.
      it.setDimAmount(mConfig?.dimAmount ?: 0f)
      it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      // This adds dark status-bar icons. It is skipped when mConfig is null, even though Config
      // defaults isBlackStatusBar to true.
      if (mConfig?.isBlackStatusBar == true) {
        it.decorView.systemUiVisibility = it.decorView.systemUiVisibility or
          View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
      }
      it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }
    // Without a Config, the dialog keeps its default cancelability.
    mConfig?.also {
      dialog?.setCancelable(it.cancelable)
    }
  }

  companion object {

    /**
     * @param targetV 用于显示的根View
     */
    fun newInstance(targetV: View, config: Config? = null): FullDialogFragment {
      val fullDialogFragment = FullDialogFragment()
      // The Config's bundle becomes the arguments that onCreateView copies into bundle.
      config?.also {
        fullDialogFragment.arguments = it.bundle
      }
      fullDialogFragment.mConfig = config
      fullDialogFragment.setRootView(targetV)
      return fullDialogFragment
    }
  }

  class Config {
    var bundle: Bundle? = null
    var dimAmount: Float = 0f
    var cancelable: Boolean = true //默认可取消
    var isBlackStatusBar: Boolean = true
  }

}
