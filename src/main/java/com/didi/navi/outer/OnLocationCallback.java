/*
 * Callback that receives location fixes and provider status changes, each with a status code and
 * an error message.
 */
package com.didi.navi.outer;

import com.didi.navi.outer.navigation.NavigationGpsDescriptor;

public interface OnLocationCallback {
    void onLocationUpdate(NavigationGpsDescriptor location, int status, String errMsg);

    void onStatusUpdate(String provider, int status, String errMsg);
}
