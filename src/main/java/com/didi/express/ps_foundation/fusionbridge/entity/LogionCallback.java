/*
 * Address SDK callback that starts login through LoginProxy whenever an address is selected; it
 * ignores every argument, including the passed context, and uses the PulsarContext context
 * instead.
 */
package com.didi.express.ps_foundation.fusionbridge.entity;

import android.content.Context;

import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.sdk.poibase.AddressManagerCallback;

import java.io.Serializable;

public class LogionCallback implements AddressManagerCallback,Serializable {
    @Override
    public void onAddressSelected(Context context, double v, double v1, String s) {
        LoginProxy.getInstance().goLogin(PulsarContext.getContext());
    }
}
