/*
 * A compound view shows a title, tips and a switch that turns cloud sync of home and company
 * addresses on or off, and sends each change to the remote address repository. bindToggleListener
 * sets the starting state and installs a listener: switching on syncs at once, while switching off
 * first asks for confirmation in a SearchDialog. While a sync is running, the syncing flag reverts
 * any further flip and shows a toast. When the request ends, CollectionManager's homeCompanySwitch
 * is set to 1 or 0 for the state that holds, and on failure the switch is also flipped back.
 * setCheckedSilently uses the restoring flag so that these reverts done in code do not run the
 * listener again.
 */
package com.didi.address.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.didi.address.R
import com.didi.address.collection.CollectionManager
import com.didi.address.util.PoiSelectorCommonUtil
import com.didi.nav.driving.sdk.base.spi.SelfDrivingProvider
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.homecompany.AddressRepository
import com.sdk.poibase.homecompany.BatchAddressResult
import com.sdk.poibase.homecompany.OnBatchAddressListener
import kotlinx.android.synthetic.main.address_search_toggle_layout.view.*
import java.io.IOException

/**
 * 家和公司云同步开关
 */
class ToggleLayout @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    companion object {
        const val STYLE_SELECTOR = "selector"
        const val STYLE_FAVOURITES = "favourites"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.address_search_toggle_layout, this)
        setStyle(STYLE_FAVOURITES)
    }

    fun bindToggleListener(isChecked: Boolean, poiSelectParam: PoiSelectParam<*, *>) {
        // The old listener is cleared first so that setting the starting state does not start a
        // sync or open the dialog.
        toggle_button.setOnCheckedChangeListener(null)
        toggle_button.isChecked = isChecked
        toggle_button.setOnCheckedChangeListener { _, isChecked ->
            if (restoring) {
                return@setOnCheckedChangeListener
            }
            if (syncing) {
                // For example, if the user switches on during a sync, isChecked is true and the
                // button is put back to false.
                setCheckedSilently(!isChecked)
                SelfDrivingProvider.getToastProvider().showToast(
                        resources.getString(R.string.info_please_try_again_later))
                return@setOnCheckedChangeListener
            }
            toggle_button.isChecked = isChecked
            PoiSelectorCommonUtil.onCloudSyncToggle(poiSelectParam)
            if (isChecked) {
                batchUpdateHcInfoSync(poiSelectParam, isChecked)
            } else {
                // Switching off only starts a sync after the positive button in the dialog is
                // pressed.
                showCloudSyncDialog(poiSelectParam, isChecked)
            }
        }
    }

    private fun showCloudSyncDialog(poiSelectParam: PoiSelectParam<*, *>?, isChecked: Boolean) {
        if (context == null) {
            return
        }
        val dialog = SearchDialog(context)
        dialog.withTitle(context.getString(R.string.address_search_cloud_sync_dialog_title))
                .withMessage(context.getString(R.string.address_search_cloud_sync_dialog_msg))
                .withPositiveText(context.getString(R.string.address_search_cloud_sync_dialog_confirm))
                .withNegativeText(context.getString(R.string.address_search_cancle))
                .withIconRes(-1)
                .withClickListener(object : SearchDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        batchUpdateHcInfoSync(poiSelectParam, isChecked)
                        dialog.dismiss()
                    }

                    override fun onNegativeClick() {
                        // On cancel, the button returns to its previous state and no sync is sent.
                        setCheckedSilently(!isChecked)
                        dialog.dismiss()
                    }
                })
                .show()
    }

    /**
     * 批量更新家和公司到远端
     */
    private fun batchUpdateHcInfoSync(poiSelectParam: PoiSelectParam<*, *>?, isChecked: Boolean) {
        // The flag is set before the request and cleared in both callbacks, so every flip in
        // between is refused.
        syncing = true
        AddressRepository.getRemoteInstance(context).batchSync(poiSelectParam, isChecked,
                object : OnBatchAddressListener {
                    override fun onFailure(e: IOException?) {
                        // For example, if switching on fails, isChecked is true, so switch is 0
                        // and the button goes back to unchecked.
                        val switch = if (isChecked) 0 else 1
                        // The button is restored without running the listener, so no other sync
                        // or toast is started.
                        setCheckedSilently(switch == 1)
                        // 云同步失败, 恢复云开关
                        CollectionManager.getInstance().homeCompanySwitch = switch
                        syncing = false
                        SelfDrivingProvider.getToastProvider().showErrorToast(
                                resources.getString(R.string.info_operation_failed))
                    }

                    override fun onSuccess(result: BatchAddressResult?) {
                        // 云同步成功, 开关更新
                        val switch = if (isChecked) 1 else 0
                        CollectionManager.getInstance().homeCompanySwitch = switch
                        syncing = false
                    }
                })
    }

    fun setInfo(title: String?) {
        tv_title.text = title
    }

    /**
     * Any style string other than STYLE_FAVOURITES shows the line and hides the space.
     */
    fun setStyle(style: String) {
        if (style == STYLE_FAVOURITES) {
            space.visibility = VISIBLE
            line.visibility = GONE
        } else {
            space.visibility = GONE
            line.visibility = VISIBLE
        }
    }

    /**
     * isShow is a View visibility value, and any value other than VISIBLE shows the disabled text
     * and greys out both texts.
     */
    fun setToggleButtonVisibility(isShow: Int) {
        toggle_button.visibility = isShow
        if (isShow == VISIBLE) { // 开关显示
            tv_disable_edit.visibility = GONE
            tv_title.setTextColor(resources.getColor(R.color.address_search_cloud_sync_title))
            tv_tips.setTextColor(resources.getColor(R.color.address_search_cloud_sync_tips))
        } else { // 开关隐藏
            tv_disable_edit.visibility = VISIBLE
            tv_title.setTextColor(resources.getColor(R.color.address_search_cloud_sync_disable))
            tv_tips.setTextColor(resources.getColor(R.color.address_search_cloud_sync_disable))
        }
    }

    /**
     * This is true from the start of batchUpdateHcInfoSync until either of its callbacks runs.
     */
    private var syncing: Boolean = false

    private var restoring: Boolean = false

    /**
     * This only blocks the listener if the listener runs during the isChecked assignment, before
     * restoring is reset to false.
     */
    private fun setCheckedSilently(checked: Boolean) {
        restoring = true
        toggle_button.isChecked = checked
        restoring = false
    }
}
