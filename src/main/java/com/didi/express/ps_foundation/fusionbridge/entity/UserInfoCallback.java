/*
 * Address SDK user-info provider that reads token and uid from LoginProxy on each call; unlike
 * LoginDelegate, it always reports an empty phone number.
 */
package com.didi.express.ps_foundation.fusionbridge.entity;

import com.didi.express.ps_foundation.login.LoginProxy;
import com.sdk.poibase.AddressGetUserInfoCallback;

import java.io.Serializable;

public class UserInfoCallback implements AddressGetUserInfoCallback,Serializable {

    @Override
    public String getPhoneNumber() {
        return "";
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
