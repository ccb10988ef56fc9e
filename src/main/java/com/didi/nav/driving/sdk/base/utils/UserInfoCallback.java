/*
 * Supplies phone number, token and user id to the address SDK by asking the base provider on each
 * call, so the values reflect the provider's state at call time rather than at construction.
 */
package com.didi.nav.driving.sdk.base.utils;

import com.didi.nav.driving.sdk.base.spi.SelfDrivingProvider;
import com.sdk.poibase.AddressGetUserInfoCallback;

import java.io.Serializable;

public class UserInfoCallback implements AddressGetUserInfoCallback, Serializable {

    @Override
    public String getPhoneNumber() {
        return SelfDrivingProvider.getBaseProvider().getPhoneNumber();
    }

    @Override
    public String getToken() {
        return SelfDrivingProvider.getBaseProvider().getToken();
    }

    @Override
    public String getUid() {
        return SelfDrivingProvider.getBaseProvider().getUserId();
    }
}
