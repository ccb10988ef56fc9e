/*
 * Shared base for commute page items: keeps the host activity, ignores activity results by
 * default, and tracks one flag that binding clears and refreshing sets, so subclasses must call
 * super.
 */
package com.sdk.address.commute.container

import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.sdk.address.commute.ICommuteItemContract
import com.sdk.poibase.AddressParam

abstract class BaseCommuteContainer(val hostActivity: ICommuteItemContract.ICommuteActivity) :
    ICommuteItemContract.ICommuteItemContainer {

    private var isDestroyed = false

    override fun bindCommuteItem(inflate: LayoutInflater, parent: LinearLayout, addressParam: AddressParam<*,*>) {
        isDestroyed = false
    }

    override fun refreshCommuteItem() {
        isDestroyed = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * True only after refreshCommuteItem and until the next bindCommuteItem.
     */
    fun isEditMode(): Boolean {
        return isDestroyed
    }

}
