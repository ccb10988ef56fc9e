/*
 * Shows a toast with a custom view styled by the product theme. showToast hands straight to
 * showStyledToast, which takes the theme's toast style or falls back to a centered default built
 * on custom_toast. It inflates that layout with AsyncLayoutInflater, and in the inflate callback
 * passes the view to showToastView, which fills in the text, applies the gravity and offsets, and
 * shows the toast.
 */
package com.sdk.address.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.didi.sdk.view.dialog.ProductControllerStyleManager
import com.didi.sdk.view.dialog.ProductThemeStyle
import com.sdk.address.R

object ToastUtil {
  const val DURATION_SHORT = Toast.LENGTH_SHORT
  const val DURATION_LONG = Toast.LENGTH_LONG

  @JvmStatic
  fun showToast(context: Context, msg: String, duration: Int) {
    showStyledToast(context, msg, duration)
  }

  private fun showToastView(
    msg: CharSequence, context: Context, duration: Int,
    style: ProductThemeStyle.ToastStyle, toastView: View, resId: Int, parent: ViewGroup?
  ) {
    // The style's layout must contain a TextView with id message; otherwise tv is null and setting
    // its text throws.
    val tv = toastView.findViewById<TextView>(R.id.message)
    tv.text = msg
    val toast = Toast(context)
    toast.duration = duration
    toast.view = toastView
    toast.setGravity(style.gravity, style.getxOffset(), style.getyOffset())
    toast.show()
  }

  @SuppressLint("InflateParams")
  private fun showStyledToast(context: Context, msg: CharSequence, duration: Int) {
    val style = ProductControllerStyleManager.getInstance().productThemeStyle?.toastStyle
      ?: ProductThemeStyle.ToastStyle(R.layout.custom_toast, Gravity.CENTER, 0, 0)
    // Inflation runs off the main thread, and AsyncLayoutInflater delivers the callback on the
    // main thread, where the toast is built and shown. The null parent means the root's own layout
    // params are not applied.
    AsyncLayoutInflater(context).inflate(
      style.layout,
      null
    ) { view: View, resId: Int, parent: ViewGroup? ->
      showToastView(msg, context, duration, style, view, resId, parent)
    }
  }
}
