/*
 * Function object that builds a new LocationPermissionHelper each time it is invoked.
 */
package com.didi.address.search.viewmodel

import com.didi.nav.driving.sdk.base.utils.LocationPermissionHelper

object LocationPermissionHelperFactory : (() -> LocationPermissionHelper) {
    override fun invoke(): LocationPermissionHelper {
        return LocationPermissionHelper()
    }
}
