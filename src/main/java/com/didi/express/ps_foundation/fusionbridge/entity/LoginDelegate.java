/*
 * Supplies the address SDK with the current user's phone number, token and uid by asking the
 * LoginProxy singleton on every call, so each answer reflects the login state at that moment.
 */
package com.didi.express.ps_foundation.fusionbridge.entity;

import com.didi.express.ps_foundation.login.LoginProxy;
import com.sdk.poibase.AddressGetUserInfoCallback;

import java.io.Serializable;

public class LoginDelegate implements AddressGetUserInfoCallback, Serializable {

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
