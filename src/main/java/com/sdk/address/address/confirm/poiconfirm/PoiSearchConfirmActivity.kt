/*
 * Builds its only view in code, a FrameLayout with a generated id, and adds
 * PoiSearchConfirmFragment to it with the intent's ExtraAddressParam and map_choose_type_param
 * extras as arguments. The two listener objects turn fragment events into finishing the page, and
 * turn a confirmed place into a RESULT_OK intent carrying an AddressResult. The container id is
 * saved with the instance state. After recreation, the fragment that the fragment manager restored
 * is found again and given the new listeners, instead of a second fragment being added.
 */
package com.sdk.address.address.confirm.poiconfirm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.sdk.address.address.AddressResult
import com.sdk.address.address.bottom.OnAddressSelectedListener
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

/**
 * The search page opened from a confirm page: it hosts PoiSearchConfirmFragment with the caller's
 * param and answers with the confirmed place (ExtraAddressResult), or closes on back / cancel.
 */
class PoiSearchConfirmActivity : FragmentActivity() {

    private val confirmListener = object : PoiSearchConfirmFragment.OnPoiConfirmFragmentListener {
        override fun onCancelClicked() {
            finish()
        }

        override fun onViewReady() {
        }

        override fun onBackClicked() {
            finish()
        }
    }

    private val addressListener = object : OnAddressSelectedListener {
        override fun onDismiss() {
            finish()
        }

        override fun onTextChanged(text: String) {
        }

        override fun onSelectParam(item: PoiSelectParam<*, *>?) {
        }

        override fun onPoiSelected(poi: RpcPoi?) {
        }

        override fun onPoiConfirmed(poi: RpcPoi?, isAutoConfirm: Boolean) {
            // A null confirmation is ignored: the page stays open and no result is set.
            if (poi == null) {
                return
            }
            val result = AddressResult()
            result.address = poi
            // isRec records whether the confirmation was automatic.
            result.isRec = isAutoConfirm
            setResult(Activity.RESULT_OK, Intent().putExtra(AddressResult.EXTRA_ADDRESS_RESULT, result))
            finish()
        }
    }

    private var containerId = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("poi_confirm_container_id", containerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        val savedId = savedInstanceState?.getInt("poi_confirm_container_id", View.NO_ID) ?: View.NO_ID
        // Reusing the saved id matters because the restored fragment sits in a container with the
        // old id, and a freshly generated id would not match it.
        container.id = if (savedId != View.NO_ID) savedId else View.generateViewId()
        containerId = container.id
        setContentView(container)
        val restored = supportFragmentManager.findFragmentById(container.id) as? PoiSearchConfirmFragment
        if (restored != null) {
            // The listener objects belong to this activity instance, so the restored fragment is
            // pointed at the new ones before returning.
            restored.setPoiConfirmFragmentListener(confirmListener)
            restored.setAddressSelectedListener(addressListener)
            return
        }
        val fragment = PoiSearchConfirmFragment()
        fragment.arguments = Bundle().apply {
            putSerializable(PoiSearchConfirmFragment.POI_SELECT_PARAM_KEY, intent.getSerializableExtra("ExtraAddressParam"))
            putString(PoiSearchConfirmFragment.FIRST_ENTER_OPERATION_PARAM_KEY, intent.getStringExtra("map_choose_type_param"))
        }
        fragment.setPoiConfirmFragmentListener(confirmListener)
        fragment.setAddressSelectedListener(addressListener)
        // commitAllowingStateLoss lets the add go through even after the state has been saved,
        // though the transaction may then be missing on a later restore.
        supportFragmentManager.beginTransaction().add(container.id, fragment).commitAllowingStateLoss()
    }
}
