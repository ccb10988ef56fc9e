/*
 * Provides a base fragment for address-selection screens. It inflates a shared shell layout, puts
 * the subclass layout into its content slot and, unless a subclass opts out, adds a keyboard head
 * view. onCreate reads the fragment name argument, creates the progress dialog and caches the
 * feature flag and a density value before onCreateView builds the views. Location callbacks reach
 * subclasses through the open handle methods; when location is set, it starts in onResume, stops
 * in onPause and is destroyed in onDestroy. The soft keyboard is hidden on pause and when the view
 * is destroyed.
 */
package com.sdk.address.address.viewstack

import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.didi.sdk.app.navigation.INavigationListenerLight
import com.didi.sdk.map.common.base.location.MyLocation
import com.didi.sdk.util.ToastHelper
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener
import com.didichuxing.bigdata.dp.locsdk.ErrInfo
import com.sdk.address.R
import com.sdk.address.fastframe.IView
import com.sdk.address.fastframe.ProgressDialogFragmentV2
import com.sdk.address.util.LogUtils
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.PoiSelectorCommonUtil
import com.sdk.address.widget.SoftkeyboardHeadView

abstract class STBaseFragment : Fragment(), IView, KeyEvent.Callback, INavigationListenerLight {

    companion object {
        const val PREFS_NAME = "didi_setting"
        const val KEY_FONT_SIZE_SCALE = "font_size_scale"
    }

    private var progressDialog: ProgressDialogFragmentV2? = null
    private var progressDialogShowing = false
    private var rootView: View? = null
    private var contentContainer: FrameLayout? = null
    var keyboardHeadView: SoftkeyboardHeadView? = null
    private var keyboardHeadContainer: FrameLayout? = null
    var location: MyLocation? = null
    var featureEnabled = false
    var densityPx = 0
    var destroyed = false
    var fragmentName = ""
    private var sharedPrefs: SharedPreferences? = null
    /**
     * Zero means the scale has not been read yet; fontSizeScale fills it on first access.
     */
    private var cachedFontSizeScale = 0f

    // Font scale chosen in the app settings, read once and then cached.
    val fontSizeScale: Float
        get() {
            // If context is null here, sharedPrefs stays null and 1.0f is cached, so later reads
            // never retry the preferences.
            if (cachedFontSizeScale == 0f) {
                if (sharedPrefs == null) {
                    sharedPrefs = context?.applicationContext?.getSharedPreferences(PREFS_NAME, 0)
                }
                cachedFontSizeScale = sharedPrefs?.getFloat(KEY_FONT_SIZE_SCALE, 1.0f) ?: 1.0f
            }
            return cachedFontSizeScale
        }

    /**
     * Forwards every callback to the open handle methods, so subclasses override those instead of
     * replacing the listener.
     */
    var locationListener: DIDILocationListener = object : DIDILocationListener {
        override fun onLocationChanged(location: DIDILocation) {
            handleLocationChanged(location)
        }

        override fun onLocationError(errorCode: Int, errInfo: ErrInfo) {
            handleLocationError(errorCode, errInfo)
        }

        override fun onStatusUpdate(name: String, status: Int, desc: String) {
            handleStatusUpdate(name, status, desc)
        }
    }

    open fun handleLocationError(errorCode: Int, errInfo: ErrInfo?) {}
    open fun handleStatusUpdate(name: String?, status: Int, desc: String?) {}
    open fun handleLocationChanged(location: DIDILocation?) {}

    /**
     * Layout resource that initContent inflates into the shell's base_content container.
     */
    abstract fun getContentLayoutId(): Int

    /**
     * Subclasses return false to leave keyboard_head_view empty.
     */
    open fun needsKeyboardHeadView(): Boolean = true

    open fun onPrepareData() {}

    open fun onRefreshData() {}

    open fun onReleaseData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            fragmentName = args.getString("BUNDLE_KEY_FRAGMENT_NAME") ?: ""
        }
        // Set false here and true in onDestroy, so subclasses can check whether the fragment has
        // been destroyed.
        destroyed = false
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragmentV2()
        }
        featureEnabled = PoiSelectApollo.isFeatureEnabled()
        densityPx = PoiSelectUtils.dpToPx(context, 10.0f)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View
        // When the system scale differs from the saved one (for example 1.0 against 1.15), the
        // shell is inflated with a context whose configuration ResourcesFontExpand builds from the
        // saved scale. Otherwise the plain inflater from context is used.
        if (requireContext().resources.configuration.fontScale != fontSizeScale) {
            val resources = requireContext().resources
            val resourcesFontExpand = ResourcesFontExpand(resources, fontSizeScale)
            val context = requireContext().createConfigurationContext(resourcesFontExpand.configuration)
            view = inflater.cloneInContext(context).inflate(R.layout.fragment_st_base_layout, null, false)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_st_base_layout, null, false)
        }
        rootView = view
        contentContainer = rootView?.findViewById(R.id.base_content)
        keyboardHeadContainer = rootView?.findViewById(R.id.keyboard_head_view)
        // Must run after the container lookups above, because initContent inflates into
        // contentContainer.
        initContent()
        if (needsKeyboardHeadView()) {
            initKeyboardHeadView()
        }
        return rootView
    }

    open fun hideSoftKeyboard() {
        PoiSelectorCommonUtil.hideSoftInput(context, view)
    }

    private fun initContent() {
        // An inflation failure is logged and swallowed, which leaves the content slot empty
        // instead of crashing.
        try {
            rootView?.let { rv ->
                contentContainer?.let { cc ->
                    LayoutInflater.from(rv.context).inflate(getContentLayoutId(), cc, true)
                }
            }
        } catch (e: Exception) {
            LogUtils.log("STBaseFragment", "initContent ${e.message}")
        }
    }

    fun initKeyboardHeadView() {
        try {
            if (rootView != null && keyboardHeadContainer != null) {
                // Built with the fragment's context rather than rootView's, so it does not use the
                // font-adjusted configuration.
                keyboardHeadView = SoftkeyboardHeadView(context)
                // Taps on the head view's feedback control are routed to the IView
                // onKeyboardFeedback hook.
                keyboardHeadView?.setOnFeedbackCallback {
                    (this as IView).onKeyboardFeedback()
                }
                keyboardHeadContainer?.addView(keyboardHeadView)
            }
        } catch (e: Exception) {
            LogUtils.log("STBaseFragment", "initKeyboardHeadView ${e.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        location?.destroy()
        progressDialog?.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PoiSelectorCommonUtil.hideSoftInput(context, view)
        progressDialog?.onDestroyView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        (view as? ViewGroup)?.children?.forEach {
        }
        return false
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        (view as? ViewGroup)?.children?.forEach {
        }
        return false
    }

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean {
        (view as? ViewGroup)?.children?.forEach {
        }
        return false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        (view as? ViewGroup)?.children?.forEach {
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Stopping here and starting in onResume keeps location updates running only while the
        // fragment is resumed.
        location?.stop()
        PoiSelectorCommonUtil.hideSoftInput(context, view)
    }

    override fun onResume() {
        super.onResume()
        location?.start()
    }

    override fun dismissProgressDialog() {
        try {
            // The flag is cleared before dismiss, so an exception thrown by dismiss cannot block
            // the next showProgressDialog.
            progressDialogShowing = false
            progressDialog?.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun showProgressDialog(tip: String?, cancelable: Boolean) {
        try {
            if (progressDialog != null) {
                progressDialog!!.setContent(tip, cancelable)
                // The flag covers the time between show and the dialog reporting isAdded; isAdded
                // covers a dialog that is still attached. Either one skips a second show, while
                // the tip text is still updated.
                if (!progressDialogShowing && !progressDialog!!.isAdded) {
                    progressDialogShowing = true
                    progressDialog!!.show(requireActivity().supportFragmentManager,
                            ProgressDialogFragmentV2::class.java.simpleName)
                    // The listener routes a dismissal, including a user cancel, to
                    // dismissProgressDialog so progressDialogShowing is reset.
                    progressDialog!!.setOnDismissListener { dialog -> this.onProgressDialogDismissed(dialog) }
                }
            }
        } catch (e: Exception) {
            // When the normal show throws, reflection sets the activity fragment manager's
            // mStateSaved field to false and the dialog is shown again. Any failure on this path
            // is ignored.
            try {
                progressDialog?.let { dialog ->
                    // Clear the saved-state flag so the dialog can still be shown after state was saved
                    val stateSavedField = Class.forName("androidx.fragment.app.FragmentManagerImpl").getDeclaredField("mStateSaved")
                    stateSavedField.isAccessible = true
                    stateSavedField.set(requireActivity().supportFragmentManager, false)
                    dialog.setContent(tip, cancelable)
                    dialog.show(requireActivity().supportFragmentManager, dialog::class.java.simpleName)
                }
            } catch (e2: Exception) {
            }
        }
    }

    override fun showProgressDialog(cancelable: Boolean) {
        // Uses the default waiting text as the tip.
        showProgressDialog(getString(R.string.poi_one_address_base_activity_waiting), cancelable)
    }

    override fun showToast(msg: String?) {
        // A message longer than 20 characters (for example, 21) gets a long toast, while a message
        // of 20 or fewer gets a short one; null shows nothing.
        msg?.let { showToast(it, it.length > 20) }
    }

    override fun showToast(msg: String?, longTime: Boolean) {
        // Returning when the fragment is detached keeps the requireContext calls below from
        // throwing.
        if (msg == null || context == null) return
        if (longTime) {
            ToastHelper.showLongInfo(requireContext(), msg)
        } else {
            ToastHelper.showShortInfo(requireContext(), msg)
        }
    }

    override fun showEmptyView() {}

    override fun showContentView() {}

    /**
     * Bridges the dialog's dismiss callback to dismissProgressDialog.
     */
    private fun onProgressDialogDismissed(dialog: DialogInterface) {
        dismissProgressDialog()
    }
}
