/*
 * Supplies the logged-in phone number, token and uid to the POI SDK. Each getter reads
 * LoginProxy's singleton at call time, not at construction.
 */
package com.didi.express.ps_foundation.location;

import androidx.annotation.Keep;

import com.didi.express.ps_foundation.login.LoginProxy;
import com.sdk.poibase.AddressGetUserInfoCallback;

import java.io.Serializable;

@Keep
public class SSUserInfo implements AddressGetUserInfoCallback, Serializable {
    @Override
    public String getPhoneNumber() {
        return LoginProxy.getInstance().phone();
    }

    @Override
    public String getToken() {
        return LoginProxy.getInstance().getToken4();
    }

    @Override
    public String getUid() {
        return LoginProxy.getInstance().getUid3();
    }
}
