/*
 * Adds a static explanation item to the commute page: it inflates one layout into the parent and
 * wires no listeners.
 */
package com.sdk.address.commute.container

import android.view.LayoutInflater
import android.widget.LinearLayout

import com.sdk.address.R
import com.sdk.address.commute.ICommuteItemContract
import com.sdk.poibase.AddressParam

class InfoGatheringExplainContainer(hostActivity: ICommuteItemContract.ICommuteActivity) :
    BaseCommuteContainer(hostActivity) {

    override fun bindCommuteItem(inflate: LayoutInflater, parent: LinearLayout, addressParam: AddressParam<*,*>) {
        // Super clears the base flag like the other items.
        super.bindCommuteItem(inflate, parent, addressParam)
        inflate.inflate(R.layout.commute_container_info_gathering_explain, parent)
    }
}
