/*
 * Builds and shows custom toasts that pair an icon drawable with a message, centred on screen.
 * Every public entry point ends in one of two builders, showIconToast or showCompleteContentToast,
 * which differ only in the layout they inflate. The convenience overloads fix the icon and choose
 * a short or long duration, and the resource-id overloads resolve the string first. The view is
 * always built and shown on the main thread, either inline or posted through the shared
 * main-looper handler, and nullable-message overloads do nothing when given null.
 */
package com.didi.map.lib.toast

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.didi.map.lib.R

object MapPublicToastHelper {
    /**
     * Aliases of the platform Toast constants, passed unchanged to Toast.duration by the builders.
     */
    const val DURATION_SHORT = Toast.LENGTH_SHORT
    const val DURATION_LONG = Toast.LENGTH_LONG

    /**
     * Picks one of four drawables in showToastWithIcon; the loading icon has no constant here and
     * is reached only through the showLoading methods.
     */
    enum class IconType {
        INFO, WARING, COMPLETE, ERROR
    }

    /**
     * Created once when the object initialises and shared by both builders to move toast work onto
     * the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showToastWithIcon(
        context: Context,
        icon: IconType,
        msg: String,
        duration: Int
    ) {
        // Each constant maps to the show method for the same icon, keeping the caller's duration.
        when (icon) {
            IconType.INFO -> {
                showInfo(context, msg, duration)
            }
            IconType.WARING -> {
                showWarning(context, msg, duration)
            }
            IconType.ERROR -> {
                showError(context, msg, duration)
            }
            IconType.COMPLETE -> {
                showComplete(context, msg, duration)
            }
        }
    }

    @JvmStatic
    fun showInfoContent(context: Context, msg: String?) {
        // A null message returns silently; the resource-id overloads have no such guard, and
        // getString throws Resources.NotFoundException for an unknown id.
        if (msg == null) return
        // Goes to the three-argument overload, which uses the content layout rather than the plain
        // icon layout.
        showInfoContent(context, msg, DURATION_SHORT)
    }

    @JvmStatic
    fun showCompleteShort(context: Context, msg: String?) {
        if (msg == null) return
        showComplete(context, msg, DURATION_SHORT)
    }

    @JvmStatic
    fun showCompleteShort(context: Context, msgResId: Int) {
        // The id is resolved on the calling thread before any post, so a bad id throws to the
        // caller rather than inside the posted task.
        val msg = context.resources.getString(msgResId)
        showComplete(context, msg, DURATION_SHORT)
    }

    @JvmStatic
    fun showErrorShort(context: Context, msg: String?) {
        if (msg == null) return
        showError(context, msg, DURATION_SHORT)
    }

    @JvmStatic
    fun showErrorShort(context: Context, msgResId: Int) {
        val msg = context.resources.getString(msgResId)
        showError(context, msg, DURATION_SHORT)
    }

    @JvmStatic
    fun showInfoShort(context: Context, msg: String?) {
        if (msg == null) return
        showInfo(context, msg, DURATION_SHORT)
    }

    @JvmStatic
    fun showInfoShort(context: Context, msgResId: Int) {
        val msg = context.resources.getString(msgResId)
        showInfo(context, msg, DURATION_SHORT)
    }

    @JvmStatic
    fun showLoadingShort(context: Context, msg: String) {
        showLoading(context, msg, DURATION_SHORT)
    }

    @JvmStatic
    fun showWarningLong(context: Context, msg: String?) {
        if (msg == null) return
        showWarning(context, msg, DURATION_LONG)
    }

    @JvmStatic
    fun showWarningLong(context: Context, msgResId: Int) {
        val msg = context.resources.getString(msgResId)
        showWarning(context, msg, DURATION_LONG)
    }

    @JvmStatic
    fun showInfoLong(context: Context, msg: String?) {
        if (msg == null) return
        showInfo(context, msg, DURATION_LONG)
    }

    @JvmStatic
    fun showInfoLong(context: Context, msgResId: Int) {
        val msg = context.resources.getString(msgResId)
        showInfo(context, msg, DURATION_LONG)
    }

    @JvmStatic
    fun showLoadingLong(context: Context, msg: String) {
        showLoading(context, msg, DURATION_LONG)
    }

    @JvmStatic
    fun showErrorLong(context: Context, msg: String?) {
        if (msg == null) return
        showError(context, msg, DURATION_LONG)
    }

    @JvmStatic
    fun showErrorLong(context: Context, msgResId: Int) {
        val msg = context.resources.getString(msgResId)
        showError(context, msg, DURATION_LONG)
    }

    @JvmStatic
    fun showCompleteLong(context: Context, msg: String?) {
        if (msg == null) return
        showComplete(context, msg, DURATION_LONG)
    }

    @JvmStatic
    fun showCompleteLong(context: Context, msgResId: Int) {
        val msg = context.resources.getString(msgResId)
        showComplete(context, msg, DURATION_LONG)
    }

    @JvmStatic
    fun showLoading(context: Context, msg: String, duration: Int) {
        showIconToast(
            context,
            msg,
            R.drawable.didimap_common_pub_toast_icon_loading,
            duration
        )
    }

    @JvmStatic
    fun showInfo(context: Context, msg: String, duration: Int) {
        showIconToast(
            context,
            msg,
            R.drawable.didimap_common_pub_toast_icon_info,
            duration
        )
    }

    @JvmStatic
    fun showError(context: Context, msg: String, duration: Int) {
        showIconToast(
            context,
            msg,
            R.drawable.didimap_common_pub_toast_icon_error,
            duration
        )
    }

    @JvmStatic
    fun showComplete(context: Context, msg: String, duration: Int) {
        showIconToast(
            context,
            msg,
            R.drawable.didimap_common_pub_toast_icon_complete,
            duration
        )
    }

    @JvmStatic
    fun showWarning(
        context: Context,
        msg: String,
        duration: Int
    ) {
        showIconToast(
            context,
            msg,
            R.drawable.didimap_common_pub_toast_icon_waring,
            duration
        )
    }

    /**
     * Both two-argument showWarning overloads default to the short duration, whereas
     * showWarningLong uses the long one.
     */
    @JvmStatic
    fun showWarning(context: Context, msgResId: Int) {
        val msg = context.resources.getString(msgResId)
        showWarning(context, msg, DURATION_SHORT)
    }

    @JvmStatic
    fun showWarning(context: Context, msg: String?) {
        if (msg == null) return
        showWarning(context, msg, DURATION_SHORT)
    }

    /**
     * icon is a drawable resource id; getText keeps any styling in the string resource, unlike the
     * getString calls elsewhere.
     */
    @JvmStatic
    fun showToast(context: Context, icon: Int, msgResId: Int, duration: Int) {
        showIconToast(context, context.resources.getText(msgResId), icon, duration)
    }

    @JvmStatic
    fun showToast(context: Context, icon: Int, msg: String, duration: Int) {
        showIconToast(context, msg, icon, duration)
    }

    /** Shows the toast right away on the main thread, otherwise posts it there. */
    @SuppressLint("InflateParams")
    fun showIconToast(context: Context, msg: CharSequence, icon: Int, duration: Int) {
        // Only layoutId differs between the two builders; both centre the toast with zero x and y
        // offsets.
        val toastStyle: ToastStyle =
            ToastStyle(
                R.layout.didimap_common_toast_driver_entrace,
                Gravity.CENTER, 0, 0
            )
        val showToastTask = Runnable {
            // Inflating with a null root discards the layout root's own layout params; the toast
            // window sizes the view itself.
            val view = LayoutInflater.from(context).inflate(toastStyle.layoutId, null)
            // The cast is nullable, so a layout without the icon id still shows text only, while
            // the message cast below throws if that id is missing.
            val iconIv = view.findViewById<View>(R.id.icon) as ImageView?
            if (iconIv != null) iconIv.setImageResource(icon)
            val msgTv = view.findViewById<View>(R.id.message) as TextView
            msgTv.text = msg
            // A new Toast is made on every call and earlier ones are not cancelled, so rapid calls
            // queue up one after another.
            val toast = Toast(context)
            toast.duration = duration
            toast.setView(view)
            toast.setGravity(toastStyle.gravity, toastStyle.xOffset, toastStyle.yOffset)
            toast.show()
        }
        // On the main thread the task runs synchronously and the toast is shown before this method
        // returns; from any other thread it runs later, after the main thread reaches the posted
        // task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastTask.run()
        } else {
            handler.post(showToastTask)
        }
    }

    @JvmStatic
    fun showInfoContent(context: Context, msg: String, duration: Int) {
        showCompleteContentToast(
            context,
            msg,
            R.drawable.didimap_common_pub_toast_icon_info,
            duration
        )
    }

    /**
     * Repeats the steps of showIconToast with a different layout; in the code shown, only
     * showInfoContent calls it, passing the info icon.
     */
    @SuppressLint("InflateParams")
    fun showCompleteContentToast(
        context: Context,
        msg: CharSequence,
        icon: Int,
        duration: Int
    ) {
        val toastStyle: ToastStyle =
            ToastStyle(
                R.layout.didimap_common_complete_content_toast_driver_entrace,
                Gravity.CENTER, 0, 0
            )
        val showToastTask = Runnable {
            val view = LayoutInflater.from(context).inflate(toastStyle.layoutId, null)
            val iconIv = view.findViewById<View>(R.id.icon) as ImageView?
            if (iconIv != null) iconIv.setImageResource(icon)
            val msgTv = view.findViewById<View>(R.id.message) as TextView
            msgTv.text = msg
            val toast = Toast(context)
            toast.duration = duration
            toast.setView(view)
            toast.setGravity(toastStyle.gravity, toastStyle.xOffset, toastStyle.yOffset)
            toast.show()
        }
        // Same thread check as in showIconToast, so callers may use it from any thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastTask.run()
        } else {
            handler.post(showToastTask)
        }
    }
}
