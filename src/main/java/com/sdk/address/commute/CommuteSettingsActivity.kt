/*
 * Hosts the commute settings screen, which is built from four item containers stacked in one
 * LinearLayout. onCreate reads the AddressParam from the intent and finishes if it is absent;
 * otherwise each container inflates and binds itself. loadContentView then shows a cancellable
 * progress dialog and marks every shown container as loading. Containers report back through
 * onInitLoadResult, and once no entry is still loading, updateView closes the dialog and shows
 * either the empty view, if any item failed, or the root content. Activity results and the refresh
 * on destroy are forwarded to all containers.
 */
package com.sdk.address.commute

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.collection.ArrayMap
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sdk.address.R
import com.sdk.address.address.DidiAddressTheme
import com.sdk.address.commute.container.CommonAddressContainer
import com.sdk.address.commute.container.CommutingRoutesContainer
import com.sdk.address.commute.container.InfoGatheringExplainContainer
import com.sdk.address.commute.container.TripRemindContainer
import com.sdk.address.fastframe.BaseActivity
import com.sdk.address.util.LogUtils
import com.sdk.address.util.StatusBarUtils
import com.sdk.poibase.AddressParam
import com.sdk.poibase.PoiBaseBamaiLog
import java.util.ArrayList

/**
 * 「通勤设置」页面容器（Activity）
 */

class CommuteSettingsActivity : BaseActivity(), ICommuteItemContract.ICommuteActivity {
    companion object {
        const val TAG = "CommuteSettingsActivity"
        /**
         * Load states stored per container in mItemsLoadStatus.
         */
        const val STATUS_LOADING = 0
        const val STATUS_FAILED = 1
        const val STATUS_SUCCESS = 2
    }

    private var mAddressParam: AddressParam<*, *>? = null
    private var mRootView: View? = null
    private val mContainers = ArrayList<ICommuteItemContract.ICommuteItemContainer>()
    /**
     * Holds the containers that were shown when loadContentView ran, plus any container that
     * reports a result later.
     */
    private var mItemsLoadStatus = ArrayMap<ICommuteItemContract.ICommuteItemContainer, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.initStatusBar(this)

        setToolbarVisibility(View.VISIBLE)
        title = getString(R.string.poi_one_address_setting)

        setContentView(R.layout.activity_commute_settings)
        getContentLayout()?.setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.commute_settings_bg_color, null)
        )

        mRootView = findViewById(R.id.commute_activity_root_view)
        val container = findViewById<LinearLayout>(R.id.commute_activity_item_container)

        val addressParam: AddressParam<*, *>?
        if (intent != null) {
            addressParam = intent
                .getSerializableExtra("ExtraAddressParam") as AddressParam<*, *>?
            val theme = intent
                .getSerializableExtra("extraTheme") as DidiAddressTheme?
            if (theme != null) {
                // The theme background replaces the settings color set just above.
                getContentLayout()?.setBackgroundColor(theme.defaultBackgroundColor)
            }
        } else {
            addressParam = null
        }

        LogUtils.log(TAG, "onCreate() mAddressParam=null? " + (addressParam == null))

        // This finish also plays the overridden exit animation.
        if (addressParam == null) {
            finish()
            return
        }

        mAddressParam = addressParam
        mContainers.add(CommonAddressContainer(this))
        mContainers.add(TripRemindContainer(this))
        mContainers.add(CommutingRoutesContainer(this))
        mContainers.add(InfoGatheringExplainContainer(this))

        // Binding happens before loadContentView, which clears mItemsLoadStatus, so any result
        // reported during binding is discarded.
        for (item in mContainers) {
            val inflater = LayoutInflater.from(this)
            item.bindCommuteItem(inflater, container, addressParam)
        }
        loadContentView(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        for (container in mContainers) {
            container.refreshCommuteItem()
        }
    }

    override fun getHostActivity(): Activity = this

    override fun showLoadingView(cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) {
        showProgressDialog(getString(R.string.poi_one_address_base_activity_waiting),
            cancelable, cancelListener)
    }

    /**
     * Only broadcasts the home/company selection action locally, with code RESULT_OK; the progress
     * dialog itself is closed by clearCommuteItems.
     */
    override fun dismissLoadingView() {
        val intent = Intent()
        intent.action = "sdk_address_home_and_company_selected_action"
        intent.putExtra("code", Activity.RESULT_OK)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        PoiBaseBamaiLog.log(TAG, "setResultBack sendBroadcast homeAndCompany")
    }

    /**
     * The callback goes to each TripRemindContainer in the list; if there is none, it is never
     * invoked.
     */
    override fun setVisibilityListener(onComplete: (Boolean) -> Unit) {
        for (container in mContainers) {
            if (container is TripRemindContainer) {
                container.closeCommuteRemind(onComplete)
            }
        }
    }

    override fun onInitLoadResult(container: ICommuteItemContract.ICommuteItemContainer, success: Boolean) {
        LogUtils.log(TAG, "onInitLoadResult() container== $container  success== $success")

        // A container that was not marked loading is still added here, and its result counts in
        // the next check.
        mItemsLoadStatus[container] = if(success) STATUS_SUCCESS else STATUS_FAILED
        updateView()
    }

    override fun clearCommuteItems() {
        dismissProgressDialog()
    }

    override fun loadContentView(savedInstanceState: Bundle?) {
        LogUtils.log(TAG, "loadContentView() ")
        hideRootShowContent()
        // Cancelling the dialog closes the whole activity.
        showLoadingView(true) {
            finish()
        }
        mItemsLoadStatus.clear()
        for (item in mContainers) {
            // Hidden items get no entry, so they never hold the screen in the loading state.
            if (item.isCommuteItemShown()) {
                mItemsLoadStatus[item] = STATUS_LOADING
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every container receives every result; filtering by requestCode is left to each
        // container.
        for (container in mContainers) {
            container.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.poi_one_address_right_out)
    }

    fun hideRootShowContent() {
        showContentView()
        mRootView?.let {
            it.visibility = View.GONE
        }
    }

    fun showEmptyContent() {
        showEmptyView()
    }

    fun showContentWithRoot() {
        showContentView()
        mRootView?.apply { visibility = View.VISIBLE }
    }

    private fun updateView() {
        LogUtils.log(TAG, "updateView() mItemsLoadStatus size== " + mItemsLoadStatus.size)

        // 判断全部加载结束
        if (mItemsLoadStatus.containsValue(STATUS_LOADING)) return
        // Reached only when no entry is loading; a single failure among several successes still
        // shows the empty view.
        clearCommuteItems()
        if (mItemsLoadStatus.containsValue(STATUS_FAILED)) {
            showEmptyContent()
        } else {
            showContentWithRoot()
        }
    }
}
