/*
 * Address SDK callback that, whenever an address is selected, ignores the chosen coordinates and
 * display name and starts the unified login flow with the given context.
 */
package com.didi.express.ps_foundation.fusionbridge.entity;

import android.content.Context;

import com.didi.unifylogin.api.OneLoginFacade;
import com.sdk.poibase.AddressManagerCallback;

import java.io.Serializable;

public class AddressLoginManager implements AddressManagerCallback, Serializable {

    // 登录
    @Override
    public void onAddressSelected(Context c, double from_lat, double from_lng, String from_displayname) {
        OneLoginFacade.getAction().go2Login(c);
    }
}
