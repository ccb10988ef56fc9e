/*
 * Shows the commute page's home and company address rows and a backup-server switch, and routes
 * every user action to a CommonAddressPresenter. The presenter answers through the IView methods,
 * which forward loading and visibility to the host activity or redraw the rows. bindCommuteItem
 * must run first: it creates the views, the presenter and a listener on the shared home/company
 * notifier. Until then every view and presenter call is a null-safe no-op. refreshCommuteItem
 * unregisters that listener, so notifier updates stop reaching this container until the next bind.
 */
package com.sdk.address.commute.container

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.didi.sdk.view.dialog.AlertDialogFragment
import com.sdk.address.R
import com.sdk.address.address.widget.CommonAddressBackupServerLayout
import com.sdk.address.commute.ICommuteItemContract
import com.sdk.address.commute.dialog.ReviseHomeCompanyDialog
import com.sdk.address.commute.presenter.CommonAddressPresenter
import com.sdk.address.commute.presenter.ICommonAddressContract
import com.sdk.address.commute.view.HomeCompanyItemView
import com.sdk.address.util.AddressConvertUtil
import com.sdk.address.util.LogUtils
import com.sdk.poibase.AddressParam
import com.sdk.poibase.homecompany.AddressApiImpl
import com.sdk.poibase.homecompany.IHomeCompanyChargedListener
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.common.RpcCommonPoi

import java.lang.ref.WeakReference

class CommonAddressContainer(hostActivity: ICommuteItemContract.ICommuteActivity) :
    BaseCommuteContainer(hostActivity),
    ICommonAddressContract.IView, HomeCompanyItemView.IClickHomeCompanyItemCallback {

    private var homeView: HomeCompanyItemView? = null
    private var companyView: HomeCompanyItemView? = null
    private var backupServerLayout: CommonAddressBackupServerLayout? = null
    /**
     * Created only in bindCommuteItem; every use goes through ?. so clicks or results before
     * binding are dropped.
     */
    private var presenter: ICommonAddressContract.IPresenter? = null
    /**
     * Kept so refreshCommuteItem can remove the same instance it registered.
     */
    private var homeCompanyListener: NoLeakHomeCompanyChangedListener? = null

    override fun setLoadingVisible(visible: Boolean) {
        hostActivity.showLoadingView(visible)
    }

    override fun dismissLoadingView() {
        hostActivity.dismissLoadingView()
    }

    /**
     * Starts an address refresh as a side effect and always reports the item as shown.
     */
    override fun isCommuteItemShown(): Boolean {
        presenter?.refreshAddresses()
        return true
    }

    override fun showContainer(isLoaded: Boolean) {
        hostActivity.onInitLoadResult(this, isLoaded)
    }

    override fun clearAddresses() {
        hostActivity.clearCommuteItems()
    }

    override fun bindCommuteItem(inflate: LayoutInflater, parent: LinearLayout, addressParam: AddressParam<*,*>) {
        super.bindCommuteItem(inflate, parent, addressParam)

        // With a non-null root, inflate attaches the layout to parent and returns parent, so the
        // lookups below search the whole parent.
        val view = inflate.inflate(R.layout.commute_container_common_address, parent)
        // item type 3 is home, 4 is company
        homeView = view.findViewById(R.id.home_company_item_home_view)
        homeView?.setPositionAndCallback(3, this)
        companyView = view.findViewById(R.id.home_company_item_company_view)
        companyView?.setPositionAndCallback(4, this)

        backupServerLayout = view.findViewById(R.id.home_company_item_backup_server_view)
        // Turning the switch off asks for confirmation first (then syncCommonAddress(false));
        // turning it on calls syncCommonAddress(true) at once.
        backupServerLayout?.apply {
            setOnSwitchClickListener { onClickBackupSwitch(isBackupServerSwitchOn()) }
        }

        // Built after the views are found, so presenter callbacks into the show methods reach
        // bound rows.
        presenter = CommonAddressPresenter(this, parent.context, addressParam)

        // The notifier is obtained through the application context and can outlive this container,
        // so the listener holds the container only weakly.
        homeCompanyListener = NoLeakHomeCompanyChangedListener(this)
        AddressApiImpl.getInstance(parent.context.applicationContext).getHomeCompanyNotifier()
            .addListener(homeCompanyListener)
    }

    /**
     * A true argument only opens the confirmation dialog, and the sync happens after the positive
     * button. A false argument syncs with true straight away.
     */
    fun onClickBackupSwitch(switch: Boolean) {
        LogUtils.log(TAG, "onClickBackupSwitch() switch== $switch")
        if (switch) {
            showConfirmDialog()
        } else {
            presenter?.syncCommonAddress(true)
        }
    }

    fun showConfirmDialog() {
        LogUtils.log(TAG, "showConfirmDialog()")
        // Without a bound backup layout there is no context, so no dialog is shown.
        val app = backupServerLayout?.context?.applicationContext ?: return
        // The dialog is cancelable false, so only its buttons close it. Only the positive button
        // syncs, turning the backup server off.
        AlertDialogFragment.Builder(app)
            .setTitle(app.getString(R.string.sync_dialog_title_msg))
            .setMessage(app.getString(R.string.sync_dialog_content_msg))
            .setNegativeButton(app.getString(R.string.sync_dialog_cancel_msg)
            ) { dialog, view -> onNegativeButtonClicked(dialog, view) }
            .setPositiveButton(R.string.sync_dialog_ok_msg
            ) { dialog, view -> onPositiveButtonClicked(dialog, view) }
            .setCancelable(false)
            .create()
            .show(hostActivity.supportFragmentManager, "sync_dialog_close_tag")
    }

    /**
     * Only closes the dialog and makes no presenter call, so nothing is synced.
     */
    private fun onNegativeButtonClicked(dialog: AlertDialogFragment, view: View?) {
        dialog.dismiss()
    }

    private fun onPositiveButtonClicked(dialog: AlertDialogFragment, view: View?) {
        dialog.dismiss()
        presenter?.syncCommonAddress(false)
    }

    /**
     * Unregisters and drops the listener. Calling bindCommuteItem again creates and registers a
     * fresh one.
     */
    override fun refreshCommuteItem() {
        super.refreshCommuteItem()
        AddressApiImpl.getInstance(hostActivity.hostActivity.applicationContext)
            .getHomeCompanyNotifier().removeListener(homeCompanyListener)
        homeCompanyListener = null

    }

    override fun updateBackupServerSwitch(switch: Boolean) {
        LogUtils.log(TAG, "updateBackupServerSwitch() switch== $switch")
        // The presenter pushes the switch state back here, so the layout shows whatever the
        // presenter decided.
        backupServerLayout?.setBackupServerSwitch(switch)
    }

    override fun showHomeAddress(homePoi: RpcCommonPoi?) {
        LogUtils.log(TAG, "updateHomeView() displayName== ${homePoi?.displayName}")
        // Called with null by the delete callbacks below to clear the row.
        homeView?.updateViewWithData(homePoi)
    }

    override fun showCompanyAddress(companyPoi: RpcCommonPoi?) {
        LogUtils.log(TAG, "updateCompanyView() displayName== ${companyPoi?.displayName}")
        companyView?.updateViewWithData(companyPoi)
    }

    override fun setCallback(callback: (Boolean) -> Unit) {
        LogUtils.log(TAG, "closeCommuteRemind()")
        hostActivity.setVisibilityListener(callback)
    }

    /**
     * 去设置返回，把activity的result回调传递到presenter处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onToSetClick(itemType: Int) {
        LogUtils.log(TAG, "onClickToSet() itemType== $itemType")
        // false marks a first-time set; the revise menu passes true for the same item type.
        presenter?.startAddressSelect(hostActivity.hostActivity, itemType, false)
    }

    override fun onReviseClick(itemType: Int) {
        LogUtils.log(TAG, "onClickMenu() itemType== $itemType")
        val firstItemRes: Int
        val secondItemRes: Int
        // Any item type other than 3 gets the company strings.
        if (itemType == 3) {
            firstItemRes = R.string.revise_home_address
            secondItemRes = R.string.delete_home_address
        } else {
            firstItemRes = R.string.revise_company_address
            secondItemRes = R.string.delete_company_address
        }

        val dialog = ReviseHomeCompanyDialog.Builder()
            .setFirstItemRes(firstItemRes)
            .setSecondItemRes(secondItemRes)
            .setListener(object : ReviseHomeCompanyDialog.IClickReviseHCListener {
                override fun onFirstItemClick(dialog: DialogFragment) {
                    // Opens address selection in revise mode, for example itemType 4 with true,
                    // then closes the menu.
                    presenter?.startAddressSelect(hostActivity.hostActivity, itemType, true)
                    dialog.dismiss()
                }

                override fun onSecondItemClick(dialog: DialogFragment) {
                    // Deletes the address for this row's type. A notifier delete event can then
                    // clear the row through the listener.
                    presenter?.removeAddress(itemType)
                    dialog.dismiss()
                }
            })
            .build()

        dialog.show(hostActivity.supportFragmentManager, "revise_home_company_tag")
    }

    /**
     * Turns notifier events into row updates. Once the container is collected, each get() returns
     * null and the event is ignored.
     */
    class NoLeakHomeCompanyChangedListener(container: CommonAddressContainer) :
        IHomeCompanyChargedListener {

        private val containerRef: WeakReference<CommonAddressContainer>

        init {
            containerRef = WeakReference(container)
        }

        override fun onHomeCompanyChanged(home: RpcPoi?, company: RpcPoi?) {
            // get() is called again for each row, so if the container is collected in between,
            // only the home row updates.
            containerRef.get()?.showHomeAddress(AddressConvertUtil.rpcPoiToCommonPoi(home))
            containerRef.get()?.showCompanyAddress(AddressConvertUtil.rpcPoiToCommonPoi(company))
        }

        override fun onCompanyDeleted() {
            // Deletion events pass null so the row is cleared.
            containerRef.get()?.showCompanyAddress(null)
        }

        override fun onCompanyChanged(company: RpcPoi?) {
            containerRef.get()?.showCompanyAddress(AddressConvertUtil.rpcPoiToCommonPoi(company))
        }

        override fun onHomeChanged(home: RpcPoi?) {
            containerRef.get()?.showHomeAddress(AddressConvertUtil.rpcPoiToCommonPoi(home))
        }

        override fun onHomeDeleted() {
            containerRef.get()?.showHomeAddress(null)
        }

        override fun onHomeCompanyDeleted() {
            containerRef.get()?.showHomeAddress(null)
            containerRef.get()?.showCompanyAddress(null)
        }
    }

    companion object {
        const val TAG = "CommonAddressContainer"
    }
}
