/*
 * Forwards an adapter delete event to the container's presenter, which deletes the POI under the
 * container's poiSelectParam; nothing happens when the presenter is null.
 */
package com.sdk.address.waypointV6.widget

import com.sdk.address.address.view.PoiSelectAddressAdapter
import com.sdk.address.waypointV6.presenter.IWayPointPresenterV6
import com.sdk.poibase.model.RpcPoi

internal class WayPointItemDeletedListener(private val rootContainer: WayPointBottomAddressListContainerV6): PoiSelectAddressAdapter.OnItemDeletedListener {
    override fun onItemDeleted(poi: RpcPoi?) {
        val presenter: IWayPointPresenterV6? = rootContainer.presenter
        presenter?.deletePoi(rootContainer.poiSelectParam, poi)
    }
}
