/*
 * Callbacks through which a WayPointCityAndAddressContainerV6 reports text input events, each
 * passing the container itself, so one listener can tell several containers apart.
 */
package com.sdk.address.waypointV6.listener

import android.text.Editable
import com.sdk.address.waypointV6.widget.WayPointCityAndAddressContainerV6

interface CityAndAddressItemListener {
    fun onInputEdited(editable: Editable, wayPointCityAndAddressContainerV6: WayPointCityAndAddressContainerV6)

    fun onInputChanged(editable: Editable, wayPointCityAndAddressContainerV6: WayPointCityAndAddressContainerV6)

    fun onInputCleared(wayPointCityAndAddressContainerV6: WayPointCityAndAddressContainerV6)
}
